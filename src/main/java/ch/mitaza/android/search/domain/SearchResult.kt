/*
 * Bundles one search response: the matching products, the filters returned by the API, and the
 * matching sales.
 */
package ch.mitaza.android.search.domain

data class SearchResult(
    val products: List<SearchResultProduct>,
    val apiFilters: ApiFilters,
    val sales: List<SearchResultSale>,
)
