// The start command's host part: it starts the shop server's replacement, then the program under
// Robolectric as Android would (MyApp, then the launcher activity, or the VIEW intent of a link),
// starts the activities the program asks for, prints the texts on the screen and writes a
// screenshot. Run it with the README's start command; it is not one of the tests.
package shopserver

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = ShopServer.ensureStarted()
        println("Shop server: " + server.siteUrl())
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Android starts the manifest's content providers with the app (Robolectric doesn't): Facebook's init provider.
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider::class.java)
        val link = System.getProperty("link")
        var intent = if (link.isNullOrEmpty()) {
            app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
        }
        var activity: Activity? = null
        // The host starts each activity the program asks for, as long as it is one of its own.
        for (step in 0 until 10) {
            val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)
                ?.activityInfo?.let { android.content.ComponentName(it.packageName, it.name) }
            if (component == null || component.packageName != app.packageName) {
                println("Asks the system to open: $intent")
                break
            }
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(component.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent.setComponent(component)).setup().get()
            settle()
            // The newest asked-for activity is on top; Android creates those under it only on the way back.
            intent = shadowOf(app).nextStartedActivity ?: break
            shadowOf(app).clearNextStartedActivities()
        }
        val shown = activity ?: return
        println("Screen: " + shown.javaClass.simpleName)
        val root = shown.window.decorView
        screenTexts(root).forEach { println("  " + it) }
        val file = File(System.getProperty("screenshot", "target/screenshot.png"))
        val width = 1080
        val height = 1920
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath)
    }

    /** Lets the program's network calls answer and their results reach the screen. */
    private fun settle() {
        val end = System.currentTimeMillis() + 4000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
