/*
 * Holds one product search result as an immutable value for display, keeping its network model
 * beside display strings, availability flags and options, and optionally nesting the SaleData
 * entries that include the product.
 */
package ch.mitaza.android.search.presentation.results

import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.search.data.datasource.api.ProductResultNM
import ch.mitaza.android.search.domain.Option
import ch.mitaza.android.search.domain.PricingLabel

/**
 * Equality and copy cover every constructor property, including the private discount, so two
 * results that differ only in discount are not equal.
 */
data class ProductData(
    val id: Long,
    val brand: String?,
    val title: String?,
    val fullPrice: String?,
    val discountedPrice: String?,
    val pricing: PricingLabel?,
    val isSoldOut: Boolean = false,
    val isOpensSoon: Boolean = false,
    val isSaleClosed: Boolean = false,
    val availabilityLabel: String? = null,
    val isRecentlyViewed: Boolean = false,
    val imageRes: List<Int>? = null,
    val imageUrls: List<String>? = null,
    val businessUnit: SaleType,
    val qty: Int = 0,
    private val discount: Int = 0,
    val options: List<Option>,
    val isUniqueSize: Boolean,
    val queueId: String?,
    val searchNetworkModel: ProductResultNM?,
    val salesWithThisProduct: List<SaleData>? = null,
    val openFromProduct: Boolean = false,
)
