/*
 * Tests logging in from the drawer's login screen. The cases are e-mail and password through the
 * Compose form, the form's own required-field message, and the server's error for a wrong
 * password. The social buttons each start their provider's screen. For Apple, the test plays the
 * browser itself: it builds an unsigned token, posts it to the redirect_uri named in the authorize
 * intent, and opens the Location it is sent to as a deep link. The resulting intent is handed to
 * the open login screen through onNewIntent. Afterwards the login screen's result is passed back
 * to the drawer by hand.
 */
package ch.mitaza.android.loginregister

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.ScreenSteps
import ch.mitaza.android.loginregister.LoginRegisterSupport.app
import ch.mitaza.android.loginregister.LoginRegisterSupport.click
import ch.mitaza.android.loginregister.LoginRegisterSupport.idleUntil
import ch.mitaza.android.loginregister.LoginRegisterSupport.loginPage
import ch.mitaza.android.loginregister.LoginRegisterSupport.type
import ch.mitaza.android.presentation.deeplink.entrypoint.view.DeepLinksEndpointActivity
import ch.mitaza.android.presentation.loginregister.main.view.LoginRegisterActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Base64

@RunWith(AndroidJUnit4::class)
class LoginTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
        // Each test class picks a device id. PinVerificationTest uses a different one and goes
        // through a PIN step that this class does not.
        AppTestSupport.useDevice("anna-phone")
    }

    @Test
    fun logsInWithEmailAndPasswordFromTheDrawer() {
        val login = LoginRegisterSupport.openLogin()
        val page = loginPage(login)
        LoginRegisterSupport.logIn(page, "anna@example.com", "Secret123!")
        idleUntil { login.isFinishing }
        assertEquals("You are logged in.", ShadowToast.getTextOfLatestToast())
        // The logged-in e-mail is read from the app's own user interactor, not from the screen.
        assertEquals("anna@example.com", app.applicationComponent.provideUserInteractor().userEmail)
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndEmptyEmailTheForms() {
        val login = LoginRegisterSupport.openLogin()
        val page = loginPage(login)
        // Only the password is typed and the e-mail is left empty, so the form shows its
        // required-field message.
        type(page, "Password", "Secret123!")
        click(page, "LOG IN")
        idleUntil { LoginRegisterSupport.composeTexts(page).contains("This field is required.") }

        LoginRegisterSupport.logIn(page, "anna@example.com", "wrong-password")
        idleUntil { AppTestSupport.allTexts().contains("E-mail or password is wrong.") }
        // After the server's error the login screen stays open and no user is stored.
        assertFalse(login.isFinishing)
        assertFalse(app.applicationComponent.provideUserInteractor().isLoggedIn)
    }

    @Test
    fun socialButtonsHandOverToTheirSignInServicesAndAppleAnswersBack() {
        val main = LoginRegisterSupport.startMain()
        val login = LoginRegisterSupport.openLogin(main)
        // Popping the drawer's for-result request now keeps it apart from later starts made by the
        // login page. Its requestCode is used at the end to return the login screen's result.
        val asked = shadowOf(main).nextStartedActivityForResult // the drawer's request for the login screen
        val page = loginPage(login)
        // Each social button starts an activity. nextStarted consumes it, so each assert sees only
        // the start made by the latest click.
        click(page, "G")
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
            AppTestSupport.nextStarted()?.component?.className)
        click(page, "f")
        assertEquals("com.facebook.FacebookActivity", AppTestSupport.nextStarted()?.component?.className)
        click(page, "A")
        var apple: Intent? = null
        // The Apple intent may only be started after more looper work. So this polls until one is
        // started and keeps it in apple.
        idleUntil { AppTestSupport.nextStarted()?.also { apple = it } != null }
        assertEquals(Intent.ACTION_VIEW, apple?.action)
        assertEquals("appleid.apple.com", apple?.data?.host)
        assertEquals("ch.mystore.android.signin", apple?.data?.getQueryParameter("client_id"))
        // Nothing has set a result yet, so the login screen's result is still RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).resultCode)

        // Apple's answer: a token that names no e-mail is refused, Anna's logs her in (the name
        // Noël puts a "_" of base64url in the token's payload).
        answerApple(login, apple!!, """{"sub":"001"}""")
        // The first answer's claims hold only sub and no e-mail, so the app shows its failure
        // message and stays open.
        idleUntil { AppTestSupport.allTexts().contains("The sign-in with Apple failed: the token names no e-mail.") }
        // The drawer started the login screen for a result, which Android returns to it.
        shadowOf(login).setCallingActivity(main.componentName)
        answerApple(login, apple, """{"sub":"001","email":"anna@example.com","name":"Noël"}""")
        idleUntil { login.isFinishing }
        // Hands the finished login screen's result to the drawer with the drawer's original
        // requestCode. The drawer then shows the user's e-mail.
        shadowOf(main).callOnActivityResult(asked.requestCode, shadowOf(login).resultCode, null)
        idleUntil { ScreenSteps.drawerTexts(main).contains("anna@example.com") }
    }

    /** Plays Apple and the browser: posts Apple's answer to the redirect URL and hands the link it leads to to the app. */
    private fun answerApple(login: Activity, authorize: Intent, claims: String) {
        // Builds a token of JWT form. The header and the claims are each base64url-encoded without
        // padding and joined with a dot. The id_token below then adds a third, literal segment
        // after another dot.
        val token = listOf("""{"alg":"ES256"}""", claims).joinToString(".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }
        val form = FormBody.Builder().add("code", "c0de").add("id_token", "$token.sig").build()
        val post = Request.Builder().url(authorize.data!!.getQueryParameter("redirect_uri")!!).post(form).build()
        // Redirects are turned off so that the server's Location header can be read rather than
        // followed; that header is the app link the browser would open.
        val link = OkHttpClient.Builder().followRedirects(false).build().newCall(post).execute().use { it.header("Location") }
        // Opens the link in the app's deep-link entry activity, as the browser would.
        AppTestSupport.start(DeepLinksEndpointActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        var answer: Intent? = null
        // Each poll moves the looper clock on by 100 ms, so delayed work in the entry activity
        // runs until it starts the next screen.
        idleUntil { ScreenSteps.advance(100); AppTestSupport.nextStarted()?.also { answer = it } != null }
        assertEquals(LoginRegisterActivity::class.java.name, answer?.component?.className)
        // The answer brings the open login screen back to the top (single top): Android hands it to onNewIntent.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(login, answer)
    }
}
