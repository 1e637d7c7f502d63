package ch.mitaza.android.search.data.repository

import android.content.Context
import android.content.SharedPreferences

import ch.mitaza.android.search.domain.SearchHistoryRepository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Single

class SearchHistoryRepositoryImpl(context: Context) : SearchHistoryRepository {

    private val sharedPrefs: SharedPreferences = context.getSharedPreferences("search_history", Context.MODE_PRIVATE)
    private val gson = Gson()

    override val searchHistory: Single<List<String>> get() {
        return Single.fromCallable {
            val json = sharedPrefs.getString("key_search_history", null)
            if (json != null) {
                val type = object : TypeToken<ArrayList<String>>() {}.type
                gson.fromJson(json, type)
            } else {
                listOf()
            }
        }
    }

    override fun saveQuery(query: String) {
        // Unlike getSearchHistory, this reads and writes synchronously on the caller's thread.
        val json = sharedPrefs.getString("key_search_history", null)
        val searchHistory = if (json == null) {
            // A capacity of 1 is enough because only the new query is added.
            ArrayList<String>(1)
        } else {
            val type = object : TypeToken<ArrayList<String>>() {}.type
            gson.fromJson<ArrayList<String>>(json, type)
        }

        // If a search was already made previously, we want to bring it to the top
        // so it's not displayed twice with the oldest match getting discarded.
        searchHistory.remove(query)

        // Insert query in first position to have the latest query first
        searchHistory.add(0, query)
        // Keep only the last 6 searches
        val result = if (searchHistory.size > 6) {
            // With 6 stored entries and a new query, the list grows to 7 and the oldest is
            // dropped. If the query was already stored, removing it first keeps the size at 6.
            searchHistory.subList(0, 6)
        } else {
            searchHistory
        }

        // Save in shared preference
        sharedPrefs.edit().putString("key_search_history", gson.toJson(result)).apply()
    }

    override fun clearHistory() {
        sharedPrefs.edit().clear().apply()
    }

    companion object
}
