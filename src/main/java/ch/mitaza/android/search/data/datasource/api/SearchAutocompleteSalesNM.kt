/*
 * Sale autocomplete hits, parsed by Gson with doc_count mapped to docCount.
 */
package ch.mitaza.android.search.data.datasource.api

import com.google.gson.annotations.SerializedName

data class SearchAutocompleteSalesNM(
        @SerializedName("doc_count")
        val docCount: Int,
        val docs: List<SaleAutocompleteNM>
)
