/*
 * Walks through the checkout confirmation screen for a logged-in Anna with the scarf in her cart:
 * applying a discount code, picking a gift, refusing a bad code and switching billing to the
 * shipping address. Each sub-screen is followed from the intent the checkout starts and driven on
 * screen. Its result is then handed back with ShopSteps.returnResult, after which the checkout
 * must show the change. The final state is also read from the server's checkout through the
 * cart-and-checkout API, so the tests check more than the screen.
 */
package ch.mitaza.android.checkout

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.AppTestSupport.idleUntil
import ch.mitaza.android.AppTestSupport.texts
import ch.mitaza.android.AppTestSupport.waitForText
import ch.mitaza.android.checkout.ShopSteps.component
import ch.mitaza.android.checkout.ShopSteps.dialogMessage
import ch.mitaza.android.checkout.ShopSteps.pressOk
import ch.mystore.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CheckoutConfirmationTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
    }

    @Test
    fun discountCodeAndGiftAreApplied() {
        // The scarf (29.00) and its sale's shipping (9.90).
        val checkout = ShopSteps.openCheckout(1003L to 100301L)
        // 29.00 + 9.90 = 38.90 before any discount.
        waitForText(checkout, "38.90")

        checkout.findViewById<View>(R.id.btn_enter_discount_code).performClick()
        val code = ShopSteps.follow("DiscountCodeActivity")
        code.findViewById<EditText>(R.id.et_discount_code).setText("welcome10")
        code.findViewById<View>(R.id.btn_save).performClick()
        // The code is typed in lower case and echoed in upper case.
        assertEquals("The code WELCOME10 has been applied.", dialogMessage())
        pressOk()
        // Hands the code screen's result to the checkout, as Android would on return.
        ShopSteps.returnResult(checkout, code)
        // 10% of the 29.00 subtotal comes off.
        waitForText(checkout, "36.00")
        // 38.90 less 2.90 gives the 36.00 just awaited; the applied code itself is shown too.
        assertTrue(texts(checkout).contains("WELCOME10"))

        checkout.findViewById<View>(R.id.btn_select_gift).performClick()
        val gifts = ShopSteps.follow("GiftSelectActivity")
        val list = gifts.findViewById<RecyclerView>(R.id.recycler_view)
        // Exactly one gift is offered.
        idleUntil { list.childCount == 1 }
        // Selection happens on the checked text view inside the row, not on the row itself.
        list.getChildAt(0).findViewById<View>(R.id.checked_text_view).performClick()
        gifts.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("Your choice has been saved.", dialogMessage())
        pressOk()
        ShopSteps.returnResult(checkout, gifts)
        // The summary counts the offered and the selected gifts.
        waitForText(checkout, "1 gift available (1 selected)")
        val checkoutNM = component.provideCartAndCheckoutApi().getCheckout().blockingFirst().checkout
        assertEquals(listOf("Tote bag"), checkoutNM.availableGift.filter { it.isSelected }.map { it.label })
        // Both choices are stored on the server, not only on screen.
        assertEquals("WELCOME10", checkoutNM.discountCode)
    }

    @Test
    fun unknownDiscountCodeIsRefusedWithItsMessage() {
        val checkout = ShopSteps.openCheckout(1003L to 100301L)
        checkout.findViewById<View>(R.id.btn_enter_discount_code).performClick()
        val code = ShopSteps.follow("DiscountCodeActivity")
        code.findViewById<View>(R.id.btn_save).performClick()
        // Saving an empty field puts the empty-field error on the input.
        assertEquals(checkout.getString(R.string.empty_field_error_message), code.findViewById<EditText>(R.id.et_discount_code).error)

        code.findViewById<EditText>(R.id.et_discount_code).setText("NOPE")
        code.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("The code NOPE is not valid.", dialogMessage())
        // A refused code keeps the code screen open so that it can be corrected.
        assertFalse(code.isFinishing)
    }

    @Test
    fun sameAddressSwitchMakesTheShippingAddressTheBillingOne() {
        // Runs after login and before the cart is filled, giving different shipping and billing
        // addresses so that the switch starts off.
        val checkout = ShopSteps.openCheckout(1003L to 100301L) {
            val addresses = component.provideCheckoutAddressInteractor()
            addresses.setShippingAddress(7001).blockingAwait()
            addresses.setBillingAddress(7002).blockingAwait()
        }
        // Marktgasse 5 belongs to the billing address, since it disappears once billing becomes
        // 7001.
        waitForText(checkout, "Marktgasse 5")
        val switch = checkout.findViewById<CompoundButton>(R.id.switch_same_shipping_address)
        assertFalse(switch.isChecked)

        switch.performClick()
        idleUntil { !texts(checkout).contains("Marktgasse 5") }
        val checkoutNM = component.provideCartAndCheckoutApi().getCheckout().blockingFirst().checkout
        // Billing now has the shipping address's id.
        assertEquals(7001L, checkoutNM.billingAddress!!.id)
    }
}
