/*
 * Exercises the product page as a collection grid opens it, against the test shop server.
 * openProduct starts the main screen for a session and waits for the title, and chooseVariant goes
 * through the selector's AlertDialog. Each test then checks one outcome. These are the cart
 * holding the chosen variant and quantity, the server's limit message on a second add, the link in
 * the share chooser, and the position passed between the page and the gallery.
 */
package ch.mitaza.android.dealproduct

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager.widget.ViewPager
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.AppTestSupport.idleUntil
import ch.mitaza.android.AppTestSupport.texts
import ch.mitaza.android.dealproduct.DealSteps.serverCart
import ch.mitaza.android.presentation.dealproduct.view.ProductActivity
import ch.mystore.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AndroidJUnit4::class)
class ProductPageTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
    }

    /** The product page as the collection's grid opens it (CollectionViewModel), once it shows the product. */
    private fun openProduct(productId: Long, title: String): ProductActivity {
        val main = DealSteps.startMain()
        val page = AppTestSupport.start(ProductActivity::class.java,
            ProductActivity.buildIntent(main, "fashion", 101, productId, 0L))
        AppTestSupport.waitForText(page, title)
        return page
    }

    /** Picks a row of the variant dialog the selector opened. */
    private fun chooseVariant(page: Activity, label: String) {
        page.findViewById<View>(R.id.tv_variant_selector).performClick()
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Rows are matched by the ProductVariant's title rather than by position; first throws if
        // no variant carries that label.
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as ch.mitaza.android.presentation.dealproduct.data.ProductVariant).title == label }
        list.performItemClick(list.adapter.getView(row, null, list), row, row.toLong())
        // The selector showing the label is the sign that the page took the choice.
        idleUntil { page.findViewById<TextView>(R.id.tv_variant_selector).text == label }
    }

    private fun addToCart(page: Activity) {
        page.findViewById<View>(R.id.product_add_to_cart_button).performClick()
    }

    @Test
    fun chosenSizeAndQuantityGoToTheCart() {
        val page = openProduct(1001, "Merino pullover")
        assertTrue(texts(page).containsAll(listOf("Nordlicht", "59.90", "119.00", "-50%", "CHF 9.90 shipping", "2-4 working days")))
        chooseVariant(page, "L")
        page.findViewById<View>(R.id.ib_increment).performClick()
        // One tap on increment must show 2, the same quantity the server's item is checked for
        // below.
        idleUntil { page.findViewById<TextView>(R.id.tv_quantity).text == "2" }
        addToCart(page)
        // Adding opens CartActivity; started asserts that and takes the intent, and only then is
        // the server cart read.
        DealSteps.started("CartActivity")
        val item = serverCart().items.single()
        assertEquals(100113L, item.productId)
        assertEquals(2, item.qty)
        // The safe call covers a page without the badge view; the wait lasts until the badge shows
        // the added quantity.
        idleUntil { page.findViewById<TextView>(R.id.tv_cart_item_count)?.text == "2" }
    }

    @Test
    fun aSecondAddPastTheLimitShowsTheServersMessage() {
        val page = openProduct(1001, "Merino pullover")
        // Two increments make the first add a quantity of 3, and the second add then tries to go
        // beyond it.
        repeat(2) { page.findViewById<View>(R.id.ib_increment).performClick() }
        addToCart(page)
        DealSteps.started("CartActivity")
        // The second click waits until the button is enabled again after the first add.
        idleUntil { page.findViewById<View>(R.id.product_add_to_cart_button).isEnabled }
        addToCart(page)
        // The limit message comes in a platform android.app.AlertDialog, unlike the AppCompat
        // dialog of the variant selector.
        idleUntil { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        assertEquals("You can buy at most 3 of this product.", message)
        // The refused add leaves the cart at the quantity of the first add.
        assertEquals(3, serverCart().items.single().qty)
    }

    @Test
    fun shareSendsTheProductsLink() {
        val page = openProduct(1001, "Merino pullover")
        shadowOf(page).clickMenuItem(R.id.action_share)
        // Share must start a chooser that wraps an intent whose text holds the link; the check
        // only asks that the link contains the product id.
        val chooser = AppTestSupport.nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val link = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        assertTrue(link, link!!.contains("1001"))
    }

    @Test
    fun galleryOpensAtTheTappedPictureAndReturnsItsPosition() {
        val page = openProduct(1001, "Merino pullover")
        val pager = page.findViewById<View>(R.id.gallery_view).findViewById<ViewPager>(R.id.sold_item_view_pager)
        pager.currentItem = 1
        idleUntil { pager.childCount == 2 }
        // ViewPager adds the shown page first, then its neighbour: the second child is picture 2.
        pager.getChildAt(1).performClick()
        // GalleryActivity must open at the index of the tapped picture.
        val gallery = DealSteps.follow("GalleryActivity")
        val galleryPager = gallery.findViewById<ViewPager>(R.id.sold_item_view_pager)
        assertEquals(1, galleryPager.currentItem)
        galleryPager.currentItem = 0
        // Going back with another picture shown must give RESULT_OK and that picture's index under
        // key_position.
        gallery.onBackPressed()
        val result = shadowOf(gallery)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(0, result.resultIntent.getIntExtra("key_position", -1))
        // The product pager is moved off 0 first, so onActivityReenter has to move it back for the
        // last assertion to pass.
        pager.currentItem = 1
        page.onActivityReenter(result.resultCode, result.resultIntent)
        assertEquals(0, pager.currentItem)
    }
}
