/*
 * Holds product and sale autocomplete results plus suggestion lists; every field may be null.
 */
package ch.mitaza.android.search.data.datasource.api

data class AutocompleteAndSuggestionsNM(
    val productsAutocomplete: SearchAutocompleteProductsNM?,
    val salesAutocomplete: SearchAutocompleteSalesNM?,
    val suggestions: List<String>?,
    val brandsSuggestions: List<String>?,
    val displayCategoriesSuggestions: List<String>?
)
