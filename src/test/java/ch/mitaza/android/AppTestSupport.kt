package ch.mitaza.android

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.facebook.FacebookSdk
import com.facebook.internal.FacebookInitProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import shopserver.ShopServer
import shopserver.screenTexts

/**
 * The program's start for the tests: the shop server's replacement with fresh data, then the
 * activities the program starts, with time for its network calls to answer.
 */
object AppTestSupport {

    fun freshServer(): ShopServer = ShopServer.ensureStarted().also {
        it.reset()
        // Android starts the Facebook SDK's init provider of the manifest with the app; Robolectric doesn't.
        if (!FacebookSdk.isInitialized()) Robolectric.setupContentProvider(FacebookInitProvider::class.java)
    }

    /** Runs the main looper until the condition holds, while the app's background calls answer. */
    fun idleUntil(timeoutMillis: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            Thread.sleep(20)
        }
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** The next activity the program asked the system to start. */
    fun nextStarted(): Intent? =
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity

    fun texts(activity: Activity): List<String> = screenTexts(activity.window.decorView)

    /** Waits until the screen shows the text, and returns all texts. */
    fun waitForText(activity: Activity, text: String): List<String> {
        idleUntil { texts(activity).any { it.contains(text) } }
        return texts(activity)
    }
}
