/*
 * Keeps queue sessions in SharedPreferences as a formatted timestamp per event id, under a
 * prefixed key. renewSession writes the current time, and isExpired parses it back and compares it
 * with now against a 25-minute window.
 */
package ch.mitaza.android.domain.queueit

import android.content.SharedPreferences
import android.text.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import timber.log.Timber

class QueueItSharedPrefDataStore(
    private val sharedPreferences: SharedPreferences
) : QueueItDataStore {

    /**
     * Second precision with no explicit time zone, so writing and parsing both use the device
     * default.
     */
    private val timestampDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

    private fun getDifferenceInMinutes(fromDate: Date, toDate: Date): Long {
        val diff = toDate.time - fromDate.time
        // The absolute difference is truncated to whole minutes. For example, 24 min 59 s gives 24
        // and still counts as valid. A timestamp in the future is measured by its distance too.
        val result = TimeUnit.MINUTES.convert(abs(diff), TimeUnit.MILLISECONDS)
        Timber.d("getDifferenceInMinutes returns: %s", result)
        return result
    }

    /**
     * Returns true for a missing key, an empty or unparsable value, or an age of 25 minutes or
     * more.
     */
    override fun isExpired(eventOrAliasId: String): Boolean {
        // For id "abc" the key is "key_queueit_timestamp_abc".
        val timestampKey = "$KEY_QUEUEIT_TIMESTAMP_$eventOrAliasId"
        if (sharedPreferences.contains(timestampKey)) {
            val timestampString = sharedPreferences.getString(timestampKey, "")
            if (!TextUtils.isEmpty(timestampString)) {
                try {
                    val timestamp = timestampDateFormat.parse(timestampString)
                    // A stored session counts as valid for less than 25 minutes
                    if (getDifferenceInMinutes(timestamp, Date()) < 25) {
                        return false
                    }
                } catch (e: ParseException) {
                    Timber.e(e)
                }
            }
        }
        return true
    }

    override fun renewSession(eventOrAliasId: String) {
        val timestampKey = "$KEY_QUEUEIT_TIMESTAMP_$eventOrAliasId"
        // apply() writes asynchronously, but the in-memory preferences see the new value at once.
        sharedPreferences.edit()
            .putString(timestampKey, timestampDateFormat.format(Date())).apply()
    }

    companion object {

        private const val KEY_QUEUEIT_TIMESTAMP_ = "key_queueit_timestamp_"

    }

}
