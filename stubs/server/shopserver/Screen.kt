// Reads a screen as a person sees it; used by the start command and the tests.
package shopserver

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/** The texts a person sees: visible text views and Compose texts, in screen order. */
fun screenTexts(view: View): List<String> {
    if (view.visibility != View.VISIBLE) return emptyList()
    val out = mutableListOf<String>()
    if (view is ViewRootForTest) {
        // A device lays out at its next frame; Robolectric draws no frames, so lay out what is pending.
        if (view.hasPendingMeasureOrLayout) view.measureAndLayoutForTest()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out.add(it.text) }
            node.children.forEach { walk(it) }
        }
        walk(view.semanticsOwner.unmergedRootSemanticsNode)
    }
    if (view is TextView && !view.text.isNullOrBlank()) out.add(view.text.toString())
    if (view is ViewGroup) for (i in 0 until view.childCount) out += screenTexts(view.getChildAt(i))
    return out
}
