/*
 * Remembers when the user confirmed being over 18 by storing the current time as a formatted
 * string. The confirmation counts as valid while that time is less than an hour old, as measured
 * by TimeUtils.getDifferenceInHours.
 */
package ch.mitaza.android.domain

import android.content.SharedPreferences
import android.text.TextUtils
import ch.mitaza.android.util.TimeUtils
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

class Over18Interactor(private val sharedPreferences: SharedPreferences) {

    fun hasConfirmedIsOver18(): Boolean {
        if (sharedPreferences.contains(SHARED_PREF_KEY_IS_OVER_18) == true) {
            // A missing, empty or unparsable value falls through to the false result below.
            sharedPreferences.getString(SHARED_PREF_KEY_IS_OVER_18, "").let { timeValue ->
                if (!TextUtils.isEmpty(timeValue)) {
                    // Uses the same pattern and default time zone as setConfirmed; a changed
                    // pattern on either side would make stored values fail to parse.
                    val formatter: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                    try {
                        val date = formatter.parse(timeValue)
                        val diffInHours = TimeUtils.getDifferenceInHours(date, Date())
                        if (diffInHours < 1) {
                            Timber.d("User has confirmed is over 18")
                            return true
                        }
                    } catch (e: ParseException) {
                        Timber.e(e, "Over18Interactor parse error")
                    }
                }
            }
        }

        Timber.d("User has NOT confirmed is over 18")
        return false
    }

    fun setConfirmed() {
        val date = Date()
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        val timeString = formatter.format(date)

        // Each call overwrites the previous time, restarting the one-hour window.
        sharedPreferences.edit().putString(SHARED_PREF_KEY_IS_OVER_18, timeString).apply()
        Timber.d("User has confirmed is over 18 at $timeString")
    }

    companion object {
        private const val SHARED_PREF_KEY_IS_OVER_18 = "is_over_18_confirmation_time"
    }
}
