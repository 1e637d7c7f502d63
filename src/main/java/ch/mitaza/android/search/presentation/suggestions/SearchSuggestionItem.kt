/*
 * Defines the closed set of row kinds a search suggestion list can hold, so a when over a row can
 * cover every kind exhaustively; two kinds carry click callbacks.
 */
package ch.mitaza.android.search.presentation.suggestions

import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.search.domain.PricingLabel
import ch.mitaza.android.ui.UiText

sealed class SearchSuggestionItem {

    data class SectionHeader(
        val title: UiText,
        val action: UiText?,
        val onActionClick: (() -> Unit)? = null
    ) : SearchSuggestionItem()

    /**
     * Both image fields default to null, so a row can be built with a resource, a URL, both or
     * neither.
     */
    data class Product(
        val id: Long,
        val title: String,
        val fullPrice: String?,
        val discountedPrice: String?,
        val imageRes: Int? = null,
        val imageUrl: String? = null,
        val saleType: SaleType,
        val queueId: String?
    ) : SearchSuggestionItem()

    data class Sale(
        val id: Long,
        val title: String,
        val pricing: PricingLabel?,
        val imageRes: Int? = null,
        val imageUrl: String? = null,
        val saleType: SaleType,
        val queueId: String?
    ) : SearchSuggestionItem()

    data class SimpleText(
        val title: String
    ) : SearchSuggestionItem()

    /**
     * onClick is a lambda, so data-class equality compares it by reference: two rows with equal
     * text but separately created callbacks are unequal, as in SectionHeader.
     */
    data class SeeAll(
        val title: String,
        val boldPrefix: String,
        val onClick: (() -> Unit)?
    ) : SearchSuggestionItem()
}
