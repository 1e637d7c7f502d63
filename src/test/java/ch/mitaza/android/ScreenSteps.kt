package ch.mitaza.android

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import ch.mystore.android.R
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import shopserver.screenTexts
import java.time.Duration

/** Steps shared by the settings, information, error and app-state tests. */
object ScreenSteps {

    /** Clicks the drawer row of the main screen that shows the label, as its adapter binds it. */
    fun clickDrawerItem(main: Activity, label: String) {
        val list = main.findViewById<RecyclerView>(R.id.drawer_list)
        AppTestSupport.idleUntil { list.adapter != null && list.adapter!!.itemCount > 0 }
        val row = AppTestSupport.boundRows(list).firstOrNull { screenTexts(it.itemView).contains(label) }
            ?: throw AssertionError("no drawer item $label")
        row.itemView.performClick()
    }

    /** The texts of the drawer's rows, as its adapter binds them. */
    fun drawerTexts(main: Activity): List<String> =
        AppTestSupport.boundRows(main.findViewById<RecyclerView>(R.id.drawer_list)).flatMap { screenTexts(it.itemView) }

    /** The screens started since the last call, in the order the program started them (nextStarted gives the latest first). */
    fun startedScreens(): List<Intent> = generateSequence { AppTestSupport.nextStarted() }.toList().reversed()

    /** Lets the main looper's clock run on, so delayed posts come. */
    fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Builds the activity the program started last, skipping those started before it. */
    fun <T : Activity> openStarted(type: Class<T>): T = startedController(type).get()

    fun <T : Activity> startedController(type: Class<T>): ActivityController<T> {
        var intent: Intent? = null
        AppTestSupport.idleUntil {
            var next = AppTestSupport.nextStarted()
            while (next != null && next.component?.className != type.name) next = AppTestSupport.nextStarted()
            intent = next
            next != null
        }
        return Robolectric.buildActivity(type, intent).setup()
    }
}
