/*
 * Logs Anna in, opens the logout screen from the drawer and confirms it. It then checks three
 * things: the screen finishes with RESULT_OK, the app no longer holds a user, and the server
 * answers 403 for the old session token. Last, the logout result is fed back to the main screen,
 * whose drawer then offers "Log in" again.
 */
package ch.mitaza.android.loginregister

import android.app.Activity
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.ScreenSteps
import ch.mitaza.android.checkout.ShopSteps
import ch.mitaza.android.loginregister.LoginRegisterSupport.app
import ch.mitaza.android.loginregister.LoginRegisterSupport.idleUntil
import ch.mitaza.android.presentation.logout.view.LogoutActivity
import ch.mystore.android.R
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import shopserver.ShopServer

@RunWith(AndroidJUnit4::class)
class LogoutTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
    }

    @Test
    fun logsOutFromTheDrawer() {
        ShopSteps.logInAnna()
        // The session token is kept before logging out so the server can be asked about it
        // afterwards.
        val token = app.applicationComponent.provideTokenInteractor().token
        val main = LoginRegisterSupport.startMain()
        ScreenSteps.clickDrawerItem(main, "Log out")
        // The started intent is kept, because receiveResult later matches the result to this
        // start.
        val started = AppTestSupport.nextStarted()
        val logout = LoginRegisterSupport.start(LogoutActivity::class.java, started)
        logout.findViewById<TextView>(R.id.btn_ok)!!.performClick()

        idleUntil { logout.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(logout).resultCode)
        assertFalse(app.applicationComponent.provideUserInteractor().isLoggedIn)
        // The server no longer knows a user on the session.
        val request = Request.Builder().url(ShopServer.ensureStarted().apiUrl() + "v2/user").header("X-Session-Token", token).build()
        // A 403 for the old token shows that the session has ended on the server as well.
        assertEquals(403, OkHttpClient().newCall(request).execute().use { it.code })
        // Robolectric does not pass results between activities, so the main screen gets the logout
        // result here as Android would deliver it.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null)
        idleUntil { ScreenSteps.drawerTexts(main).contains("Log in") }
    }
}
