/*
 * Sale hits of a search, with the count read from the doc_count key.
 */
package ch.mitaza.android.search.data.datasource.api

import com.google.gson.annotations.SerializedName

data class SearchResultSalesNM(
    @SerializedName(value = "doc_count")
    val docCount: Int,
    val docs: List<SaleResultNM>
)
