package ch.mitaza.android.search

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import ch.mitaza.android.AppTestSupport
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Acts on a Compose screen as a person would, through its semantics (taps, typing, the keyboard's action). */
object ComposeScreen {

    private fun roots(view: View): List<SemanticsNode> = when {
        view is ViewRootForTest -> {
            if (view.hasPendingMeasureOrLayout) view.measureAndLayoutForTest()
            listOf(view.semanticsOwner.unmergedRootSemanticsNode)
        }
        view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun texts(node: SemanticsNode): List<String> =
        all(node).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun nodes(activity: Activity) = roots(activity.window.decorView).flatMap { all(it) }

    /** Taps the innermost clickable holding the text (the n-th such one), scrolling down to it. */
    fun click(activity: Activity, text: String, index: Int = 0) {
        AppTestSupport.idleUntil { clickables(activity, text).size > index || scrollFurther(activity) }
        clickables(activity, text)[index].config[SemanticsActions.OnClick].action!!.invoke()
        frames(activity)
    }

    private fun clickables(activity: Activity, text: String) = nodes(activity)
        .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && texts(it).any { t -> t.trim() == text } }
        .filter { n -> n.children.flatMap { all(it) }.none { c -> c.config.getOrNull(SemanticsActions.OnClick) != null && texts(c).any { t -> t.trim() == text } } }

    /** Taps the clickable whose content description is given. */
    fun clickIcon(activity: Activity, description: String) {
        fun described(n: SemanticsNode) = all(n).any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true }
        AppTestSupport.idleUntil { nodes(activity).any { it.config.getOrNull(SemanticsActions.OnClick) != null && described(it) } }
        nodes(activity).last { it.config.getOrNull(SemanticsActions.OnClick) != null && described(it) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        frames(activity)
    }

    /** Taps the button without text in the row that shows the text (an icon button beside it). */
    fun clickBeside(activity: Activity, text: String) {
        val label = nodes(activity).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.startsWith(text) } }
        nodes(activity).first {
            it.config.getOrNull(SemanticsActions.OnClick) != null && texts(it).isEmpty() &&
                it.boundsInRoot.center.y in label.boundsInRoot.top..label.boundsInRoot.bottom
        }.config[SemanticsActions.OnClick].action!!.invoke()
        frames(activity)
    }

    /** Lets the screen run frames of 16 ms (by default a second, so a screen change settles), laying out what changed, as a device would. */
    fun frames(activity: Activity, count: Int = 60) = repeat(count) {
        roots(activity.window.decorView)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }

    /** Taps into the n-th text field, then replaces its text, one key at a time as a keyboard does. */
    fun type(activity: Activity, text: String, index: Int = 0) {
        fun field() = nodes(activity).filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index]
        AppTestSupport.idleUntil { nodes(activity).count { it.config.getOrNull(SemanticsActions.SetText) != null } > index }
        field().config[SemanticsActions.RequestFocus].action!!.invoke()
        frames(activity)
        for (typed in if (text.isEmpty()) listOf("") else text.indices.map { text.take(it + 1) }) {
            field().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(typed))
            frames(activity, 2)
        }
        frames(activity)
    }

    /** Swipes a list that can scroll further down by a few rows; false, as the awaited thing is still missing. */
    private fun scrollFurther(activity: Activity): Boolean {
        nodes(activity).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange).let { it != null && it.value() < it.maxValue() } }
            ?.let { it.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 150f); frames(activity) }
        return false
    }

    /** Swipes the first scrolling list up (by up to the given pixels). */
    fun scroll(activity: Activity, pixels: Float = 2000f) {
        nodes(activity).first { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null && it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            .config[SemanticsActions.ScrollBy].action!!.invoke(0f, pixels)
        frames(activity, 60)
    }

    /** Presses the keyboard's action key (search) in the text field. */
    fun pressImeAction(activity: Activity) {
        nodes(activity).first { it.config.getOrNull(SemanticsActions.OnImeAction) != null }
            .config[SemanticsActions.OnImeAction].action!!.invoke()
        frames(activity)
    }

    fun dump(activity: Activity) = nodes(activity).joinToString("\n") { "${it.id} ${it.boundsInRoot} ${it.config}" }
}
