/*
 * Stores the whole recently viewed list as one JSON string under a single key in a private
 * preferences file. Reads are deferred into a Single, while writes replace the stored list in
 * full.
 */
package ch.mitaza.android.search.data.repository

import android.content.Context
import android.content.SharedPreferences

import ch.mitaza.android.search.domain.RecentlyViewedItem
import ch.mitaza.android.search.domain.RecentlyViewedRepository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Single

class RecentlyViewedRepositoryImpl(context: Context) : RecentlyViewedRepository {

    private val sharedPrefs: SharedPreferences = context.getSharedPreferences("recently_viewed", Context.MODE_PRIVATE)
    private val gson = Gson()

    override fun getRecentlyViewedItems(): Single<List<RecentlyViewedItem>> {
        // Runs only on subscription, so the preferences read happens on the subscribing scheduler.
        // With nothing stored it yields an empty list.
        return Single.fromCallable {
            val json = sharedPrefs.getString("key_search_history", null)
            if (json != null) {
                // The TypeToken keeps the element type through erasure, so Gson builds
                // RecentlyViewedItem objects.
                val type = object : TypeToken<ArrayList<RecentlyViewedItem>>() {}.type
                gson.fromJson(json, type)
            } else {
                listOf()
            }
        }
    }

    override fun setRecentlyViewedItems(items: List<RecentlyViewedItem>) {
        // Nothing is trimmed or deduplicated here, so the caller decides order and size.
        sharedPrefs.edit().putString("key_search_history", gson.toJson(items)).apply()
    }

    override fun clearRecentlyViewed() {
        // Clearing the whole file is the same as removing the one key, since only that key is
        // written.
        sharedPrefs.edit().clear().apply()
    }

    companion object
}
