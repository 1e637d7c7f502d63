/*
 * Declares the Retrofit search endpoints. Each one POSTs a SearchRequestNM as a JSON body and
 * returns an RxJava Single that emits either the parsed response or the error.
 */
package ch.mitaza.android.search.data.datasource.api

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface SearchApi {
    @Headers(
        "Accept: application/json",
        "Content-Type: application/json"
    )
    @POST("v3/search")
    fun search(@Body query: SearchRequestNM): Single<SearchResultNM>

    @Headers(
        "Accept: application/json",
        "Content-Type: application/json"
    )
    /**
     * Uses the same request model as search but returns AutocompleteAndSuggestionsNM.
     */
    @POST("v3/search/autocompleteAndSuggestions")
    fun autocompleteAndSuggestions(@Body query: SearchRequestNM): Single<AutocompleteAndSuggestionsNM>
}
