/*
 * Drives the city, travel and deal-of-the-day screens under Robolectric and checks what the
 * server's cart holds afterwards. Each test first starts the main screen so a session exists, then
 * opens a deal activity through its buildIntent. It waits for the variant title, picks that row
 * and taps the add button. The affiliate case instead expects a web page and an empty cart. The
 * deal-of-the-day case expects the first tap to add nothing until a size has been picked in the
 * selector dialog.
 */
package ch.mitaza.android.dealproduct

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.AppTestSupport.idleUntil
import ch.mitaza.android.dealproduct.DealSteps.serverCart
import ch.mitaza.android.presentation.dealproduct.view.CityDealActivity
import ch.mitaza.android.presentation.dealproduct.view.DotdActivity
import ch.mitaza.android.presentation.dealproduct.view.TravelDealActivity
import ch.mystore.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shopserver.screenTexts

@RunWith(AndroidJUnit4::class)
class DealPagesTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
    }

    /** Taps the deal variant whose title is shown. */
    private fun chooseDeal(page: Activity, title: String) {
        val list = page.findViewById<RecyclerView>(R.id.rv_variant_selector)
        // Only rows the RecyclerView has already laid out are searched, and first throws
        // NoSuchElementException if none of them shows the title.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { screenTexts(it).contains(title) }
        row.findViewById<View>(R.id.rlParent).performClick()
        AppTestSupport.idleUntil { true }
    }

    private fun addToCart(page: Activity) {
        val button = page.findViewById<View>(R.id.product_add_to_cart_button)
        // Waits until the page enables the button before clicking it, so the click is not made on
        // a page still loading.
        idleUntil { button.isEnabled }
        button.performClick()
    }

    @Test
    fun cityDealAddsTheChosenVariantAsAGift() {
        val main = DealSteps.startMain()
        // As the city channel's list opens a deal (ChannelViewModelImpl).
        val page = AppTestSupport.start(CityDealActivity::class.java,
            CityDealActivity.buildIntent(main, null, "zurich", 201, 0L))
        AppTestSupport.waitForText(page, "Spa day for two, weekend")
        chooseDeal(page, "Spa day for two, weekend")
        // The name typed here must come back as giftReceiverName on the server's cart item.
        page.findViewById<EditText>(R.id.et_buy_as_gift).setText("Lea")
        addToCart(page)
        // Adding goes through the server asynchronously, so the cart is polled until an item
        // appears; single() then insists on exactly one.
        idleUntil { serverCart().items.isNotEmpty() }
        val item = serverCart().items.single()
        assertEquals("Spa day for two, weekend", item.product!!.title)
        assertEquals("Lea", item.giftReceiverName)
    }

    @Test
    fun travelDealAddsTheChosenRoom() {
        val main = DealSteps.startMain()
        val page = AppTestSupport.start(TravelDealActivity::class.java,
            TravelDealActivity.buildIntent(main, null, "travel", 301, 0L))
        AppTestSupport.waitForText(page, "Junior suite, 3 nights")
        chooseDeal(page, "Junior suite, 3 nights")
        addToCart(page)
        idleUntil { serverCart().items.isNotEmpty() }
        assertEquals("Junior suite, 3 nights", serverCart().items.single().product!!.title)
    }

    @Test
    fun affiliateDealOpensItsWebPage() {
        val main = DealSteps.startMain()
        val page = AppTestSupport.start(TravelDealActivity::class.java,
            TravelDealActivity.buildIntent(main, null, "travel", 302, 0L))
        val button = page.findViewById<TextView>(R.id.product_add_to_cart_button)
        // For an affiliate deal the add button's label turns into the go-to-affiliate string, and
        // waiting for it shows the deal has loaded as such.
        idleUntil { button.text == page.getString(R.string.btn_go_to_affiliate) }
        addToCart(page)
        // follow checks the started activity's class name and builds it, so its WebView's last
        // loaded URL can be read through the Robolectric shadow.
        val web = DealSteps.follow("AffiliateDealWebViewActivity")
        val url = shadowOf(web.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl
        assertTrue(url, url.endsWith("/pages/partner"))
        // Nothing may reach the cart when the deal only links out to the partner page.
        assertTrue(serverCart().items.isEmpty())
    }

    @Test
    fun dealOfTheDayAsksForASizeBeforeAdding() {
        val main = DealSteps.startMain()
        val page = AppTestSupport.start(DotdActivity::class.java, DotdActivity.buildIntent(main, "dotd", 104))
        AppTestSupport.waitForText(page, "Barista bundle with apron")
        chooseDeal(page, "Barista bundle with apron")
        val button = page.findViewById<TextView>(R.id.product_add_to_cart_button)
        // Until an option is chosen, the button carries the choose-option label, and the click
        // below must leave the server's cart empty.
        idleUntil { button.text == page.getString(R.string.choose_option_new_travel_design) }
        button.performClick()
        idleUntil { true }
        assertTrue(serverCart().items.isEmpty())
        page.findViewById<View>(R.id.tv_variant_selector).performClick()
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Picks the dialog row at position 1; performItemClick needs a row view, so the adapter
        // builds one for that position.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1L)
        // After a choice the label switches to the add-to-cart text, the signal that the next
        // click will add.
        idleUntil { button.text == page.getString(R.string.add_to_cart_button_label) }
        addToCart(page)
        idleUntil { serverCart().items.isNotEmpty() }
        assertEquals(140212L, serverCart().items.single().productId)
    }
}
