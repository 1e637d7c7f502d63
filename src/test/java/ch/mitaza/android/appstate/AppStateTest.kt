/*
 * Drives the app's startup checks against a fresh shop server through Robolectric. It covers the
 * forced and flexible in-app updates chosen from the server's version pair, the rating prompt
 * after enough counted sessions, and a deep-linked deal that waits for its queue. The tests read
 * the app's state straight from its private SharedPreferences: the update state is stored as an
 * int, and the session count is pulled out of a stored JSON string. AppTestSupport's idle waits
 * and its queue of started intents let each test follow what the app launches.
 */
package ch.mitaza.android.appstate

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.ScreenSteps
import ch.mitaza.android.MyApp
import ch.mitaza.android.notification.NotificationService
import ch.mitaza.android.presentation.deeplink.entrypoint.view.DeepLinksEndpointActivity
import ch.mitaza.android.presentation.main.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shopserver.ShopServer

@RunWith(AndroidJUnit4::class)
class AppStateTest {

    private lateinit var app: MyApp

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
        app = ApplicationProvider.getApplicationContext()
    }

    /**
     * Gives 0 when nothing was recorded; the tests expect 1 for the flexible update and 2 for the
     * immediate one.
     */
    private fun updateState() = app.getSharedPreferences("in_app_update_prefs", Context.MODE_PRIVATE).getInt("update_in_progress", 0)

    @Test
    fun tooOldVersionAsksForTheUpdateAndRestartsOnReturn() {
        // With both versions at 99.0.0 the installed app counts as too old, which leads to the
        // immediate flow.
        ShopServer.setAppVersions("99.0.0", "99.0.0")
        // The controller is kept so that the same activity can be paused and resumed later.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // 2: the immediate (forced) update flow was asked for.
        AppTestSupport.idleUntil { updateState() == 2 }

        // Leaving the app starts the cart countdown; coming back finds the version too old.
        controller.pause()
        // Moves the clock 1100 ms, which is enough for the countdown to start the notification
        // service that is checked next.
        ScreenSteps.advance(1100)
        assertEquals(NotificationService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        controller.resume()
        var restart: Intent? = null
        // Keeps the first started intent it sees; the wait ends as soon as there is one.
        AppTestSupport.idleUntil { AppTestSupport.nextStarted()?.also { restart = it } != null }
        assertEquals(MainActivity::class.java.name, restart!!.component!!.className)
        // CLEAR_TASK shows that the whole task is restarted, not just a screen put on top.
        assertTrue(restart!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun recommendedVersionAsksForTheFlexibleUpdate() {
        // A lower version pair than in the forced case leads to the flexible flow, recorded as 1.
        ShopServer.setAppVersions("6.0.0", "6.10.0")
        AppTestSupport.start(MainActivity::class.java)
        AppTestSupport.idleUntil { updateState() == 1 }
    }

    /**
     * Finds countSessions in the stored config JSON with a regex; a missing preference or no match
     * gives 0. For example, a stored {"countSessions":3,...} yields 3.
     */
    private fun sessions() = Regex("\"countSessions\":(\\d+)").find(
        app.getSharedPreferences("config_private_persistent_prefs", Context.MODE_PRIVATE).getString("config_key", "") ?: "")
        ?.groupValues?.get(1)?.toInt() ?: 0

    @Test
    fun ratingPromptComesAfterMoreThanTwentyStarts() {
        // This test's own app start counts as session 1.
        AppTestSupport.idleUntil { sessions() == 1 }
        // Each increment stands for one more start. Waiting for i + 2 after each one makes sure
        // the count was saved, so the 19 rounds end at 20.
        repeat(19) { i -> // the next starts of the app, as MyApp counts each
            app.applicationComponent.provideRatingInteractor().incrementRatingCount()
            AppTestSupport.idleUntil { sessions() == i + 2 }
        }
        AppTestSupport.start(MainActivity::class.java)
        ScreenSteps.advance(500)
        // At 20 sessions, half a second after a start, no dialog has shown: the prompt needs more
        // than twenty.
        assertNull(ShadowDialog.getLatestDialog())

        app.applicationComponent.provideRatingInteractor().incrementRatingCount()
        // The 21st session crosses the threshold.
        AppTestSupport.idleUntil { sessions() == 21 }
        AppTestSupport.start(MainActivity::class.java)
        AppTestSupport.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Showing the prompt has already reset the stored count to 0.
        assertEquals(0, sessions())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var store: Intent? = null
        // Polls started intents until the one read last has the market scheme.
        AppTestSupport.idleUntil { AppTestSupport.nextStarted()?.also { store = it }?.data?.scheme == "market" }
        // The store link points at this app's own package id.
        assertEquals(Uri.parse("market://details?id=" + app.packageName), store!!.data)
    }

    @Test
    fun queuedDealOpensOnceItsQueueLetsThrough() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8787/c/104"))
        // The link goes in through the deep-link entry activity, as a link opened from outside the
        // app would.
        AppTestSupport.start(DeepLinksEndpointActivity::class.java, link)
        // The deal of the day waits in its own queue; nothing opens before the queue lets through.
        try { AppTestSupport.idleUntil(3000) { false } } catch (waited: AssertionError) { }
        // Nothing was started during the three seconds of idling above, even though the never-true
        // wait ended in a swallowed AssertionError.
        assertNull(AppTestSupport.nextStarted())
        var deal: Intent? = null
        // Each pass moves the clock 200 ms and takes the screen started last; the loop ends once
        // there is one.
        AppTestSupport.idleUntil {
            ScreenSteps.advance(200)
            ScreenSteps.startedScreens().lastOrNull()?.let { deal = it }
            deal != null
        }
        // Only the simple class name is compared.
        assertEquals("DotdActivity", deal!!.component!!.className.substringAfterLast('.'))
    }
}
