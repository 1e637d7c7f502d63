/*
 * Tests the saved-card and device screens that are reached from links on the profile tab. setUp
 * logs in and opens the profile, and each test taps its link and builds the started activity. The
 * test then acts on rows through their buttons and confirms each dialog. Checks read the rows'
 * texts and the visibility of their status views.
 */
package ch.mitaza.android.myaccount

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.myaccount.AccountTestSupport.idleUntil
import ch.mitaza.android.AppTestSupport.nextStarted
import ch.mitaza.android.AppTestSupport.texts
import ch.mitaza.android.AppTestSupport.allTexts
import ch.mitaza.android.myaccount.AccountTestSupport.build
import ch.mitaza.android.myaccount.AccountTestSupport.clickComposeText
import ch.mitaza.android.myaccount.AccountTestSupport.confirmDialog
import ch.mitaza.android.checkout.ShopSteps
import ch.mitaza.android.myaccount.AccountTestSupport.openAccount
import ch.mitaza.android.presentation.myaccount.main.MyAccountActivity
import ch.mitaza.android.presentation.myaccount.mycc.MyCCActivity
import ch.mitaza.android.presentation.myaccount.mydevices.MyDevicesActivity
import ch.mystore.android.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SavedCardsAndDevicesTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
        ShopSteps.logInAnna()
        // Every test starts on the profile tab, where the links to saved cards and devices are
        // shown.
        openAccount(MyAccountActivity.Tab.TAB_PROFILE)
    }

    /**
     * Waits for the Compose link text before clicking, because the profile content appears only
     * after loading.
     */
    private fun openFromProfile(link: String) {
        idleUntil { link in allTexts() }
        clickComposeText(link)
    }

    @Test
    fun savedCardsAreListedAndOneDeleted() {
        openFromProfile("My credit cards")
        val cards = build(nextStarted(), MyCCActivity::class.java)
        idleUntil { "creditcard Visa •••• 4242" in texts(cards) }

        cards.findViewById<View>(R.id.iv_delete).performClick()
        // The dialog's text mentions the card but is not the same string as the list row, which
        // tells the dialog apart from the row still on screen.
        idleUntil { allTexts().any { it.contains("Visa •••• 4242") && it != "creditcard Visa •••• 4242" } }
        confirmDialog()
        idleUntil { "No saved cards" in texts(cards) }
    }

    @Test
    fun aDeviceIsApprovedAndAnotherReported() {
        openFromProfile("My devices")
        val devices = build(nextStarted(), MyDevicesActivity::class.java)
        val list = devices.findViewById<RecyclerView>(R.id.recycler_view)
        // Searches only the rows laid out now, and first throws if the row is not among them; this
        // is why the third device is scrolled into view before its row is used.
        fun row(agent: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<android.widget.TextView>(R.id.tv_user_agent).text == agent }
        idleUntil { texts(devices).containsAll(listOf("Stand-in Phone 1 Android", "Windows Firefox")) }

        row("Windows Firefox").findViewById<View>(R.id.btn_approve).performClick()
        confirmDialog()
        idleUntil { row("Windows Firefox").findViewById<View>(R.id.tv_approved).visibility == View.VISIBLE }

        // The third device may lie below the visible rows, and scrolling lays out its row for
        // row() to find.
        list.scrollToPosition(2)
        idleUntil { texts(devices).contains("Stand-in Tablet 2 Android") }
        row("Stand-in Tablet 2 Android").findViewById<View>(R.id.btn_report).performClick()
        confirmDialog()
        idleUntil { row("Stand-in Tablet 2 Android").findViewById<View>(R.id.tv_reported).visibility == View.VISIBLE }
        // After reporting, the report button becomes INVISIBLE rather than GONE, so the row keeps
        // its layout.
        assertEquals(View.INVISIBLE, row("Stand-in Tablet 2 Android").findViewById<View>(R.id.btn_report).visibility)
    }
}
