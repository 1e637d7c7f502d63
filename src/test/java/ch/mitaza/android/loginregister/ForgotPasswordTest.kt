/*
 * Tests the forgot-password flow in both of its entries. From the login page's link, a pop-up
 * takes an e-mail. An unknown address shows the server's error, and a known one shows its
 * confirmation. A reset screen started with an e-mail already in its intent sends the reset on OK
 * and finishes after the confirmation. Pop-ups are reached through topWindow, the last root view,
 * because they sit above the page.
 */
package ch.mitaza.android.loginregister

import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.loginregister.LoginRegisterSupport.click
import ch.mitaza.android.loginregister.LoginRegisterSupport.idleUntil
import ch.mitaza.android.loginregister.LoginRegisterSupport.loginPage
import ch.mitaza.android.loginregister.LoginRegisterSupport.topWindow
import ch.mitaza.android.loginregister.LoginRegisterSupport.type
import ch.mitaza.android.presentation.loginregister.reset.ForgotPasswordActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ForgotPasswordTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
    }

    @Test
    fun asksForAPasswordResetAndAnUnknownEmailGetsTheServersMessage() {
        val login = LoginRegisterSupport.openLogin()
        val page = loginPage(login)
        click(page, "Forgot password?")
        // The e-mail pop-up is the newest window, so its Compose field is searched there and not
        // on the page.
        type(topWindow(), "Email", "nobody@example.com")
        click(topWindow(), "OK")
        idleUntil { AppTestSupport.allTexts().contains("There is no account with this e-mail address.") }
        // The error pop-up is closed so that the second attempt opens the pop-up again from the
        // page's link.
        click(topWindow(), "CANCEL")

        click(page, "Forgot password?")
        type(topWindow(), "Email", "anna@example.com")
        click(topWindow(), "OK")
        idleUntil { AppTestSupport.allTexts().contains("We have sent you an e-mail to reset your password.") }
    }

    @Test
    fun theResetScreenOfALinkSendsTheResetForItsEmailAndCloses() {
        // The intent already carries the e-mail, so nothing is typed. start asserts that the
        // intent targets this activity before building it.
        val screen = LoginRegisterSupport.start(ForgotPasswordActivity::class.java,
            ForgotPasswordActivity.buildIntent(LoginRegisterSupport.app, "anna@example.com"))
        click(topWindow(), "OK")
        idleUntil { AppTestSupport.allTexts().contains("We have sent you an e-mail to reset your password.") }
        // The second OK dismisses the confirmation, after which the screen has finished itself.
        click(topWindow(), "OK")
        assertTrue(screen.isFinishing)
    }
}
