/*
 * Builds the analytics objects: a Google Analytics Tracker configured from an XML resource, an
 * Adjust helper tied to the app and user state, and a Google helper that wraps the tracker and
 * forwards to the Adjust helper. The Adjust helper must therefore be available before the Google
 * helper can be created.
 */
package ch.mitaza.android.dagger.modules

import android.content.Context
import android.content.SharedPreferences

import ch.mitaza.android.MyApp
import ch.mitaza.android.analytics.AdjustAnalyticsHelper
import ch.mitaza.android.analytics.GoogleAnalyticsHelper
import ch.mitaza.android.domain.user.UserInteractor
import ch.mystore.android.R

import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker

class AnalyticsModule {

    /**
     * GoogleAnalytics.getInstance returns a shared instance, but newTracker creates a fresh
     * Tracker on every call.
     */
    fun provideGoogleAnalyticsTracker(
        applicationContext: MyApp
    ): Tracker = GoogleAnalytics.getInstance(applicationContext).newTracker(R.xml.google_analytics_tracker)

    /**
     * Plain constructor forwarding, so it builds a new helper on every call.
     */
    fun provideAnalyticsHelper(
        gaTracker: Tracker,
        userInteractor: UserInteractor,
        defaultSharedPreferences: SharedPreferences,
        context: Context,
        adjustAnalyticsHelper: AdjustAnalyticsHelper
    ): GoogleAnalyticsHelper = GoogleAnalyticsHelper(
        gaTracker,
        userInteractor,
        defaultSharedPreferences,
        context,
        adjustAnalyticsHelper
    )

    fun provideAdjustAnalyticsHelper(
        mitaZaApp: MyApp,
        userInteractor: UserInteractor
    ): AdjustAnalyticsHelper = AdjustAnalyticsHelper(mitaZaApp, userInteractor)
}
