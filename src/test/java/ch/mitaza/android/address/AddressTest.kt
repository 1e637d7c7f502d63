/*
 * Robolectric tests of the address flows, run against the replacement shop server. They cover
 * adding, editing and deleting an account address by hand, an address refused as outside the
 * delivery range, choosing the shipping and billing addresses at checkout, and filling a new
 * address from autocomplete and a moved map pin. Each test starts from reset server data and
 * drives real activities by clicks. Each finished screen's result is handed back to the screen
 * that opened it, and the test checks both the screen texts and what the server then stores.
 */
package ch.mitaza.android.address

import android.app.Activity
import android.location.Address
import android.location.Geocoder
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.MyAppBase
import ch.mitaza.android.AppTestSupport.idleUntil
import ch.mitaza.android.AppTestSupport.texts
import ch.mitaza.android.AppTestSupport.waitForText
import ch.mitaza.android.checkout.ShopSteps
import ch.mitaza.android.checkout.ShopSteps.component
import ch.mitaza.android.presentation.address.MapsActivity
import ch.mitaza.android.presentation.address.select.view.AccountAddressSelectActivity
import ch.mystore.android.R
import com.github.ialokim.phonefield.PhoneInputLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import shopserver.screenTexts
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class AddressTest {

    @Before
    fun setUp() {
        // Resets the server data before each test, so every test sees the same two seeded
        // addresses and ids.
        AppTestSupport.freshServer()
    }

    /** Anna's own address list, as her account screen opens it. */
    private fun openAccountAddresses(): Activity {
        ShopSteps.startMain()
        // The address list shows the logged-in account's addresses, so the login must come before
        // the list opens.
        ShopSteps.logInAnna()
        val list = AppTestSupport.start(AccountAddressSelectActivity::class.java,
            AccountAddressSelectActivity.newIntent(MyAppBase.getInstance()))
        // Waits for a known row, so callers get a list whose data has arrived.
        row(list, "Marktgasse 5")
        return list
    }

    /** The address form, opened from the list's add button by choosing to type the address by hand. */
    private fun newAddressByHand(list: Activity): Activity {
        list.findViewById<View>(R.id.fab_add_address).performClick()
        // The add button opens the address search first, not the form.
        val search = ShopSteps.follow("AutocompleteActivity")
        // The first row offers to type the address by hand.
        val rows = search.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { rows.childCount > 0 }
        rows.getChildAt(0).performClick()
        // The search's result goes back to the list, which then opens the form.
        ShopSteps.returnResult(list, search)
        return ShopSteps.follow("ChangeAddressActivity")
    }

    private fun row(list: Activity, text: String): View {
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        // The list lays its rows out on the next frame.
        idleUntil { ch.mitaza.android.ScreenSteps.advance(16); (0 until rows.childCount).any { screenTexts(rows.getChildAt(it)).contains(text) } }
        // A row matches only when one of its texts equals the given text exactly.
        return (0 until rows.childCount).map { rows.getChildAt(it) }.first { screenTexts(it).contains(text) }
    }

    /**
     * Reads the account's addresses from the API through the app component, blocking for the first
     * emission. Checks therefore see the server's state, not the screen's.
     */
    private fun serverStreets() = component.provideAccountApi().getAccountAddresses().blockingFirst().addresses.map { it.fullAddress }

    private fun fill(form: Activity, first: String, last: String, street: String, zip: String, phone: String) {
        form.findViewById<EditText>(R.id.et_first_name).setText(first)
        form.findViewById<EditText>(R.id.et_last_name).setText(last)
        form.findViewById<EditText>(R.id.et_street_address).setText(street)
        form.findViewById<EditText>(R.id.et_postal_code).setText(zip)
        // The phone number is set through the PhoneInputLayout property, not through an EditText.
        form.findViewById<PhoneInputLayout>(R.id.til_phone).phoneNumber = phone
    }

    @Test
    fun addressIsAddedByHandEditedAndDeleted() {
        val list = openAccountAddresses()
        val form = newAddressByHand(list)

        // The first name is left empty, so the form must refuse to send.
        fill(form, "", "Muster", "Limmatquai 2", "8001", "079 123 45 67")
        form.findViewById<View>(R.id.btn_ok).performClick()
        // The form keeps itself open and marks the empty field with the shared error text.
        assertEquals(form.getString(R.string.empty_field_error_message), form.findViewById<EditText>(R.id.et_first_name).error)
        form.findViewById<EditText>(R.id.et_first_name).setText("Lea")
        form.findViewById<View>(R.id.btn_ok).performClick()
        // The form's result is handed back only after the form has finished.
        idleUntil { form.isFinishing }
        ShopSteps.returnResult(list, form)
        row(list, "Limmatquai 2")
        assertTrue(serverStreets().contains("Limmatquai 2"))

        // The row's button opens the same form activity, filled with that address for editing.
        row(list, "Limmatquai 2").findViewById<View>(R.id.button).performClick()
        val edit = ShopSteps.follow("ChangeAddressActivity")
        waitForText(edit, "Lea")
        edit.findViewById<EditText>(R.id.et_street_address).setText("Limmatquai 4")
        edit.findViewById<View>(R.id.btn_ok).performClick()
        idleUntil { edit.isFinishing }
        ShopSteps.returnResult(list, edit)
        row(list, "Limmatquai 4")

        row(list, "Limmatquai 4").findViewById<View>(R.id.button).performClick()
        val delete = ShopSteps.follow("ChangeAddressActivity")
        // Deleting asks for confirmation in a dialog before the form finishes.
        delete.findViewById<View>(R.id.btn_delete).performClick()
        ShopSteps.dialogMessage()
        ShopSteps.pressOk()
        idleUntil { delete.isFinishing }
        // Only the two seeded addresses remain, in this order, so the added address is gone from
        // the server.
        assertEquals(listOf("Bahnhofstrasse 1", "Marktgasse 5"), serverStreets())
    }

    @Test
    fun addressOutsideTheDeliveryRangeIsRefusedWithTheServersMessage() {
        val list = openAccountAddresses()
        val form = newAddressByHand(list)
        // The postal code of this address is the one the server refuses for delivery.
        fill(form, "Lea", "Muster", "Hauptstrasse 1", "9490", "079 123 45 67")
        form.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals("We do not deliver to this address.", ShopSteps.dialogMessage())
        // The count stays at the two seeded addresses, so the refused address was not stored.
        assertEquals(2, serverStreets().size)
    }

    @Test
    fun checkoutTakesTheChosenShippingAndBillingAddresses() {
        val checkout = ShopSteps.openCheckout(1003L to 100301L)
        checkout.findViewById<View>(R.id.checkout_address_shipping).findViewById<View>(R.id.btn_change_address).performClick()
        val pick = ShopSteps.follow("CheckoutAddressSelectActivity")
        // The checkout's shipping address becomes Marktgasse 5.
        row(pick, "Marktgasse 5").performClick()
        idleUntil { pick.isFinishing }
        ShopSteps.returnResult(checkout, pick)
        // Bern is now where the parcel goes; the bill still goes to Zürich.
        idleUntil { checkout.findViewById<View>(R.id.checkout_address_billing).visibility == View.VISIBLE }
        val shipping = screenTexts(checkout.findViewById(R.id.checkout_address_shipping))
        assertTrue(shipping.toString(), shipping.contains("Marktgasse 5"))

        checkout.findViewById<View>(R.id.checkout_address_billing).findViewById<View>(R.id.btn_change_address).performClick()
        val billing = ShopSteps.follow("CheckoutAddressSelectActivity")
        row(billing, "Marktgasse 5").performClick()
        idleUntil { billing.isFinishing }
        ShopSteps.returnResult(checkout, billing)
        // Once billing matches shipping, the separate billing block is hidden.
        idleUntil { checkout.findViewById<View>(R.id.checkout_address_billing).visibility == View.GONE }
        val checkoutNM = component.provideCartAndCheckoutApi().getCheckout().blockingFirst().checkout
        // Both addresses at the server now carry the same id, that of the row picked twice.
        assertEquals(7002L, checkoutNM.shippingAddress!!.id)
        assertEquals(7002L, checkoutNM.billingAddress!!.id)
    }

    @Test
    fun autocompleteAndMapPinFillTheNewAddress() {
        val list = openAccountAddresses()
        list.findViewById<View>(R.id.fab_add_address).performClick()
        val search = ShopSteps.follow("AutocompleteActivity")
        // Typing the query makes the search list suggestions, and the test waits for the expected
        // row.
        search.findViewById<EditText>(R.id.et_search).setText("limmatquai")
        val rows = search.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { (0 until rows.childCount).any { screenTexts(rows.getChildAt(it)).contains("Limmatquai 2") } }
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { screenTexts(it).contains("Limmatquai 2") }.performClick()
        val map = ShopSteps.follow("MapsActivity")

        // The pin is moved a little; Android's geocoder names the address under it, in a line
        // without a comma: the whole line is the street.
        val found = Address(Locale("de", "CH")).apply {
            setAddressLine(0, "Limmatquai 4")
            locality = "Zürich"
            postalCode = "8001"
        }
        // Reads the activity's private geocoder by reflection, so that its Robolectric shadow can
        // be told which address to return.
        val geocoder = MapsActivity::class.java.getDeclaredField("geocoder").apply { isAccessible = true }.get(map) as Geocoder
        // Every reverse lookup on this geocoder now returns the one address.
        shadowOf(geocoder).setFromLocation(listOf(found))
        ((map as FragmentActivity).supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)
            .getMapAsync { it.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(47.3700, 8.5435), 18f)) }
        // Waits until the address looked up under the moved pin is shown.
        waitForText(map, "Limmatquai 4")
        map.findViewById<View>(R.id.btn_confirm).performClick()
        idleUntil { map.isFinishing }
        // Results go back step by step: map to search, then search to list, then the list opens
        // the form.
        ShopSteps.returnResult(search, map)
        idleUntil { search.isFinishing }
        ShopSteps.returnResult(list, search)
        val form = ShopSteps.follow("ChangeAddressActivity")
        // The form fills its fields after it opens, so the test waits for the street before
        // checking the postal code and city.
        idleUntil { form.findViewById<EditText>(R.id.et_street_address).text.toString() == "Limmatquai 4" }
        assertEquals("8001", form.findViewById<EditText>(R.id.et_postal_code).text.toString())
        assertEquals("Zürich", form.findViewById<EditText>(R.id.et_city).text.toString())
    }
}
