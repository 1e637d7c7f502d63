/*
 * Carries one sale suggestion for search autocomplete as an immutable data class; unlike
 * ProductResultNM it stores queueId directly, and images, jumpToUrl, slug and subtitle may be
 * null.
 */
package ch.mitaza.android.search.data.datasource.api

import ch.mitaza.android.networking.models.data.SaleType

data class SaleAutocompleteNM(
    val availableUntil: String,
    val id: Long,
    val images: ImagesSaleNM?,
    val jumpToUrl: String?,
    val myCustomTemplate: String,
    val pricing: PricingNM,
    val queueId: String?,
    val saleType: SaleType,
    val slug: String?,
    val stopOrders: Boolean,
    val subtitle: String?,
    val title: String,
)
