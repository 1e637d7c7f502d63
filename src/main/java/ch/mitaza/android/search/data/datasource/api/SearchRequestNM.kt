/*
 * Search request body; Gson sends the query as search_query and by default drops a null group.
 */
package ch.mitaza.android.search.data.datasource.api

import com.google.gson.annotations.SerializedName

data class SearchRequestNM(
    @SerializedName(value = "search_query")
    val searchQuery: String,
    val group: OffsetLimitNM? = null
)
