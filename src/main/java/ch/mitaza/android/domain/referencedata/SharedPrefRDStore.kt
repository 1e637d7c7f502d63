/*
 * Caches reference data as JSON in shared preferences, next to a date string that marks when the
 * cache expires. save writes both values with the expiry set 15 minutes ahead. isExpired compares
 * that date with the current time, and clear removes both keys. Both values go through one editor,
 * so they are written together.
 */
package ch.mitaza.android.domain.referencedata

import android.content.SharedPreferences
import android.text.TextUtils

import ch.mitaza.android.networking.models.ReferenceDataNM

import com.google.gson.Gson

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import timber.log.Timber

class SharedPrefRDStore constructor(
        private val sharedPreferences: SharedPreferences
) : ReferenceDataStore {

    override fun clear() {
        sharedPreferences.edit()
                .remove(KEY_REFERENCE_DATA)
                .remove(KEY_REFERENCE_DATA_DATE)
                .apply()
    }

    override fun get(): ReferenceDataNM? {
        if (sharedPreferences.contains(KEY_REFERENCE_DATA)) {
            val json = sharedPreferences.getString(KEY_REFERENCE_DATA, "")
            if (!TextUtils.isEmpty(json)) {
                // No exception is caught here, so malformed JSON reaches the caller.
                val data = Gson().fromJson(json, ReferenceDataNM::class.java)
                Timber.d("disk cache hit")
                return data
            } else {
                Timber.w("no disk cache")
            }
        } else {
            Timber.w("no disk cache; pref not found")
        }
        return null
    }

    /**
     * A missing, empty or unparsable date counts as expired. Example: data saved at 10:00 stores
     * 10:15; at 10:10 the delta is negative and this returns false, and at 10:16 it returns true.
     */
    override fun isExpired(): Boolean {
        if (sharedPreferences.contains(KEY_REFERENCE_DATA_DATE)) {
            val refDataPayloadDate = sharedPreferences.getString(KEY_REFERENCE_DATA_DATE, "")

            // The pattern holds no time zone, so format and parse both use the device default
            // zone.
            val df = SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH)

            if (!TextUtils.isEmpty(refDataPayloadDate)) {
                try {
                    val date = df.parse(refDataPayloadDate)
                    val deltaTime = Date().time - date.time
                    if (deltaTime < 0) {
                        return false
                    }

                } catch (e: ParseException) {
                    Timber.e(e, "getRDPayloadFromPreference")
                }

            }
        }

        return true
    }

    override fun save(referenceData: ReferenceDataNM?) {
        val json = Gson().toJson(referenceData)
        // The stored date is the expiry moment, not the save moment.
        val date = SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(appExpirationDate())

        val editor = sharedPreferences.edit()
        editor.putString(KEY_REFERENCE_DATA, json)
        editor.putString(KEY_REFERENCE_DATA_DATE, date)

        Timber.d(" date: " + date + " saveReferenceDataToDisk: " + json)

        editor.apply()
    }

    private fun appExpirationDate(): Date {
        // cached data expires 15 minutes from now
        val cacheLifetimeMinutes = 15L
        return Date(Date().time + TimeUnit.MILLISECONDS.convert(cacheLifetimeMinutes, TimeUnit.MINUTES))
    }

    companion object {
        private const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

        private const val KEY_REFERENCE_DATA = "key_reference_data_cache"
        private const val KEY_REFERENCE_DATA_DATE = "key_reference_data_cache_date"
    }
}
