package ch.mitaza.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.recyclerview.widget.RecyclerView
import android.view.Choreographer
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.test.core.app.ApplicationProvider
import com.facebook.FacebookSdk
import com.facebook.internal.FacebookInitProvider
import io.reactivex.plugins.RxJavaPlugins
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import shopserver.ShopServer
import shopserver.screenTexts
import kotlin.coroutines.ContinuationInterceptor

/**
 * The program's start for the tests: the shop server's replacement with fresh data, then the
 * activities the program starts, with time for its network calls to answer.
 */
object AppTestSupport {

    fun freshServer(): ShopServer = ShopServer.ensureStarted().also {
        it.reset()
        // Android starts the Facebook SDK's init provider of the manifest with the app; Robolectric doesn't.
        if (!FacebookSdk.isInitialized()) Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        restartComposeDispatcher()
        // Screens of former tests are never detached under Robolectric, so their countdowns tick
        // on; what they post between two tests would run while no app exists.
        RxJavaPlugins.setScheduleHandler { run -> Runnable { if (RuntimeEnvironment.getActivityThread() != null) run.run() } }
    }

    /**
     * Runs the main looper until the condition holds, while the app's background calls answer. A
     * view the condition reads that isn't there yet counts as not yet.
     */
    fun idleUntil(timeoutMillis: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        var notThereYet: NullPointerException? = null
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            try {
                if (condition()) return
            } catch (e: NullPointerException) {
                notThereYet = e
            }
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting", notThereYet)
            Thread.sleep(20)
        }
    }

    /**
     * Robolectric empties the main looper after each test, and with it the dispatch that the
     * process-wide Compose main dispatcher had posted (an endless animation always has one); that
     * dispatcher then waits forever and no screen recomposes. Posts its dispatch and frame again,
     * once the former test's compositions are cancelled: Robolectric doesn't destroy its screens,
     * and their endless animations would keep the looper from ever falling idle.
     */
    fun restartComposeDispatcher() {
        Recomposer.runningRecomposers.value.forEach { info ->
            (info.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(info) as Recomposer).cancel()
        }
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        val callback = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback")
            .apply { isAccessible = true }.get(dispatcher)
        Handler(Looper.getMainLooper()).post(callback as Runnable)
        dispatcher.choreographer.postFrameCallback(callback as Choreographer.FrameCallback)
    }

    /**
     * Like idleUntil, but frames come only as the looper's clock moves on (16 ms a round): a
     * spinner or a pop-up's position watch animates endlessly and would otherwise never let the
     * looper fall idle.
     */
    fun idleFramesUntil(timeoutMillis: Long = 30_000, condition: () -> Boolean) {
        ShadowChoreographer.setPaused(true)
        idleUntil(timeoutMillis) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); condition() }
    }

    /** Every window's root view (the activity's, dialogs' and Compose pop-ups'). */
    fun rootViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return ArrayList(ReflectionHelpers.getField<List<View>>(global, "mViews"))
    }

    /** The Compose nodes of the shown views under a view, unmerged, depth first. */
    fun composeNodes(view: View): List<SemanticsNode> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            out.add(node); node.children.forEach { walk(it) }
        }
        if (view is ViewRootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view is ViewGroup) for (i in 0 until view.childCount) out += composeNodes(view.getChildAt(i))
        return out
    }

    /** Each row of the list, bound as its adapter binds it (laid out or not). */
    fun boundRows(list: RecyclerView): List<RecyclerView.ViewHolder> {
        val adapter = list.adapter ?: return emptyList()
        return (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }
        }
    }

    /** This test device counts as the given one at the server (X-Device-Id). */
    fun useDevice(id: String) {
        ApplicationProvider.getApplicationContext<android.app.Application>().getSharedPreferences("uid", Context.MODE_PRIVATE)
            .edit().putString("unique_id", id).commit()
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** The next activity the program asked the system to start. */
    fun nextStarted(): Intent? =
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity

    fun texts(activity: Activity): List<String> = screenTexts(activity.window.decorView)

    /** The texts of every window (the activities', dialogs' and pop-ups'). */
    fun allTexts(): List<String> = rootViews().flatMap { screenTexts(it) }

    /** Waits until the screen shows the text, and returns all texts. */
    fun waitForText(activity: Activity, text: String): List<String> {
        idleUntil { texts(activity).any { it.contains(text) } }
        return texts(activity)
    }
}
