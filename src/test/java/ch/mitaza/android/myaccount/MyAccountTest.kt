/*
 * Drives the account area end to end under Robolectric against the local shop server, with the
 * seeded customer logged in. Each test opens one tab of MyAccountActivity, waits with idleUntil
 * for the expected texts, then acts through clicks. It checks the screen and also the server or
 * the user interactor. The setUp order matters: opening the account needs a session, and that
 * session is created on the server freshServer has just set up.
 */
package ch.mitaza.android.myaccount

import android.webkit.WebView
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.myaccount.AccountTestSupport.idleUntil
import ch.mitaza.android.AppTestSupport.allTexts
import ch.mitaza.android.myaccount.AccountTestSupport.app
import ch.mitaza.android.myaccount.AccountTestSupport.clickComposeText
import ch.mitaza.android.checkout.ShopSteps
import ch.mitaza.android.myaccount.AccountTestSupport.openAccount
import ch.mitaza.android.myaccount.AccountTestSupport.serverGet
import ch.mitaza.android.presentation.myaccount.main.MyAccountActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class MyAccountTest {

    @Before
    fun setUp() {
        // Runs before the login so that the session is made on the server this test then talks to.
        AppTestSupport.freshServer()
        ShopSteps.logInAnna()
    }

    @Test
    fun profileShowsTheUserAndChangesTheSubscribedCity() {
        openAccount(MyAccountActivity.Tab.TAB_PROFILE)
        idleUntil { allTexts().containsAll(listOf("anna@example.com", "ZÜRICH")) }

        clickComposeText("ZÜRICH")
        idleUntil { "BERN" in allTexts() }
        clickComposeText("BERN")

        // Waits on the stored city rather than on the screen, so the test proves the choice
        // reached the user interactor; "43" is the value that choosing BERN must leave there.
        idleUntil { app.applicationComponent.provideUserInteractor().userCity == "43" }
        // Both checks together show that BERN replaced ZÜRICH instead of appearing beside it.
        idleUntil { "BERN" in allTexts() && "ZÜRICH" !in allTexts() }
    }

    @Test
    fun deletingTheAccountLogsOutAndClosesTheAccount() {
        val activity = openAccount(MyAccountActivity.Tab.TAB_PROFILE)
        idleUntil { "DELETE ACCOUNT" in allTexts() }

        clickComposeText("DELETE ACCOUNT")
        idleUntil { allTexts().any { it.contains("anna@example.com and all its data will be deleted") } }
        clickComposeText("Continue")
        idleUntil { "Success" in allTexts() }
        clickComposeText("OK")

        // The activity finishing after OK is the sign that deletion completed, and a login that
        // answers 401 shows the server no longer accepts the old credentials.
        idleUntil { activity.isFinishing }
        assertFalse(app.applicationComponent.provideUserInteractor().isLoggedIn)
        assertEquals(401, AccountTestSupport.serverLogin("anna@example.com", "Secret123!"))
    }

    @Test
    fun newsletterTabLoadsTheNewsletterPage() {
        val activity = openAccount(MyAccountActivity.Tab.TAB_NEWSLETTER)
        var webView: WebView? = null
        // The web view is created asynchronously, so the lookup is repeated on each idle pass
        // until a web view exists and has loaded a URL.
        idleUntil {
            webView = AccountTestSupport.findViews(activity.window.decorView, WebView::class.java).firstOrNull()
            webView != null && shadowOf(webView).lastLoadedUrl != null
        }
        val url = shadowOf(webView).lastLoadedUrl
        assertTrue(url, url.contains("/en/webview/newsletter"))
        // Fetching the same URL confirms that the server serves the newsletter page, not only that
        // the app built the expected path.
        assertTrue(serverGet(url).contains("<h1>Newsletter</h1>"))
    }

    @Test
    fun giftsTabListsTheVouchers() {
        openAccount(MyAccountActivity.Tab.TAB_GIFTS)
        idleUntil { allTexts().containsAll(listOf("Welcome voucher", "CHF 10.00", "Birthday", "15 %")) }
    }
}
