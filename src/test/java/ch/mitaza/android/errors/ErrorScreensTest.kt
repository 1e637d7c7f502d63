/*
 * Drives the app's error paths against the test shop server: maintenance, no connection, an
 * expired session, and an error the server returns for a deep link. The maintenance tests start
 * MainActivity, capture the intent it starts and build MaintenanceActivity from it by hand. They
 * then feed its result code back to MainActivity through the Robolectric shadow, so the order
 * between that result and MainActivity's lifecycle is under test control. The other tests switch
 * the shadow ConnectivityManager, wipe the server's sessions or open a bad link, then read the
 * dialogs or intents that follow.
 */
package ch.mitaza.android.errors

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.checkout.ShopSteps
import ch.mitaza.android.ScreenSteps
import ch.mitaza.android.presentation.MaintenanceActivity
import ch.mitaza.android.presentation.NoInternetConnectionActivity
import ch.mitaza.android.presentation.main.view.MainActivity
import ch.mystore.android.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import shopserver.ShopServer

@RunWith(AndroidJUnit4::class)
class ErrorScreensTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
    }

    @Test
    fun maintenanceShowsTheServersNoticeAndRetryLoadsTheShop() = retryFromMaintenance(resultWhileStopped = true)

    @Test
    fun aRetryThatArrivesAfterTheShopStartedAgainLoadsIt() = retryFromMaintenance(resultWhileStopped = false)

    /**
     * Shared by both maintenance tests; the flag only decides whether MainActivity gets the result
     * before restart or between restart and resume.
     */
    private fun retryFromMaintenance(resultWhileStopped: Boolean) {
        ShopServer.setMaintenance(true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        var request: Intent? = null
        // Polls started intents until one targets MaintenanceActivity, and keeps it in request for
        // building that screen and for returning its result.
        AppTestSupport.idleUntil { AppTestSupport.nextStarted()?.also { request = it }?.component?.className == MaintenanceActivity::class.java.name }
        // MainActivity is paused and stopped as it would be while the maintenance screen covers
        // it.
        controller.pause().stop()

        val maintenance = Robolectric.buildActivity(MaintenanceActivity::class.java, request).setup().get()
        assertTrue(AppTestSupport.texts(maintenance).containsAll(listOf("Back soon",
            "We are improving the shop. Please try again in a few minutes.", "OK")))
        val retry = maintenance.findViewById<Button>(R.id.btn_retry)
        // Time is advanced while maintenance is still on, and the server is switched back just
        // before the tap, so the retry finds the shop available.
        ScreenSteps.advance(1000)
        ShopServer.setMaintenance(false)
        retry.performClick()
        // The retry must close the maintenance screen at once; its result code is read below.
        assertTrue(maintenance.isFinishing)

        if (resultWhileStopped) {
            shadowOf(main).receiveResult(request, shadowOf(maintenance).resultCode, null)
            controller.restart().resume()
        } else {
            // Android's own order: the result comes between onStart and onResume.
            controller.restart()
            shadowOf(main).receiveResult(request, shadowOf(maintenance).resultCode, null)
            controller.resume()
        }
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        // The test passes only if MainActivity fills its tabs after the result, showing the shop
        // data was loaded again.
        AppTestSupport.idleUntil { tabs.tabCount > 0 }
    }

    @Test
    fun leavingMaintenanceWithoutRetryClosesTheScreenThatHadNoData() {
        ShopServer.setMaintenance(true)
        val main = AppTestSupport.start(MainActivity::class.java)
        var request: Intent? = null
        AppTestSupport.idleUntil { AppTestSupport.nextStarted()?.also { request = it } != null }
        val maintenance = Robolectric.buildActivity(MaintenanceActivity::class.java, request).setup().get()
        // Back without a retry yields a result code that must make MainActivity finish.
        maintenance.onBackPressed()
        shadowOf(main).receiveResult(request, shadowOf(maintenance).resultCode, null)
        assertTrue(main.isFinishing)
    }

    @Test
    fun aStartWithoutInternetWaitsForTheConnectionThenReturnsToTheShop() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // A null active network makes the shadow ConnectivityManager report no connection at
        // start.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val main = AppTestSupport.start(MainActivity::class.java, MainActivity.buildIntent(context, "2", null))
        val offline = AppTestSupport.nextStarted()!!
        assertEquals(NoInternetConnectionActivity::class.java.name, offline.component!!.className)
        assertTrue(main.isFinishing) // the copy started on the way back handles the extras
        val screen = AppTestSupport.start(NoInternetConnectionActivity::class.java, offline)
        assertTrue(AppTestSupport.texts(screen).contains("No internet connection"))
        // The offline screen must start nothing by itself while the device stays offline.
        assertEquals(null, AppTestSupport.nextStarted())

        // A connected Wi-Fi NetworkInfo is set, and the CONNECTIVITY_ACTION broadcast is sent by
        // hand so the screen notices the change.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED))
        screen.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        AppTestSupport.idleUntil { screen.isFinishing }
        val back = AppTestSupport.nextStarted()!!
        assertEquals(MainActivity::class.java.name, back.component!!.className)
        // The channel id given to the first MainActivity must survive the round trip through the
        // offline screen.
        assertEquals("2", back.getStringExtra("channel_id"))
    }

    @Test
    fun expiredSessionAsksToLogInAgainAndSignsOut() {
        val users = ShopSteps.component.provideUserInteractor()
        ShopSteps.logInAnna()
        // The condition is never true, so this wait only runs the loop for 1500 and ends in an
        // AssertionError that is ignored.
        try { AppTestSupport.idleUntil(1500) { false } } catch (signInDone: AssertionError) { } // its cart refresh

        AppTestSupport.freshServer() // the server forgets every session
        AppTestSupport.start(MainActivity::class.java)
        AppTestSupport.idleUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(shopserver.screenTexts(dialog.window!!.decorView).contains("Your session has expired. Please log in again."))
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()

        AppTestSupport.idleUntil { !users.isLoggedIn }
        val restart = AppTestSupport.nextStarted()!!
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // Signing out restarts MainActivity with FLAG_ACTIVITY_CLEAR_TASK, so no screen of the old
        // session stays below it.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun handledErrorShowsTheServersMessage() {
        // The server answers this sale link with an error; its message must appear in a dialog
        // while the endpoint screen finishes.
        val link = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://localhost:8787/c/999"))
        val endpoint = AppTestSupport.start(ch.mitaza.android.presentation.deeplink.entrypoint.view.DeepLinksEndpointActivity::class.java, link)
        AppTestSupport.idleUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(shopserver.screenTexts(dialog.window!!.decorView).contains("This sale does not exist."))
        assertTrue(endpoint.isFinishing)
    }
}
