/*
 * Tests registration on the register tab of the drawer's login screen. A new user fills e-mail and
 * password, picks a city from a pop-up and a salutation, and registers. The test then reads the
 * stored profile from the server and logs in with the new account on a fresh login screen. A
 * second test checks that the password rule keeps the button disabled, and that a taken e-mail
 * shows the server's message. The tab itself is a classic view, so it is found by walking the view
 * tree, while the form is Compose.
 */
package ch.mitaza.android.loginregister

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.loginregister.LoginRegisterSupport.app
import ch.mitaza.android.loginregister.LoginRegisterSupport.click
import ch.mitaza.android.loginregister.LoginRegisterSupport.idleUntil
import ch.mitaza.android.loginregister.LoginRegisterSupport.registerPage
import ch.mitaza.android.loginregister.LoginRegisterSupport.type
import ch.mitaza.android.presentation.loginregister.main.view.LoginRegisterActivity
import ch.mystore.android.R
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import shopserver.ShopServer

@RunWith(AndroidJUnit4::class)
class RegisterTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
        // Registration and the follow-up login use their own device id.
        AppTestSupport.useDevice("new-users-phone")
    }

    @Test
    fun registersANewUserWhoCanThenLogIn() {
        val screen = openRegisterTab()
        val page = registerPage(screen)
        type(page, "Email", "nina@example.com")
        type(page, "Password", "Sommer2024!")
        click(page, "Choose a city")
        // The city list opens in a pop-up, so null searches the Compose nodes of every window.
        click(null, "Zürich")
        click(page, "Mrs")
        click(page, "REGISTER")
        idleUntil { screen.isFinishing }
        assertEquals("You are logged in.", ShadowToast.getTextOfLatestToast())
        val token = app.applicationComponent.provideTokenInteractor().token
        val request = Request.Builder().url(ShopServer.ensureStarted().apiUrl() + "v2/user").header("X-Session-Token", token).build()
        val user = JsonParser.parseString(OkHttpClient().newCall(request).execute().use { it.body!!.string() }).asJsonObject
        // The server stores the chosen city as "41" and the "Mrs" choice as "female"; both are
        // read back from the session's user.
        assertEquals("41", user["city"].asString)
        assertEquals("female", user["gender"].asString)

        // The new account logs in on the login tab.
        val login = LoginRegisterSupport.start(LoginRegisterActivity::class.java, LoginRegisterActivity.buildIntent(app, null))
        val loginPage = LoginRegisterSupport.loginPage(login)
        LoginRegisterSupport.logIn(loginPage, "nina@example.com", "Sommer2024!")
        idleUntil { login.isFinishing }
    }

    @Test
    fun theRequiredPasswordRuleGatesTheButtonAndATakenEmailShowsTheServersMessage() {
        val screen = openRegisterTab()
        val page = registerPage(screen)
        type(page, "Email", "anna@example.com")
        type(page, "Password", "short")
        // The rule hint is shown while the password "short" is under eight characters.
        assertTrue(LoginRegisterSupport.composeTexts(page).contains("At least 8 characters"))
        // The button counts as disabled when its semantics carry the Disabled property.
        assertTrue(registerButtonDisabled(page))

        type(page, "Password", "LongEnough1")
        assertFalse(registerButtonDisabled(page))
        click(page, "REGISTER")
        idleUntil { AppTestSupport.allTexts().contains("An account with this e-mail already exists. Please log in.") }
        assertFalse(screen.isFinishing)
    }

    /** From the drawer's login screen, the "Register" tab. */
    private fun openRegisterTab(): LoginRegisterActivity {
        val screen = LoginRegisterSupport.openLogin()
        val tabs = screen.findViewById<View>(R.id.sliding_tabs)
        var tab: View? = findText(tabs, "Register")
        // The matching text view may not take clicks itself, so this climbs to the first clickable
        // ancestor. If there is none, tab ends as null and !! fails the test.
        while (tab != null && !tab.isClickable) tab = tab.parent as? View
        tab!!.performClick()
        // isRegister is polled so the test goes on only once the screen reports the register tab.
        idleUntil { screen.isRegister }
        return screen
    }

    private fun findText(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text) return v
        // Depth first: the first match in child order wins, and its view is returned without
        // searching further.
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * node picks the last clickable whose text, trimmed, is exactly "REGISTER", and throws if
     * there is none.
     */
    private fun registerButtonDisabled(page: View): Boolean =
        LoginRegisterSupport.node(page, "REGISTER").config.contains(SemanticsProperties.Disabled)
}
