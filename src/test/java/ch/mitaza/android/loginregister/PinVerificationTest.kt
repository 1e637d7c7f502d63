/*
 * Tests a login that needs a PIN. The login screen starts the PIN screen for a result. Filling its
 * digit fields makes it finish with RESULT_OK, and the test hands that result back to the login
 * screen by hand. A wrong PIN leaves the user logged out and the login screen starts the PIN
 * screen again with an error message. The right PIN then completes the login.
 */
package ch.mitaza.android.loginregister

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.loginregister.LoginRegisterSupport.app
import ch.mitaza.android.loginregister.LoginRegisterSupport.idleUntil
import ch.mitaza.android.loginregister.LoginRegisterSupport.loginPage
import ch.mitaza.android.presentation.loginregister.main.view.LoginRegisterActivity
import ch.mitaza.android.presentation.loginregister.main.view.PinVerificationActivity
import ch.mystore.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class PinVerificationTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
        // Uses a different device from LoginTest's, and here Marc's login goes through the PIN
        // step.
        AppTestSupport.useDevice("marcs-new-phone")
    }

    @Test
    fun aLoginFromAnUnknownDeviceAsksForThePinAndAWrongPinAsksAgain() {
        val login = LoginRegisterSupport.openLogin()
        val page = loginPage(login)
        LoginRegisterSupport.logIn(page, "marc@example.com", "Passwort1")

        enterPin(login, "9999")
        assertFalse(app.applicationComponent.provideUserInteractor().isLoggedIn)
        // After the wrong PIN, the login screen starts the PIN screen again. That instance is
        // passed to the second enterPin so the default parameter does not look for yet another
        // start.
        val again = openPinScreen(login)
        assertTrue(AppTestSupport.allTexts().contains("The code is wrong or has expired."))
        enterPin(login, "4321", again)

        idleUntil { login.isFinishing }
        assertEquals("marc@example.com", app.applicationComponent.provideUserInteractor().userEmail)
    }

    private fun openPinScreen(login: LoginRegisterActivity): Pair<android.content.Intent, PinVerificationActivity> {
        // The drawer's own request for the login screen comes first.
        var request: android.content.Intent? = null
        // Pops started-for-result requests until one targets the PIN screen; any earlier ones,
        // such as the drawer's, are dropped on the way.
        idleUntil {
            request = shadowOf(login).nextStartedActivityForResult?.intent
            request?.component?.className == PinVerificationActivity::class.java.name
        }
        // The request intent is returned with the screen so that receiveResult can match the
        // result to it.
        return request!! to LoginRegisterSupport.start(PinVerificationActivity::class.java, request)
    }

    /** Types the PIN digit by digit; the last digit sends it back to the login screen. */
    private fun enterPin(login: LoginRegisterActivity, pin: String,
                         screen: Pair<android.content.Intent, PinVerificationActivity> = openPinScreen(login)) {
        val (request, pinScreen) = screen
        val digits = pinScreen.findViewById<LinearLayout>(R.id.ll_pin)
        // Each character goes into its own EditText child of the PIN row, in order, so "4321"
        // fills the first four children. The row must have at least as many children as the PIN
        // has characters.
        pin.forEachIndexed { i, digit -> (digits.getChildAt(i) as EditText).setText(digit.toString()) }
        // After the last digit, the PIN screen has already finished itself with its result.
        assertTrue(pinScreen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(pinScreen).resultCode)
        // Passes the PIN screen's result intent to the login screen under the request it was
        // started with.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(pinScreen).resultIntent)
        // A single idle pass lets the login screen handle the result before the caller checks
        // anything.
        idleUntil { true }
    }
}
