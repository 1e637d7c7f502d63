package ch.mitaza.android.search.data.datasource.api

import com.google.gson.annotations.SerializedName

/**
 * Search result
 */
data class SearchResultProductsNM(
    @SerializedName(value = "doc_count")
    val docCount: Int,
    val docs: List<ProductResultNM>,
    val filters: FiltersNM
)
