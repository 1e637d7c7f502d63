/*
 * Exercises a collection's product list against the local shop server: loading, sorting, size,
 * brand and category filters, quick add to cart, and an unknown collection's error. Product cards
 * are found by walking the recycler view for CollectionItemView, and titles() reads them in screen
 * order. Sort and filter screens are started for a result; choose() builds that screen, taps a
 * row, saves, and feeds the result back so the collection reloads. Cart checks read the server's
 * cart through the app's cart interactor.
 */
package ch.mitaza.android.presentation.collection

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.MyAppBase
import ch.mitaza.android.presentation.categoryfilter.view.CategoryFilterActivity
import ch.mitaza.android.presentation.collection.main.view.CollectionActivity
import ch.mitaza.android.presentation.customviews.CollectionItemView
import ch.mitaza.android.presentation.quickadd.QuickAddToCartActivity
import ch.mitaza.android.presentation.sizefilter.view.SizeFilterActivity
import ch.mitaza.android.presentation.sort.view.SortActivity
import ch.mystore.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Collection 101 "Autumn knitwear" of the seed data; a tall screen shows all its cards. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h2400dp")
class CollectionTest {

    @Before
    fun server() {
        // Called before every test, so each test starts from the server state that freshServer
        // sets up.
        AppTestSupport.freshServer()
    }

    /** Opened with the intent a tap on the collection's channel tile builds (ChannelViewModelImpl). */
    @Test
    fun aCollectionShowsTheServersProducts() {
        val collection = openCollection(101)
        // This unsorted order is the server's; the sort test compares its result against it.
        assertEquals(listOf("Merino pullover", "Cable-knit cardigan", "Wool scarf", "Roll-neck sweater"), titles(collection))
        assertTrue(AppTestSupport.texts(collection).containsAll(listOf("Autumn knitwear", "4 results", "Nordlicht", "119.00", "59.90")))
        // A sold-out card's button shows "Sold out" instead of an add action.
        assertEquals("Sold out", card(collection, "Roll-neck sweater").findViewById<TextView>(R.id.btn).text)
    }

    @Test
    fun sortByPriceChangesTheOrder() {
        val collection = openCollection(101)
        choose<SortActivity>(collection, "Sort", "Price: high to low")
        // Waits for the new first title, because the list reloads only after the result is
        // received.
        AppTestSupport.idleUntil { titles(collection).first() == "Cable-knit cardigan" }
        assertEquals(listOf("Cable-knit cardigan", "Roll-neck sweater", "Merino pullover", "Wool scarf"), titles(collection))
    }

    @Test
    fun sizeAndBrandFiltersNarrowTheProducts() {
        val collection = openCollection(101)
        choose<SizeFilterActivity>(collection, "Size", "M")
        // The result count is the sign that the filtered list has loaded. Filters stack, so Brand
        // narrows the three M results to two.
        AppTestSupport.waitForText(collection, "3 results")
        assertEquals(listOf("Merino pullover", "Cable-knit cardigan", "Roll-neck sweater"), titles(collection))

        choose<SizeFilterActivity>(collection, "Brand", "Nordlicht")
        AppTestSupport.waitForText(collection, "2 results")
        assertEquals(listOf("Merino pullover", "Roll-neck sweater"), titles(collection))
    }

    @Test
    fun categoryFilterNarrowsTheProducts() {
        val collection = openCollection(101)
        choose<CategoryFilterActivity>(collection, "Filter", "Men")
        AppTestSupport.waitForText(collection, "2 results")
        assertEquals(listOf("Wool scarf", "Roll-neck sweater"), titles(collection))
    }

    @Test
    fun quickAddAddsAOneSizeProductAtOnce() {
        val collection = openCollection(101)
        card(collection, "Wool scarf").findViewById<View>(R.id.btn).performClick()
        AppTestSupport.idleUntil { serverCart().isNotEmpty() }
        // A product with one size is added at once, as one unit with id 100301, and no screen is
        // started.
        assertEquals(listOf(100301L to 1), serverCart())
        assertEquals(null, AppTestSupport.nextStarted())
    }

    @Test
    fun quickAddOfAProductWithSizesAddsTheChosenSizeAndQuantity() {
        val collection = openCollection(101)
        card(collection, "Merino pullover").findViewById<View>(R.id.btn).performClick()
        // A product with sizes starts the quick-add screen instead of adding at once.
        val intent = AppTestSupport.nextStarted()!!
        assertEquals(QuickAddToCartActivity::class.java.name, intent.component!!.className)

        val quickAdd = AppTestSupport.start(QuickAddToCartActivity::class.java, intent)
        AppTestSupport.waitForText(quickAdd, "L")
        click(quickAdd.window.decorView, "L")
        quickAdd.findViewById<View>(R.id.ib_increment).performClick()
        AppTestSupport.idleUntil { quickAdd.findViewById<TextView>(R.id.tv_quantity).text == "2" }
        quickAdd.findViewById<View>(R.id.btn_add_to_cart).performClick()
        AppTestSupport.idleUntil { quickAdd.isFinishing }
        // RESULT_OK together with two of the chosen size in the server cart confirms the add.
        assertEquals(Activity.RESULT_OK, shadowOf(quickAdd).resultCode)
        assertEquals(listOf(100113L to 2), serverCart())
    }

    @Test
    fun anUnknownCollectionShowsTheServersMessage() {
        AppTestSupport.start(CollectionActivity::class.java,
            CollectionActivity.buildIntent(ApplicationProvider.getApplicationContext(), null, 999L))
        // The server's error message is shown in a dialog, and the test waits until that dialog is
        // showing.
        AppTestSupport.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("This sale does not exist.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    /**
     * Opens the collection with "fashion" and waits until cards are shown, so callers can read
     * titles right away.
     */
    private fun openCollection(id: Long): CollectionActivity {
        val collection = AppTestSupport.start(CollectionActivity::class.java,
            CollectionActivity.buildIntent(ApplicationProvider.getApplicationContext(), "fashion", id))
        AppTestSupport.idleUntil { titles(collection).isNotEmpty() }
        return collection
    }

    /** Taps the collection's button, taps the row in the screen it opens, saves, and hands the result back. */
    private inline fun <reified T : Activity> choose(collection: Activity, button: String, row: String) {
        click(collection.window.decorView, button)
        // The button starts its screen for a result, and the same request intent is used to build
        // that screen and to deliver its result back.
        val request = shadowOf(collection).nextStartedActivityForResult.intent
        assertEquals(T::class.java.name, request.component!!.className)
        val screen = Robolectric.buildActivity(T::class.java, request).setup().get()
        AppTestSupport.waitForText(screen, row)
        click(screen.window.decorView, row)
        // One idle pass lets the row click take effect before saving.
        AppTestSupport.idleUntil { true }
        screen.findViewById<View>(R.id.btn_save).performClick()
        // The result of the built screen is handed to the collection by hand, with its code and
        // intent, as if the screen had returned.
        shadowOf(collection).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    private fun cards(activity: Activity): List<CollectionItemView> {
        val out = mutableListOf<CollectionItemView>()
        fun walk(v: View) {
            // A matched card is not searched further, so cards are never nested in the result.
            if (v is CollectionItemView) out += v
            else if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.findViewById(R.id.recycler_view))
        return out
    }

    private fun titles(activity: Activity): List<String> =
        cards(activity).map { it.findViewById<TextView>(R.id.tv_title).text.toString() }

    private fun card(activity: Activity, title: String): CollectionItemView =
        cards(activity).first { it.findViewById<TextView>(R.id.tv_title).text == title }

    /** Taps the shown view with this text, through the nearest view that takes clicks. */
    private fun click(root: View, text: String) {
        fun find(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        // Hidden subtrees are skipped, so text that exists only in a hidden view counts as not
        // shown and throws.
        var view: View? = find(root) ?: throw AssertionError("no \"$text\" shown")
        // Climbs to the nearest view that handles clicks, because the label itself may not; if
        // none does, view ends up null and the !! throws.
        while (view != null && !view.hasOnClickListeners() && !view.isClickable) view = view.parent as? View
        view!!.performClick()
    }

    /** The cart the server holds for the app's session: (option id, quantity) per item. */
    private fun serverCart(): List<Pair<Long, Int>> {
        val carts = MyAppBase.getInstance().applicationComponent.provideCartInteractor()
        // Refreshes from the server first, so the read below reflects what the server holds.
        carts.refreshCart().blockingAwait()
        return carts.getCart().blockingFirst().items.map { it.productId to it.qty }
    }
}
