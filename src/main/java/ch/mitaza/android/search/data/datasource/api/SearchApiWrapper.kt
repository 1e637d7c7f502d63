/*
 * Wraps a SearchApi and passes each call through unchanged, but first hands any error to
 * checkSSLPeerUnverifiedException. Because the wrapper implements SearchApi itself, callers can
 * use it in place of the Retrofit-built instance.
 */
package ch.mitaza.android.search.data.datasource.api

import ch.mitaza.android.networking.api.checkSSLPeerUnverifiedException
import io.reactivex.Single

class SearchApiWrapper(
    private val searchApi: SearchApi
) : SearchApi {

    override fun search(query: SearchRequestNM): Single<SearchResultNM> {
        return searchApi.search(query)
            .doOnError {
                checkSSLPeerUnverifiedException(it)
            }
    }

    override fun autocompleteAndSuggestions(query: SearchRequestNM): Single<AutocompleteAndSuggestionsNM> {
        // Uses the same error hook as search, so both endpoints handle failures the same way.
        return searchApi.autocompleteAndSuggestions(query)
            .doOnError {
                checkSSLPeerUnverifiedException(it)
            }
    }
}
