/*
 * Carries the reduced sale data shown as a search suggestion, with an optional pricing label and
 * queue id.
 */
package ch.mitaza.android.search.domain

import ch.mitaza.android.networking.models.data.SaleType

data class SearchSuggestionSale(
    val id: Long,
    val image: String,
    val title: String,
    val pricing: PricingLabel?,
    val saleType: SaleType,
    val queueId: String?,
)
