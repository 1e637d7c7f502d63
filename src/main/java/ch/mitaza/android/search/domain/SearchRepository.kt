/*
 * Contract for running a search and fetching suggestions for a query.
 */
package ch.mitaza.android.search.domain

import io.reactivex.Single

interface SearchRepository {
    fun search(query: String): Single<SearchResult>
    fun getSuggestions(query: String): Single<SearchSuggestions>
}
