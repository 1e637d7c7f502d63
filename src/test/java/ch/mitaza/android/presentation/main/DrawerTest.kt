/*
 * Checks that each drawer item starts its screen, first for a guest and then for a logged-in
 * customer. The helper open taps an item and waits for the intent it starts. It reduces that
 * intent to a class name plus the account tab it requests, so the expected screens fit in one
 * list. A second test reads customer care and the version from the drawer. It then switches the
 * language through the drawer's spinner and checks that the reference data reloads in German.
 */
package ch.mitaza.android.presentation.main

import android.app.Activity
import android.content.Intent
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.ScreenSteps
import ch.mitaza.android.checkout.ShopSteps
import ch.mitaza.android.presentation.main.view.MainActivity
import ch.mitaza.android.presentation.myaccount.main.MyAccountActivity
import ch.mystore.android.R
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertTrue
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import ch.mitaza.android.MyAppBase
import java.util.Locale
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class DrawerTest {

    @Before
    fun server() {
        // Each test starts against a server with fresh data.
        AppTestSupport.freshServer()
    }

    /** Clicks the drawer item and answers the screen it started, with the account tab it asks for. */
    private fun open(main: Activity, label: Int): String {
        ScreenSteps.clickDrawerItem(main, main.getString(label))
        var started: Intent? = null
        // The lambda returns a Boolean, so the started intent is kept through the side effect in
        // also; idling stops as soon as one intent has been recorded.
        AppTestSupport.idleUntil { AppTestSupport.nextStarted()?.also { started = it } != null }
        val name = started!!.component!!.className.substringAfterLast('.')
        // Only account screens carry this extra; for any other screen the cast gives null and only
        // the class name is returned.
        val tab = started!!.getSerializableExtra("key_tab") as? MyAccountActivity.Tab
        return if (tab == null) name else "$name ${tab.name}"
    }

    @Test
    fun eachDrawerItemOpensItsScreenForAGuestAndForACustomer() {
        // Before login the drawer offers login, settings, help and information, each opening its
        // own activity.
        val guest = AppTestSupport.start(MainActivity::class.java)
        assertEquals(listOf("LoginRegisterActivity", "SettingsActivity", "InformationWebViewActivity", "InformationActivity"),
            listOf(R.string.overflow_login, R.string.overflow_settings, R.string.help, R.string.overflow_information).map { open(guest, it) })

        ShopSteps.logInAnna()
        // A new MainActivity is built after logging in so its drawer is made with the customer's
        // items.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // The drawer fills in asynchronously; more than 10 rows means the customer items are there
        // before any is tapped.
        AppTestSupport.idleUntil { (main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.drawer_list).adapter?.itemCount ?: 0) > 10 }
        assertEquals(listOf("MyAccountActivity TAB_PROFILE", "MyAccountActivity TAB_ORDERS", "MyAccountActivity TAB_COUPONS",
            "MyAccountActivity TAB_RETURNS", "MyAccountActivity TAB_GIFTS", "MyAccountActivity TAB_NEWSLETTER", "LogoutActivity"),
            listOf(R.string.overflow_my_account, R.string.orders_tab_title, R.string.coupons_tab_title, R.string.returns_tab_title,
                R.string.gifts_tab_title, R.string.newsletter, R.string.logout).map { open(main, it) })
    }

    @Test
    fun theDrawerSwitchesTheLanguageAndShowsCustomerCareAndTheVersion() {
        val main = AppTestSupport.start(MainActivity::class.java)
        val list = main.findViewById<RecyclerView>(R.id.drawer_list)
        // Customer care comes with the reference data.
        AppTestSupport.idleUntil { ScreenSteps.drawerTexts(main).any { it.contains("+41 00 000 00 00") } }
        assertTrue(ScreenSteps.drawerTexts(main).any { it.contains("6.8.1 - 604309") })

        // The first bound row whose view type is 3 is the one that holds the language spinner.
        val holder = AppTestSupport.boundRows(list).first { it.itemViewType == 3 }
        val spinner = holder.itemView.findViewById<Spinner>(R.id.spinner)
        assertEquals("English", spinner.selectedItem)
        // Selects position 0 directly through the listener with a null view, without a real touch.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 0, 0)
        val app = MyAppBase.getInstance().applicationComponent
        // The switch is asynchronous, so the test idles until the language interactor reports
        // German.
        AppTestSupport.idleUntil { app.provideLanguageInteractor().appLanguage.language == "de" }
        // After the switch the reference data comes back in German, so the first channel's name
        // changes.
        assertEquals("Startseite", app.provideReferenceDataInteractor().getReferenceData().blockingFirst().channels!!.first().name)
    }

    @After
    fun englishAgain() {
        // Restores English as the JVM default locale so later tests in the same process see
        // English text.
        Locale.setDefault(Locale.ENGLISH)
    }

}
