/*
 * Checks the reviews list reached from a product page. Each review must show once, even after the
 * screen is stopped and resumed, and the star filter must narrow the rows while keeping its header
 * and choices. rowTexts binds every row through AppTestSupport.boundRows instead of reading only
 * the laid-out children. filterLabels opens the filter dialog, reads its entries and leaves it
 * open for the test to click.
 */
package ch.mitaza.android.dealproduct

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.AppTestSupport.idleUntil
import ch.mitaza.android.presentation.dealproduct.view.ProductActivity
import ch.mitaza.android.presentation.reviews.view.ReviewsActivity
import ch.mystore.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shopserver.screenTexts

@RunWith(AndroidJUnit4::class)
class ReviewsTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
    }

    /** The texts of all the list's rows, as its adapter binds them. */
    private fun rowTexts(reviews: ReviewsActivity) =
        AppTestSupport.boundRows(reviews.findViewById(R.id.recycler_view)).flatMap { screenTexts(it.itemView) }

    private fun filterLabels(reviews: ReviewsActivity): List<String> {
        // The filter control is looked up inside the RecyclerView, as it is part of the list's
        // rows.
        reviews.findViewById<RecyclerView>(R.id.recycler_view).findViewById<View>(R.id.tv_filter).performClick()
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    }

    @Test
    fun productReviewsShowOnceAndNarrowByStarsUnderTheWholeBreakdown() {
        val main = DealSteps.startMain()
        // The product page as the collection's grid opens it; its reviews are those of its sale.
        val page = AppTestSupport.start(ProductActivity::class.java, ProductActivity.buildIntent(main, "fashion", 101, 1001, 0L))
        AppTestSupport.waitForText(page, "Merino pullover")
        page.findViewById<View>(R.id.customer_reviews_view).performClick()
        // The screen is built from the intent the tap asked for, and the controller is kept so its
        // lifecycle can be driven below.
        val controller = Robolectric.buildActivity(ReviewsActivity::class.java, DealSteps.started("ReviewsActivity")).setup()
        val reviews = controller.get()
        idleUntil { "Colour differs from the photo." in rowTexts(reviews) }
        val rows = reviews.findViewById<RecyclerView>(R.id.recycler_view).adapter!!
        // The item count is held so that the reload after the restart can be checked not to stack
        // rows on top of those shown.
        assertEquals(5, rows.itemCount)

        // Leaving and coming back loads the reviews again in place of those shown.
        controller.pause().stop().restart().resume()
        // Fifty rounds of idling the main looper with short sleeps give the reload time to land,
        // as there is no visible change to wait for.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(5, rows.itemCount)

        val labels = filterLabels(reviews)
        assertEquals(listOf("All", "2 stars", "4 stars", "5 stars"), labels)
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val four = labels.indexOf("4 stars")
        // Picks "4 stars" by its index among the labels read above rather than at a fixed
        // position.
        list.performItemClick(list.adapter.getView(four, null, list), four, four.toLong())
        // Waits both for a 4-star review to show and for a review of another rating to leave, so
        // the list is really filtered and not partly redrawn.
        idleUntil { "Fast delivery." in rowTexts(reviews) && "Very soft and warm." !in rowTexts(reviews) }
        assertTrue(rowTexts(reviews).containsAll(listOf("Good, runs a little small.", "2 stars", "5 stars")))
        assertFalse(rowTexts(reviews).contains("Colour differs from the photo."))
        // The header keeps the breakdown of all the reviews, and the filter can go back to all.
        assertEquals(labels, filterLabels(reviews))
    }
}
