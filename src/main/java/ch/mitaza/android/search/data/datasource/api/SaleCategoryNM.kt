package ch.mitaza.android.search.data.datasource.api

import ch.mitaza.android.networking.models.ImagesNM
import ch.mitaza.android.networking.models.data.SaleType

/**
 * Network model of a sale category. Only pricing, jumpToUrl, queueId and subtitle are nullable;
 * every other field is declared non-null.
 */
data class SaleCategoryNM(
    // Date and time till when the sale is available.
    val availableUntil: String,
    // The unique identifier of the sale.
    val id: Int,
    val images: ImagesNM,
    val jumpToUrl: String?,
    // The name of the custom template
    val myCustomTemplate: String,
    val pricing: PricingNM?,
    val queueId: String?,
    // The sale type of the sale.
    val saleType: SaleType,
    val slug: String,
    val stopOrders: Boolean,
    // The subtitle of the sale.
    val subtitle: String?,
    // The title of the sale.
    val title: String
)
