/*
 * Saves update bookkeeping in private shared preferences: which flow is in progress, as one of the
 * UpdateState constants, and when the user last declined a recommended update.
 */
package ch.mitaza.android.inappupdates

import android.content.Context

import androidx.annotation.IntDef

import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Lint-only restriction of annotated ints to the three states; SOURCE retention leaves no trace at
 * runtime.
 */
@IntDef(
        STATE_NONE,
        STATE_RECOMMENDED,
        STATE_FORCE
        )
@Retention(AnnotationRetention.SOURCE)
annotation class UpdateState
const val STATE_NONE = 0
const val STATE_RECOMMENDED = 1
const val STATE_FORCE = 2

class InAppUpdateStore(context: Context) {
    companion object

    private val sharedPref = context.getSharedPreferences("in_app_update_prefs",
                                                          Context.MODE_PRIVATE)

    @UpdateState
    fun isUpdateInProgress(): Int = sharedPref.getInt("update_in_progress", STATE_NONE)

    fun setUpdateInProgress(@UpdateState state: Int) {
        sharedPref.edit().putInt("update_in_progress", state).apply()
    }

    fun setUserDeniedRecommended() {
        sharedPref.edit().putLong("user_denied_recommended_time", Date().time).apply()
    }

    fun shouldShowRecommendedUpdate(): Boolean {
        // With no stored decline, the default 0 makes diff the full current epoch time, far above
        // thirty days, so the update is shown.
        val lastDeniedTime = sharedPref.getLong("user_denied_recommended_time", 0)
        val diff = Date().time - lastDeniedTime

        val thirtyDays = TimeUnit.DAYS.toMillis(30)

        return thirtyDays < diff
    }

}
