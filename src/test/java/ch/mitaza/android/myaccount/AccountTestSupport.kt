/*
 * Helps the account tests drive the app. Screens are started with the Choreographer paused, so
 * frames come only when idleFramesUntil moves the clock. Clicks are made on Compose text or on
 * classic views, found by text in any window and passed up to the nearest parent that takes
 * clicks. The last alert dialog can be confirmed. It can also call the test server directly, for
 * example to check a sign-in from a device id.
 */
package ch.mitaza.android.myaccount

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.MyApp
import ch.mitaza.android.presentation.myaccount.main.MyAccountActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import shopserver.ShopServer

/** Logging in through the app's own login, and acting on Compose screens and their pop-ups. */
object AccountTestSupport {

    val app: MyApp get() = ApplicationProvider.getApplicationContext()

    /**
     * By default waits up to 15 seconds; the condition is what ends the wait.
     */
    fun idleUntil(timeoutMillis: Long = 15_000, condition: () -> Boolean) =
        AppTestSupport.idleFramesUntil(timeoutMillis, condition)

    /** The account screen on a tab, as the drawer opens it. */
    fun openAccount(tab: MyAccountActivity.Tab): MyAccountActivity =
        start(MyAccountActivity::class.java, MyAccountActivity.buildIntent(app, tab))

    fun <T : Activity> start(type: Class<T>, intent: android.content.Intent): T {
        // Pausing the Choreographer is global, so the pause stays in effect for later code in the
        // same test.
        ShadowChoreographer.setPaused(true)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun rootViews(): List<View> = AppTestSupport.rootViews()

    fun <T : View> findViews(view: View, type: Class<T>): List<T> {
        // Views that are not VISIBLE, whether INVISIBLE or GONE, are skipped with their whole
        // subtree.
        if (view.visibility != View.VISIBLE) return emptyList()
        val out = mutableListOf<T>()
        // The view itself comes before its descendants, so the list is in depth-first order.
        if (type.isInstance(view)) out.add(type.cast(view)!!)
        if (view is ViewGroup) for (i in 0 until view.childCount) out += findViews(view.getChildAt(i), type)
        return out
    }

    /** Clicks the Compose element showing this text (or its nearest clickable parent), in any window. */
    fun clickComposeText(text: String) {
        // Takes the first node, in root-view order, whose own text contains an entry that exactly
        // equals the given text.
        val node = rootViews().flatMap { AppTestSupport.composeNodes(it) }
            .firstOrNull { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
            ?: throw AssertionError("no \"$text\" on screen")
        var n: SemanticsNode? = node
        // Climbs parents until a node has an OnClick action. If none does, n becomes null and !!
        // throws.
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Clicks the (classic) view showing this text, or the nearest parent that takes clicks, in any window. */
    fun clickText(text: String) {
        var view: View = rootViews().flatMap { findViews(it, android.widget.TextView::class.java) }
            .firstOrNull { it.text.toString() == text } ?: throw AssertionError("no \"$text\" on screen")
        // Climbs to the nearest ancestor with a click listener. If none has one, it stops at the
        // root view and clicks that.
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
    }

    /** Presses the positive button of the alert dialog shown last. */
    fun confirmDialog() {
        // Handles both platform and AppCompat alert dialogs; anything else, including no dialog,
        // fails with an AssertionError.
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is android.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            is androidx.appcompat.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            else -> throw AssertionError("no alert dialog: $dialog")
        }.performClick()
    }

    fun <T : Activity> build(intent: android.content.Intent?, type: Class<T>): T {
        // requireNotNull always runs. The class-name check uses Kotlin's assert, which only runs
        // when JVM assertions are enabled.
        requireNotNull(intent) { "nothing was started" }
        assert(intent.component?.className == type.name) { "started ${intent.component}" }
        return start(type, intent)
    }

    /**
     * One client is shared by both server helpers.
     */
    private val http = OkHttpClient()

    /**
     * body!! fails if the response has no body; use closes the response after reading it.
     */
    fun serverGet(url: String): String = http.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }

    /** Status of a sign-in at the server, from the approved phone. */
    fun serverLogin(email: String, password: String): Int {
        // The e-mail and password are put into the JSON text as they are.
        val body = """{"email":"$email","password":"$password"}""".toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url(ShopServer.ensureStarted().apiUrl() + "v4/session").put(body)
            .header("X-Device-Id", "anna-phone").build()
        // Only the HTTP status is returned, for example 200 when the server accepts the sign-in.
        return http.newCall(request).execute().use { it.code }
    }
}
