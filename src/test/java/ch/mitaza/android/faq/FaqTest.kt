/*
 * Checks the FAQ list and its answer screen against the test shop server. The test binds every row
 * through the adapter directly, taps the second question's button and opens the FaqDetailsActivity
 * that the tap started. It then reads the HTML last loaded into the WebView found under the
 * description view.
 */
package ch.mitaza.android.faq

import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.ScreenSteps
import ch.mitaza.android.presentation.faq.view.FaqActivity
import ch.mitaza.android.presentation.faq.view.FaqDetailsActivity
import ch.mystore.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import shopserver.screenTexts

@RunWith(AndroidJUnit4::class)
class FaqTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
    }

    @Test
    fun faqListsTheQuestionsAndOpensOneAnswer() {
        val faq = AppTestSupport.start(FaqActivity::class.java)
        val list = faq.findViewById<RecyclerView>(R.id.recycler_view)
        AppTestSupport.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val adapter = list.adapter!!
        // Each row is created and bound by hand, so rows the RecyclerView has not laid out are
        // read as well.
        val rows = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }
        }
        assertEquals(listOf("When will my order arrive?", "Can I return an item?", "How do vouchers work?"),
            rows.flatMap { screenTexts(it.itemView) })

        rows[1].itemView.findViewById<android.view.View>(R.id.btn_question).performClick()

        val details = ScreenSteps.openStarted(FaqDetailsActivity::class.java)
        assertTrue(AppTestSupport.texts(details).contains("Can I return an item?"))
        val web = details.findViewById<android.view.View>(R.id.web_view_description_view)
        // The answer is loaded with loadDataWithBaseURL, so its text is read from the shadow's
        // record of that call rather than from a URL.
        val answer = shadowOf(findWebView(web)!!).lastLoadDataWithBaseURL.data
        assertTrue(answer, answer.contains("within 30 days"))
    }

    /**
     * Depth-first search for the first WebView in a view tree, the view itself included; returns
     * null when the tree holds none.
     */
    private fun findWebView(view: android.view.View): WebView? = when (view) {
        is WebView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
