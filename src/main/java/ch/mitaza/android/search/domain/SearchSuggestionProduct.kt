/*
 * Carries the reduced product data shown as a search suggestion: one image, brand, title, price,
 * anchor price and sale type.
 */
package ch.mitaza.android.search.domain

import ch.mitaza.android.networking.models.data.SaleType

data class SearchSuggestionProduct(
    val id: Long,
    val image: String,
    val brand: String?,
    val title: String,
    val price: Double,
    val anchorPrice: Double,
    val saleType: SaleType,
    val queueId: String?,
)
