/*
 * Turns search API responses into domain models. Suggestions map one autocomplete response, and
 * each absent group defaults to an empty list. A full search waits for both the API result and the
 * current cart. It then builds products with that cart, alongside filters and sales.
 */
package ch.mitaza.android.search.data.repository

import ch.mitaza.android.domain.cart.CartInteractor
import ch.mitaza.android.networking.models.cart.CartNM
import ch.mitaza.android.search.data.datasource.api.SearchApi
import ch.mitaza.android.search.data.datasource.api.SearchRequestNM
import ch.mitaza.android.search.data.datasource.api.SearchResultNM
import ch.mitaza.android.search.data.datasource.api.toApiFilters
import ch.mitaza.android.search.data.datasource.api.toSearchResultProduct
import ch.mitaza.android.search.data.datasource.api.toSearchResultSale
import ch.mitaza.android.search.data.datasource.api.toSearchSuggestionProduct
import ch.mitaza.android.search.data.datasource.api.toSearchSuggestionSale
import ch.mitaza.android.search.domain.SearchRepository
import ch.mitaza.android.search.domain.SearchResult
import ch.mitaza.android.search.domain.SearchSuggestions

import io.reactivex.Single
import io.reactivex.functions.BiFunction

class SearchRepositoryImpl(
    private val searchApi: SearchApi,
    private val cartInteractor: CartInteractor
) : SearchRepository {

    override fun getSuggestions(query: String): Single<SearchSuggestions> {
        return searchApi.autocompleteAndSuggestions(SearchRequestNM(query))
            .map {
                // For example, a response whose salesAutocomplete is null yields an empty
                // saleSuggestions list while the other groups still map.
                SearchSuggestions(
                    querySuggestions = it.suggestions ?: emptyList(),
                    brandSuggestions = it.brandsSuggestions ?: emptyList(),
                    categorySuggestions = it.displayCategoriesSuggestions ?: emptyList(),
                    productSuggestions = it.productsAutocomplete?.docs?.map { doc -> doc.toSearchSuggestionProduct() } ?: emptyList(),
                    saleSuggestions = it.salesAutocomplete?.docs?.map { doc -> doc.toSearchSuggestionSale() } ?: emptyList()
                )
            }
    }

    override fun search(query: String): Single<SearchResult> {
        // zip emits one pair once both sources succeed, and an error from either fails the whole
        // search. Only the first cart emission is used, and a cart stream that ends without
        // emitting surfaces as an error.
        return Single.zip(
            searchApi.search(SearchRequestNM(query, null)),
            cartInteractor.getCart().firstOrError(),
            BiFunction { searchResultNM: SearchResultNM, cartNM: CartNM ->
                searchResultNM to cartNM
            }
        ).map {
            // Every product is converted with the same cart snapshot taken in the pair.
            val products = it.first.products.docs.map { searchProductNM -> searchProductNM.toSearchResultProduct(it.second) }
            // Filters come from the product section only, not from sales.
            val filters = it.first.products.filters.toApiFilters()
            val sales = it.first.sales.docs.map { searchSaleNM -> searchSaleNM.toSearchResultSale() }
            SearchResult(products, filters, sales)
        }
    }
}
