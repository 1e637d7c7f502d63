package ch.mitaza.android.loginregister

import android.app.Activity
import android.content.Intent
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.loginregister.LoginRegisterSupport.app
import ch.mitaza.android.loginregister.LoginRegisterSupport.click
import ch.mitaza.android.loginregister.LoginRegisterSupport.idleUntil
import ch.mitaza.android.loginregister.LoginRegisterSupport.loginPage
import ch.mitaza.android.loginregister.LoginRegisterSupport.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class LoginTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
        AppTestSupport.useDevice("anna-phone")
    }

    @Test
    fun logsInWithEmailAndPasswordFromTheDrawer() {
        val login = LoginRegisterSupport.openLogin()
        val page = loginPage(login)
        type(page, "Email", "anna@example.com")
        type(page, "Password", "Secret123!")
        click(page, "LOG IN")
        idleUntil { login.isFinishing }
        assertEquals("You are logged in.", ShadowToast.getTextOfLatestToast())
        assertEquals("anna@example.com", app.applicationComponent.provideUserInteractor().userEmail)
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndEmptyEmailTheForms() {
        val login = LoginRegisterSupport.openLogin()
        val page = loginPage(login)
        type(page, "Password", "Secret123!")
        click(page, "LOG IN")
        idleUntil { LoginRegisterSupport.composeTexts(page).contains("This field is required.") }

        type(page, "Email", "anna@example.com")
        type(page, "Password", "wrong-password")
        click(page, "LOG IN")
        idleUntil { AppTestSupport.allTexts().contains("E-mail or password is wrong.") }
        assertFalse(login.isFinishing)
        assertFalse(app.applicationComponent.provideUserInteractor().isLoggedIn)
    }

    @Test
    fun socialButtonsHandOverToTheirSignInServices() {
        val login = LoginRegisterSupport.openLogin()
        val page = loginPage(login)
        click(page, "G")
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
            AppTestSupport.nextStarted()?.component?.className)
        click(page, "f")
        assertEquals("com.facebook.FacebookActivity", AppTestSupport.nextStarted()?.component?.className)
        click(page, "A")
        var apple: Intent? = null
        idleUntil { AppTestSupport.nextStarted()?.also { apple = it } != null }
        assertEquals(Intent.ACTION_VIEW, apple?.action)
        assertEquals("appleid.apple.com", apple?.data?.host)
        assertEquals("ch.mystore.android.signin", apple?.data?.getQueryParameter("client_id"))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).resultCode)
    }
}
