package ch.mitaza.android.checkout

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.MyAppBase
import ch.mitaza.android.dagger.components.ApplicationComponent
import ch.mitaza.android.presentation.main.view.MainActivity
import ch.mystore.android.R
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Steps the cart, checkout and address tests share: a person's way into the app's screens. */
object ShopSteps {

    val component: ApplicationComponent get() = MyAppBase.getInstance().applicationComponent

    /** The program's start: MainActivity, once it shows the channels. */
    fun startMain(): MainActivity {
        val main = AppTestSupport.start(MainActivity::class.java)
        AppTestSupport.idleUntil { component.provideTokenInteractor().token != null }
        return main
    }

    /** Logs Anna in through the app's session API, from the phone she has approved. */
    fun logInAnna() = logIn("anna@example.com", "Secret123!", "anna-phone")

    /** Logs the user in through the app's session API, from the given device. */
    fun logIn(email: String, password: String, device: String) {
        AppTestSupport.useDevice(device)
        component.provideLoginInteractor().login(email, password, null)
        AppTestSupport.idleUntil { component.provideUserInteractor().isLoggedIn }
    }

    /** Puts a product into the cart as the product page does. */
    fun addToCart(productId: Long, optionId: Long, quantity: Int = 1) {
        component.provideCartInteractor().addToCart(productId, 0, optionId, quantity).blockingFirst()
    }

    /** The cart as the server holds it. */
    fun serverCart() = component.provideCartAndCheckoutApi().getCart().blockingGet().cart

    /** Opens the cart from the toolbar's cart icon. */
    fun openCart(from: Activity): Activity {
        shadowOf(from).clickMenuItem(R.id.action_cart)
        return follow("CartActivity")
    }

    /** Anna, logged in with the given products in her cart, goes from the cart to the checkout. */
    fun openCheckout(vararg productAndOption: Pair<Long, Long>, before: () -> Unit = {}): Activity {
        val main = startMain()
        logInAnna()
        before()
        productAndOption.forEach { addToCart(it.first, it.second) }
        val cart = openCart(main)
        val total = cart.findViewById<View>(R.id.cart_summary).findViewById<TextView>(R.id.tv_price_discounted)
        AppTestSupport.idleUntil { total.text.isNotEmpty() }
        cart.findViewById<View>(R.id.btn_checkout).performClick()
        val checkout = follow("CheckoutConfirmationActivity")
        AppTestSupport.waitForText(checkout, "Bahnhofstrasse 1")
        return checkout
    }

    /** Builds the activity the program asked to start last, checking its name. */
    fun follow(expected: String): Activity {
        val app = shadowOf(MyAppBase.getInstance())
        AppTestSupport.idleUntil { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        assertEquals(expected, intent.component?.className?.substringAfterLast('.'))
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The message of the dialog shown last, once one with a message shows. */
    fun dialogMessage(): String {
        AppTestSupport.idleUntil { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message) != null }
        return ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
    }

    /** Presses OK on the dialog shown last. */
    fun pressOk() {
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        AppTestSupport.idleUntil { true }
    }

    /** Hands a screen's result back to the activity that asked for it. */
    fun returnResult(to: Activity, started: Activity) {
        val shadow = shadowOf(started)
        shadowOf(to).receiveResult(Intent(to, started.javaClass), shadow.resultCode, shadow.resultIntent)
    }
}
