/*
 * Exercises the cart screen against a fresh shop server: changing quantities, deleting rows,
 * editing a gift receiver, the login step before checkout and a seller's minimum order. Items are
 * put in through the app's interactors via ShopSteps, and the cart is opened from the main screen.
 * Each change made on screen is checked in the displayed total and also in the cart the server
 * returns. Rows are found by their text inside a two-level RecyclerView, where outer rows hold
 * inner lists of items, so every lookup first waits for the title to be laid out.
 */
package ch.mitaza.android.checkout

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.AppTestSupport.idleUntil
import ch.mitaza.android.AppTestSupport.texts
import ch.mitaza.android.checkout.ShopSteps.addToCart
import ch.mitaza.android.checkout.ShopSteps.serverCart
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
class CartTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
    }

    /** The cart row of the item whose title is shown. */
    private fun row(cart: Activity, title: String): View {
        val list = cart.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits until some outer row shows the title; without this wait, the first() below could
        // throw NoSuchElementException before the rows are bound.
        idleUntil { (0 until list.childCount).any { screenTexts(list.getChildAt(it)).contains(title) } }
        val category = (0 until list.childCount).map { list.getChildAt(it) }.first { screenTexts(it).contains(title) }
        // The inner list reuses the id recycler_view. Searching from the outer row finds the
        // nested list, not the outer one.
        val items = category.findViewById<RecyclerView>(R.id.recycler_view)
        return (0 until items.childCount).map { items.getChildAt(it) }.first { screenTexts(it).contains(title) }
    }

    /**
     * Reads the discounted total as plain text, for example 98.80.
     */
    private fun total(cart: Activity) =
        cart.findViewById<View>(R.id.cart_summary).findViewById<android.widget.TextView>(R.id.tv_price_discounted).text.toString()

    @Test
    fun quantityAndDeleteChangeTheTotals() {
        val main = ShopSteps.startMain()
        addToCart(1001, 100111)
        addToCart(1003, 100301)
        val cart = ShopSteps.openCart(main)
        // Used only to wait until the scarf row is bound before the totals are read.
        row(cart, "Wool scarf")
        // 59.90 + 29.00 and the sale's 9.90 shipping; the reservation counts down.
        idleUntil { total(cart) == "98.80" }
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.count_down).visibility)
        // Only the minutes are fixed, since the seconds keep running down.
        assertTrue(texts(cart).any { it.startsWith("Reserved for 19:") })
        assertTrue(texts(cart).contains("Merino pullover"))

        // One more scarf at 29.00 brings the total to 98.80 + 29.00 = 127.80.
        row(cart, "Wool scarf").findViewById<View>(R.id.ib_increment).performClick()
        idleUntil { total(cart) == "127.80" }
        // The server's quantity must change too, not just the screen.
        assertEquals(2, serverCart().items.first { it.product!!.title == "Wool scarf" }.qty)

        val pullover = row(cart, "Merino pullover")
        pullover.findViewById<View>(R.id.ib_delete).performClick()
        // Delete first shows a confirm button on the same row; the item is removed only when that
        // button is pressed.
        pullover.findViewById<View>(R.id.btn_confirm_delete).performClick()
        // 127.80 − 59.90 for the pullover leaves 67.90: two scarves at 29.00 plus the 9.90
        // shipping.
        idleUntil { total(cart) == "67.90" }
        assertEquals(listOf("Wool scarf"), serverCart().items.map { it.product!!.title })
    }

    @Test
    fun giftReceiverIsEdited() {
        val main = ShopSteps.startMain()
        // Adds product 2011 through the interactor overload that takes a name, here Lea, which the
        // test then changes to Mia.
        ShopSteps.component.provideCartInteractor().addToCart(2011, "Lea", 1).blockingFirst()
        val cart = ShopSteps.openCart(main)
        val gift = row(cart, "Spa day for two, weekdays")
        gift.findViewById<View>(R.id.btn_edit_gift_receiver).performClick()
        val name = gift.findViewById<EditText>(R.id.et_edit_gift_receiver)
        name.setText("Mia")
        // The new name is submitted through the keyboard's Done action.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // single() also fails unless the cart holds exactly one item.
        idleUntil { serverCart().items.single().giftReceiverName == "Mia" }
    }

    @Test
    fun checkoutAsksALoggedOutPersonToLogInFirst() {
        val main = ShopSteps.startMain()
        addToCart(1003, 100301)
        val cart = ShopSteps.openCart(main)
        row(cart, "Wool scarf")
        cart.findViewById<View>(R.id.btn_checkout).performClick()
        // Checking out while logged out starts the login screen for a result.
        val login = shadowOf(cart).nextStartedActivityForResult
        assertEquals("LoginRegisterActivity", login.intent.component!!.className.substringAfterLast('.'))

        ShopSteps.logInAnna()
        // Passing RESULT_OK back after a real login lets the cart go on to the checkout
        // confirmation.
        shadowOf(cart).receiveResult(login.intent, Activity.RESULT_OK, null)
        ShopSteps.follow("CheckoutConfirmationActivity")
    }

    @Test
    fun checkoutBelowASalesMinimumShowsItsMessage() {
        val main = ShopSteps.startMain()
        // A single pizza keeps the cart below this seller's minimum.
        addToCart(2021, 202101)
        val cart = ShopSteps.openCart(main)
        row(cart, "Pizza Margherita")
        cart.findViewById<View>(R.id.btn_checkout).performClick()
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        // A minimum of 25.00 with 6.50 missing means 18.50 counts toward it.
        assertEquals("Pizza Napoli: Minimum order CHF 25.00: add CHF 6.50 more.",
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    }
}
