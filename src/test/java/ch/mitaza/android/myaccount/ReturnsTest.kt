/*
 * Covers creating and viewing a return from the order details, and checks that a food order offers
 * no return. Each test opens the orders tab and reaches an order's details through orderDetails.
 * The return test fills in the make-return screen, confirms the success dialog, then goes back to
 * the returns tab and opens the new return. The tall h2000dp screen keeps the rows the test taps
 * laid out.
 */
package ch.mitaza.android.myaccount

import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.myaccount.AccountTestSupport.idleUntil
import ch.mitaza.android.AppTestSupport.nextStarted
import ch.mitaza.android.AppTestSupport.texts
import ch.mitaza.android.AppTestSupport.allTexts
import ch.mitaza.android.myaccount.AccountTestSupport.build
import ch.mitaza.android.myaccount.AccountTestSupport.clickText
import ch.mitaza.android.myaccount.AccountTestSupport.confirmDialog
import ch.mitaza.android.myaccount.AccountTestSupport.findViews
import ch.mitaza.android.checkout.ShopSteps
import ch.mitaza.android.myaccount.AccountTestSupport.openAccount
import ch.mitaza.android.presentation.myaccount.main.MyAccountActivity
import ch.mitaza.android.presentation.myaccount.orders.details.OrderDetailsActivity
import ch.mitaza.android.presentation.myaccount.orders.returns.make.OrderMakeReturnActivity
import ch.mitaza.android.presentation.myaccount.orders.returns.view.details.MyReturnActivity
import ch.mystore.android.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h2000dp")
class ReturnsTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
        ShopSteps.logInAnna()
    }

    /**
     * Opens the orders tab, taps the order with this title and builds the details activity from
     * the started intent. It returns only after the title shows in the details, so callers can use
     * the buttons at once.
     */
    private fun orderDetails(name: String): OrderDetailsActivity {
        openAccount(MyAccountActivity.Tab.TAB_ORDERS)
        idleUntil { name in allTexts() }
        clickText(name)
        return build(nextStarted(), OrderDetailsActivity::class.java).also { d -> idleUntil { name in texts(d) } }
    }

    @Test
    fun aReturnMadeForAChosenItemIsListedAndShown() {
        val details = orderDetails("Autumn knitwear")
        details.findViewById<View>(R.id.btn_return).performClick()
        val make = build(nextStarted(), OrderMakeReturnActivity::class.java)
        // Two checkboxes mean the order's item rows have loaded, and the indexes below rely on
        // exactly two.
        idleUntil { findViews(make.window.decorView, CheckBox::class.java).size == 2 }

        // Checking the second item makes a reason spinner appear, and the test waits for confirm
        // to become enabled only after both an item and a reason are set.
        findViews(make.window.decorView, CheckBox::class.java)[1].performClick()
        idleUntil { findViews(make.window.decorView, Spinner::class.java).isNotEmpty() }
        findViews(make.window.decorView, Spinner::class.java)[0].setSelection(2)
        idleUntil { make.findViewById<View>(R.id.btn_confirm).isEnabled }
        make.findViewById<View>(R.id.btn_confirm).performClick()
        idleUntil { "Your return has been created." in allTexts() }
        // The success dialog must be confirmed before the make-return activity finishes.
        confirmDialog()
        idleUntil { make.isFinishing }

        openAccount(MyAccountActivity.Tab.TAB_RETURNS)
        // The return's number comes from the server, so only its "Return R9" prefix is matched,
        // and the full text is taken from the screen.
        idleUntil { allTexts().any { it.startsWith("Return R9") } }
        clickText(allTexts().first { it.startsWith("Return R9") })
        val shown = build(nextStarted(), MyReturnActivity::class.java)
        idleUntil { texts(shown).any { it.contains("Arrived damaged") } }
        val onScreen = texts(shown)
        // Only one item was checked, so the return must list one returned piece, with the reason
        // at spinner position 2.
        assertEquals(listOf("Returned: 1", "Reason: Arrived damaged"), onScreen.filter { it.startsWith("Returned:") || it.startsWith("Reason:") })
    }

    @Test
    fun aFoodOrderOffersNoReturn() {
        val details = orderDetails("Pizza Napoli")
        // A food order hides the return button as GONE instead of only disabling it.
        assertEquals(View.GONE, details.findViewById<View>(R.id.btn_return).visibility)
    }
}
