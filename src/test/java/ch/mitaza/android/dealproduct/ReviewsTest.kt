package ch.mitaza.android.dealproduct

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.AppTestSupport.idleUntil
import ch.mitaza.android.AppTestSupport.texts
import ch.mitaza.android.presentation.dealproduct.view.CityDealActivity
import ch.mystore.android.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

@RunWith(AndroidJUnit4::class)
class ReviewsTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
    }

    @Test
    fun reviewsOfADealAreNarrowedByStars() {
        val main = DealSteps.startMain()
        val page = AppTestSupport.start(CityDealActivity::class.java,
            CityDealActivity.buildIntent(main, null, "zurich", 201, 0L))
        AppTestSupport.waitForText(page, "Spa day for two, weekend")
        page.findViewById<View>(R.id.customer_reviews_view).performClick()
        val reviews = DealSteps.follow("ReviewsActivity")
        val shown = AppTestSupport.waitForText(reviews, "Crowded on Sunday.")
        assertTrue(shown.contains("A relaxing day."))

        reviews.findViewById<RecyclerView>(R.id.recycler_view).findViewById<View>(R.id.tv_filter).performClick()
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val labels = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        assertTrue(labels == listOf("All", "3 stars", "5 stars"))
        val five = labels.indexOfFirst { it.startsWith("5") }
        list.performItemClick(list.adapter.getView(five, null, list), five, five.toLong())
        idleUntil { !texts(reviews).contains("Crowded on Sunday.") && texts(reviews).contains("A relaxing day.") }
        assertFalse(texts(reviews).contains("Crowded on Sunday."))
    }
}
