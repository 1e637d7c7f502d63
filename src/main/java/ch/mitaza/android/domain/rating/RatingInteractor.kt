/*
 * Counts app sessions and decides when to show a rating popup. The state is a RatingData object
 * kept as JSON under one key in private shared preferences. Each public call reads that object,
 * changes it and writes it back.
 */
package ch.mitaza.android.domain.rating

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonParseException

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class RatingInteractor(context: Context) {
    private val sharedPreferences = context.getSharedPreferences(PRIVATE_PERSISTENT_PREFS, Context.MODE_PRIVATE)

    /**
     * Runs lazily on subscription. It falls back to a fresh RatingData when the key is absent or
     * the stored JSON fails to parse.
     */
    private fun getRatingData(): Single<RatingData> = Single.fromCallable {
        if (sharedPreferences.contains(PREFS_CONFIG_DATA)) {
            val gson = Gson()
            try {
                gson.fromJson(sharedPreferences.getString(PREFS_CONFIG_DATA, "{}"), RatingData::class.java)
            } catch (e: JsonParseException) {
                e.printStackTrace()
                RatingData()
            }
        } else {
            RatingData()
        }
    }

    private fun saveRatingData(ratingData: RatingData) {
        val editor = sharedPreferences.edit()
        val json = Gson().toJson(ratingData)
        editor.putString(PREFS_CONFIG_DATA, json)
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply()
    }

    fun incrementRatingCount() {
        // Fire-and-forget: the read, increment and save run on the computation scheduler.
        getRatingData().subscribeOn(Schedulers.computation())
                .map {
                    it.countSessions = it.countSessions + 1
                    saveRatingData(it)
                    it
                }.subscribe()
    }

    fun shouldShowRatingPopup(): Single<Boolean> {
        return getRatingData().map {
            // Needs more than 20 sessions, so a count of 21 gives true. Resetting to 0 means the
            // next popup needs another 21 sessions.
            if (!it.wasRatedBefore && it.countSessions > 20) {
                it.countSessions = 0
                saveRatingData(it)
                true
            } else {
                false
            }
        }
    }

    companion object {
        private const val PREFS_CONFIG_DATA = "config_key"
        private const val PRIVATE_PERSISTENT_PREFS = "config_private_persistent_prefs"
    }
}
