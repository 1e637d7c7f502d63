/*
 * Groups every kind of suggestion for one query: query, brand and category suggestions as plain
 * strings, plus product and sale suggestions.
 */
package ch.mitaza.android.search.domain

data class SearchSuggestions(
    val querySuggestions: List<String>,
    val brandSuggestions: List<String>,
    val categorySuggestions: List<String>,
    val productSuggestions: List<SearchSuggestionProduct>,
    val saleSuggestions: List<SearchSuggestionSale>,
)
