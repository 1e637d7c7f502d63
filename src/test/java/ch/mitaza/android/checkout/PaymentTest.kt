/*
 * Tests confirming the payment from the checkout with Anna's saved card. Nothing happens while the
 * terms are unticked, the payment fails when the payment service does not pay, and the success
 * screen appears when it does. A test hook on PaymentProcessAndroid supplies a paid transaction
 * id, and ShopServer is told whether the payment service pays. The hook is cleared after each test
 * so that it does not carry over into the next one.
 */
package ch.mitaza.android.checkout

import android.view.View
import android.widget.CheckBox
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.datatrans.payment.PaymentProcessAndroid
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.AppTestSupport.idleUntil
import ch.mitaza.android.AppTestSupport.waitForText
import ch.mitaza.android.checkout.ShopSteps.dialogMessage
import ch.mystore.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import shopserver.ShopServer

@RunWith(AndroidJUnit4::class)
class PaymentTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
    }

    @After
    fun tearDown() {
        PaymentProcessAndroid.paidTransactionIdForTests = null
    }

    private fun acceptTermsAndConfirm(checkout: android.app.Activity) {
        checkout.findViewById<CheckBox>(R.id.cb_terms_and_conditions).isChecked = true
        checkout.findViewById<View>(R.id.btn_confirm).performClick()
    }

    @Test
    fun unpaidPaymentShowsTheFailureAfterTheTermsAreAccepted() {
        val checkout = ShopSteps.openCheckout(1003L to 100301L)
        // The saved Visa card is chosen; without the terms nothing is paid.
        waitForText(checkout, "4242")
        // Remembers the latest dialog; if the same reference is still the latest later, no new
        // dialog appeared.
        val before = ShadowDialog.getLatestDialog()
        checkout.findViewById<View>(R.id.btn_confirm).performClick()
        // Used as a single idle pass before the dialog is compared.
        idleUntil { true }
        assertSame(before, ShadowDialog.getLatestDialog())

        acceptTermsAndConfirm(checkout)
        assertEquals("The payment was not made.", dialogMessage())
        // After the failed payment the item is still in the server's cart.
        assertEquals(1, ShopSteps.serverCart().items.size)
    }

    @Test
    fun paidPaymentShowsTheSuccessScreen() {
        PaymentProcessAndroid.paidTransactionIdForTests = "T-4711"
        // Both the hook in the app and the server are set so that the payment goes through.
        ShopServer.setPaymentServicePays(true)
        val checkout = ShopSteps.openCheckout(1003L to 100301L)
        waitForText(checkout, "4242")
        acceptTermsAndConfirm(checkout)
        val success = ShopSteps.follow("CheckoutSuccessActivity")
        // 38.90 is the scarf plus shipping; waitForText returns all the texts on the screen.
        val texts = waitForText(success, "CHF 38.90")
        // The texts are used as the assertion message, so a failure shows what was on screen.
        assertTrue(texts.toString(), texts.contains("Transaction number: T-4711"))
        assertTrue(texts.contains("Wool scarf"))
    }
}
