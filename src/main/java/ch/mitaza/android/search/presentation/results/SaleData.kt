/*
 * Describes one sale as an immutable value for search results, either on its own or nested in
 * ProductData.salesWithThisProduct.
 */
package ch.mitaza.android.search.presentation.results

import ch.mitaza.android.networking.models.data.IncludesNM
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.search.domain.PricingLabel
import java.util.Date

/**
 * Holds a single image as a resource id or a URL, both null by default.
 */
data class SaleData(
    val id: Long,
    val title: String?,
    val subTitle: String?,
    val pricing: PricingLabel?,
    val availableUntil: Date?,
    val extraInfo: IncludesNM? = null,
    val imageRes: Int? = null,
    val imageUrl: String? = null,
    val businessUnit: SaleType,
    val queueId: String?,
    val jumpToUrl: String?,
)
