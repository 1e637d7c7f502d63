/*
 * Describes one sale in a search result, with its image, title, pricing label, business unit and
 * optional link targets.
 */
package ch.mitaza.android.search.domain

import ch.mitaza.android.networking.models.data.IncludesNM
import ch.mitaza.android.networking.models.data.SaleType

/**
 * availableUntil is held as a String here, while SearchResultProduct uses Date.
 */
data class SearchResultSale(
    val id: Long,
    val image: String,
    val title: String,
    val subTitle: String?,
    val pricingLabel: PricingLabel?,
    val availableUntil: String,
    val extraInfo: IncludesNM?,
    val businessUnit: SaleType,
    val slug: String?,
    val queueId: String?,
    val jumpToUrl: String?,
)
