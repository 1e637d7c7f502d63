/*
 * Contract for storing past queries, reading them back and clearing them.
 */
package ch.mitaza.android.search.domain

import io.reactivex.Single

interface SearchHistoryRepository {
    val searchHistory: Single<List<String>>

    fun saveQuery(query: String)
    fun clearHistory()
}
