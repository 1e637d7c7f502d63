/*
 * Tests the payment method screen reached from the checkout, where Anna's saved Visa card ending
 * 4242 is chosen: deleting that card, and entering and choosing a new Mastercard. One helper opens
 * the checkout and follows to the payment method screen; the other opens the picker dialog
 * fragment and finds a row by its text. Results go back to the checkout through
 * ShopSteps.returnResult. The saved cards are checked through the alias interactor as well as on
 * screen.
 */
package ch.mitaza.android.checkout

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.AppTestSupport.idleUntil
import ch.mitaza.android.AppTestSupport.waitForText
import ch.mitaza.android.checkout.ShopSteps.component
import ch.mitaza.android.checkout.ShopSteps.dialogMessage
import ch.mystore.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopserver.screenTexts

@RunWith(AndroidJUnit4::class)
class PaymentMethodTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
    }

    /** From the checkout with the saved card chosen, to the payment method screen. */
    private fun openPaymentMethods(): Pair<Activity, Activity> {
        val checkout = ShopSteps.openCheckout(1003L to 100301L)
        // Waiting for 4242 makes sure the saved card has loaded before the screen is opened.
        waitForText(checkout, "4242")
        checkout.findViewById<View>(R.id.payment_method_view).performClick()
        val methods = ShopSteps.follow("PaymentMethodActivity")
        waitForText(methods, "4242")
        return checkout to methods
    }

    /** Opens the picker and returns the row that shows the text. */
    private fun pickerRow(methods: Activity, text: String): View {
        methods.findViewById<View>(R.id.ll_fake_spinner).performClick()
        // The picker is a dialog fragment tagged payment_picker; its view exists only after the
        // fragment has been created, hence the wait.
        idleUntil { (methods as FragmentActivity).supportFragmentManager.findFragmentByTag("payment_picker")?.view != null }
        // The fragment's root view is the RecyclerView itself.
        val list = ((methods as FragmentActivity).supportFragmentManager.findFragmentByTag("payment_picker") as DialogFragment).view as RecyclerView
        list.measure(0, 0)
        // Measuring and laying out the list by hand, in a 1000 by 3000 box, makes it create the
        // child rows to search.
        list.layout(0, 0, 1000, 3000)
        // A row matches when any of its texts contains the string, so 4242 finds the saved card.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { screenTexts(it).any { t -> t.contains(text) } }
    }

    @Test
    fun savedCardIsDeleted() {
        val (_, methods) = openPaymentMethods()
        pickerRow(methods, "4242").findViewById<View>(R.id.iv_delete).performClick()
        // The question names the brand and the last four digits.
        assertEquals("Delete the card Visa •••• 4242?", dialogMessage())
        ShopSteps.pressOk()
        // Waits until the server side lists no saved card.
        idleUntil { component.provideAliasInteractor().getAliases().blockingGet().creditCards.isEmpty() }
        // The deleted card was chosen: the first method left, a new Visa card, takes its place.
        idleUntil { methods.findViewById<View>(R.id.credit_card_input).visibility == View.VISIBLE }
        // tv_1 shows the brand of the method that took the deleted card's place.
        assertEquals("Visa", methods.findViewById<TextView>(R.id.tv_1).text.toString())
    }

    @Test
    fun newCardIsValidatedAndChosen() {
        val (checkout, methods) = openPaymentMethods()
        // Choosing Mastercard shows the card input form.
        pickerRow(methods, "Mastercard").performClick()
        idleUntil { methods.findViewById<View>(R.id.credit_card_input).visibility == View.VISIBLE }

        // The camera scan can't run here; the screen says so and the number is typed.
        methods.findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        shadowOf(methods.application).grantPermissions(Manifest.permission.CAMERA)
        // With the camera granted, the permission result is passed in directly with request code
        // 341, which leads to the scan attempt and its failure toast.
        methods.onRequestPermissionsResult(341, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("Scanning failed", ShadowToast.getTextOfLatestToast())

        methods.findViewById<EditText>(R.id.et_name).setText("Anna Muster")
        val number = methods.findViewById<EditText>(R.id.et_number)
        // Fails the Luhn check; it is one digit off the valid 5555555555554444 used next.
        number.setText("5555555555554445")
        methods.findViewById<EditText>(R.id.et_date).setText("1230")
        methods.findViewById<EditText>(R.id.et_cvv).setText("012")
        methods.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals("Please enter a valid card number.", number.error)
        // A bad number sets the field error and keeps the screen open.
        assertTrue(!methods.isFinishing)

        number.setText("5555555555554444")
        methods.findViewById<View>(R.id.btn_ok).performClick()
        // A valid card finishes the screen, with its result set for the checkout.
        assertTrue(methods.isFinishing)
        ShopSteps.returnResult(checkout, methods)
        // The checkout now names the new card's brand.
        idleUntil { checkout.findViewById<TextView>(R.id.tv_payment_method_type).text == "Mastercard" }

        // Back on the payment method screen, the typed card is filled in again, its CVV whole.
        checkout.findViewById<View>(R.id.payment_method_view).performClick()
        val again = ShopSteps.follow("PaymentMethodActivity")
        // Waits for the number to be filled in again before the CVV is read.
        idleUntil { again.findViewById<EditText>(R.id.et_number).text.isNotEmpty() }
        assertEquals("012", again.findViewById<EditText>(R.id.et_cvv).text.toString())
    }
}
