/*
 * Passes search history reads, saves and clears straight through to the repository, adding no
 * logic of its own.
 */
package ch.mitaza.android.search.domain

import io.reactivex.Single

class SearchHistoryInteractor(private val searchHistoryRepository: SearchHistoryRepository) {

    fun getSearchHistory(): Single<List<String>> = searchHistoryRepository.searchHistory

    fun saveQuery(query: String) = searchHistoryRepository.saveQuery(query)

    fun clearHistory() = searchHistoryRepository.clearHistory()
}
