package ch.mitaza.android.loginregister

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.ScreenSteps
import ch.mitaza.android.MyApp
import ch.mitaza.android.presentation.loginregister.login.view.LoginFragment
import ch.mitaza.android.presentation.loginregister.main.view.LoginRegisterActivity
import ch.mitaza.android.presentation.loginregister.register.view.RegisterFragment
import ch.mitaza.android.presentation.main.view.MainActivity
import org.junit.Assert.assertEquals
import ch.mystore.android.R
import org.robolectric.Robolectric

/** The login screen as a person reaches it from the drawer, and acting on its Compose forms and pop-ups. */
object LoginRegisterSupport {

    val app: MyApp get() = ApplicationProvider.getApplicationContext()

    /**
     * Waits while the looper's clock moves on, so Compose and the pager lay out their changes; frames
     * come only as the clock moves, else the loading dialog's endless spinner never lets the looper idle.
     */
    fun idleUntil(condition: () -> Boolean) = AppTestSupport.idleFramesUntil(condition = condition)

    fun <T : Activity> start(type: Class<T>, intent: Intent?): T {
        assertEquals(type.name, intent?.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun startMain(): MainActivity = AppTestSupport.start(MainActivity::class.java)

    /** From the start: the drawer's "Log in" opens the login screen. */
    fun openLogin(main: MainActivity = startMain()): LoginRegisterActivity {
        ScreenSteps.clickDrawerItem(main, "Log in")
        return start(LoginRegisterActivity::class.java, AppTestSupport.nextStarted())
    }

    fun loginPage(activity: LoginRegisterActivity): View = page(activity, LoginFragment::class.java)

    fun registerPage(activity: LoginRegisterActivity): View = page(activity, RegisterFragment::class.java)

    /** The window on top (a dialog or pop-up when one is open). */
    fun topWindow(): View = AppTestSupport.rootViews().last()

    /** The pager's page of that tab, once the pager has laid it out. */
    private fun page(activity: LoginRegisterActivity, type: Class<*>): View {
        idleUntil { activity.supportFragmentManager.fragments.any { type.isInstance(it) && it.view != null } }
        return activity.supportFragmentManager.fragments.first { type.isInstance(it) }.requireView()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun texts(node: SemanticsNode): List<String> =
        all(node).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** The Compose nodes in the view, or in every window when no view is given. */
    private fun nodes(view: View?) = (view?.let { listOf(it) } ?: AppTestSupport.rootViews()).flatMap { AppTestSupport.composeNodes(it) }

    /** Types into the text field labelled so (e.g. "Email"). */
    fun type(view: View?, label: String, text: String) {
        idleUntil { field(view, label) != null }
        field(view, label)!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idleUntil { true }
    }

    private fun field(view: View?, label: String) =
        nodes(view).firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null && texts(it).contains(label) }

    /** Fills the login page's e-mail and password and taps its log-in button. */
    fun logIn(page: View, email: String, password: String) {
        type(page, "Email", email)
        type(page, "Password", password)
        click(page, "LOG IN")
    }

    /** Taps the innermost clickable holding the text. */
    fun click(view: View?, text: String) {
        idleUntil { clickable(view, text) != null }
        clickable(view, text)!!.config[SemanticsActions.OnClick].action!!.invoke()
        idleUntil { true }
    }

    /** The clickable showing the text. */
    fun node(view: View?, text: String): SemanticsNode = clickable(view, text) ?: throw AssertionError("no $text")

    fun composeTexts(view: View?): List<String> = nodes(view).flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
    }

    private fun clickable(view: View?, text: String) = nodes(view)
        .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && texts(it).any { t -> t.trim() == text } }
        .lastOrNull()
}
