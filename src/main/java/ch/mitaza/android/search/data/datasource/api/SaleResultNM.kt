/*
 * Holds one sale returned by search. Unlike SaleCategoryNM, its id is a Long, pricing and
 * extraInfo are required, and slug and images may be null.
 */
package ch.mitaza.android.search.data.datasource.api

import ch.mitaza.android.networking.models.data.IncludesNM
import ch.mitaza.android.networking.models.data.SaleType

data class SaleResultNM(
        val id: Long,
        val title: String,
        val subtitle: String?,
        val slug: String?,
        val saleType: SaleType,
        val pricing: PricingNM,
        val availableUntil: String,
        val jumpToUrl: String?,
        val myCustomTemplate: String?,
        val queueId: String?,
        val stopOrders: Boolean,
        val extraInfo: IncludesNM,
        val images: ImagesSaleNM?
)
