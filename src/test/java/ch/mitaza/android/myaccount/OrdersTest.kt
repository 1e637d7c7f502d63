/*
 * Checks the orders tab and the order details of the account area against the local shop server,
 * with a customer logged in. Each tap that starts another screen is followed by building that
 * activity from nextStarted(), so its texts can be read. The tests also open the targets of
 * external links and generated files to check their content. The h2000dp qualifier gives a tall
 * screen, so more list rows are laid out at once.
 */
package ch.mitaza.android.myaccount

import android.content.Intent
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.myaccount.AccountTestSupport.idleUntil
import ch.mitaza.android.AppTestSupport.nextStarted
import ch.mitaza.android.AppTestSupport.texts
import ch.mitaza.android.AppTestSupport.allTexts
import ch.mitaza.android.myaccount.AccountTestSupport.app
import ch.mitaza.android.myaccount.AccountTestSupport.build
import ch.mitaza.android.myaccount.AccountTestSupport.clickText
import ch.mitaza.android.checkout.ShopSteps
import ch.mitaza.android.myaccount.AccountTestSupport.openAccount
import ch.mitaza.android.presentation.myaccount.main.MyAccountActivity
import ch.mitaza.android.presentation.myaccount.orders.details.OrderDetailsActivity
import ch.mitaza.android.presentation.myaccount.orders.list.view.MyArchivedOrdersActivity
import ch.mystore.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h2000dp")
class OrdersTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
        ShopSteps.logInAnna()
    }

    @Test
    fun ordersListFiltersByDealsAndShowsArchivedOrders() {
        val activity = openAccount(MyAccountActivity.Tab.TAB_ORDERS)
        idleUntil { allTexts().containsAll(listOf("Pizza Napoli", "Autumn knitwear")) }
        // Before the deals filter is toggled, the deal order is absent, so the later check shows
        // that the filter swaps the list's content.
        assertTrue("Spa day for two" !in allTexts())

        // ib_deals carries no text, so it is clicked by id instead of through clickText.
        activity.findViewById<View>(R.id.ib_deals).performClick()
        idleUntil { "Spa day for two" in allTexts() && "Autumn knitwear" !in allTexts() }

        clickText("See archived orders")
        // clickText only starts the archived-orders activity, and build creates that activity from
        // the intent so its texts can be read.
        val archived = build(nextStarted(), MyArchivedOrdersActivity::class.java)
        idleUntil { "Sneaker days" in texts(archived) }
        assertTrue("Autumn knitwear" !in texts(archived))
    }

    @Test
    fun orderDetailsShowTrackingAndOpenTheInvoicePdf() {
        openAccount(MyAccountActivity.Tab.TAB_ORDERS)
        idleUntil { "Autumn knitwear" in allTexts() }
        clickText("Autumn knitwear")
        val details = build(nextStarted(), OrderDetailsActivity::class.java)
        idleUntil { "99.00.123456.00000001" in texts(details) }
        assertTrue(texts(details).contains("CHF 127.80"))

        clickText("99.00.123456.00000001")
        // Tapping the tracking number hands off through an ACTION_VIEW intent instead of opening a
        // screen of the app.
        val tracking = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, tracking.action)
        assertTrue(tracking.dataString!!.endsWith("tracking?number=99.00.123456.00000001"))
        // The carrier's page shows the parcel with its order's status; a number it doesn't know is not found.
        val page = URL(tracking.dataString).readText()
        assertTrue(page.contains("Parcel 99.00.123456.00000001") && page.contains("Autumn knitwear") && page.contains("Delivered"))
        // Changing the last digits gives a number the server has no parcel for, so its page must
        // answer 404.
        val unknown = URL(tracking.dataString!!.replace("00000001", "00000009")).openConnection() as HttpURLConnection
        assertEquals(404, unknown.responseCode)

        details.findViewById<View>(R.id.btn_download).performClick()
        var pdf: Intent? = null
        // The download finishes asynchronously, so the started intents are polled until the PDF
        // intent appears.
        idleUntil { pdf = nextStarted(); pdf != null }
        assertEquals("application/pdf", pdf!!.type)
        // The URI must come from the app's FileProvider authority so that the receiving app can
        // read the cached file.
        assertEquals("ch.mystore.android.fileprovider", pdf!!.data!!.authority)
        // ISO-8859-1 maps each byte to one char, so the PDF's binary parts do not break decoding
        // and its text stays searchable.
        val text = java.io.File(app.cacheDir, "100000101.pdf").readText(Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF-"))
        assertTrue(text.contains("Order #100000101  -  Autumn knitwear") && text.contains("Total CHF 127.80"))
    }
}
