/*
 * Drives the app's OneSignal handlers directly, as the OneSignal SDK would call them. handler
 * builds one of MyAppBase's nested handler classes by reflection, passing the app as its outer
 * instance. fromJson builds OneSignal's payload objects through their JSONObject constructors.
 * Each in-app click name carries pipe-separated key=value commands. The tests check which
 * activities are started, which triggers change and what reaches the server for each command.
 */
package ch.mitaza.android.push

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.ScreenSteps
import ch.mitaza.android.MyApp
import ch.mitaza.android.MyAppBase
import ch.mitaza.android.analytics.OneSignalHelper
import ch.mitaza.android.checkout.ShopSteps
import ch.mitaza.android.presentation.dealproduct.view.ProductActivity
import ch.mitaza.android.presentation.deeplink.entrypoint.view.DeepLinksEndpointActivity
import com.onesignal.OSInAppMessageAction
import com.onesignal.OSNotification
import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import com.google.gson.JsonParser
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import shopserver.ShopServer

@RunWith(AndroidJUnit4::class)
class PushAndInAppMessagesTest {

    /**
     * Filled in setUp, after the fresh server, and passed to every handler as its outer instance.
     */
    private lateinit var app: MyApp

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
        // Under Robolectric the application context is the app class itself, so it can be assigned
        // to MyApp.
        app = ApplicationProvider.getApplicationContext()
    }

    /** MyAppBase's handler of that name, as MyAppBase hands it to OneSignal. */
    private fun handler(name: String): Any = Class.forName("ch.mitaza.android.MyAppBase\$$name")
        .getDeclaredConstructor(MyAppBase::class.java).apply { isAccessible = true }.newInstance(app)

    /** OneSignal's objects are made from the payloads it receives, by package-private constructors. */
    private fun <T> fromJson(type: Class<T>, json: String): T =
        type.getDeclaredConstructor(JSONObject::class.java).apply { isAccessible = true }.newInstance(JSONObject(json))

    private fun clickInAppMessage(clickName: String) {
        // Only the click name matters to the handler; the id is a fixed value.
        val action = fromJson(OSInAppMessageAction::class.java, """{"id":"b1","name":"$clickName"}""")
        (handler("OneSignalInAppMessageClickHandler") as OneSignal.OSInAppMessageClickHandler).inAppMessageClicked(action)
    }


    @Test
    fun openedPushOpensItsTargetUrl() {
        // The custom field is itself a JSON string, whose a object carries the targetUrl that the
        // handler opens.
        val notification = fromJson(OSNotification::class.java,
            """{"alert":"Your cart","custom":"{\"i\":\"n1\",\"a\":{\"targetUrl\":\"http://localhost:8787/en/cart\"}}"}""")
        (handler("OneSignalNotificationOpenedHandler") as OneSignal.OSNotificationOpenedHandler)
            .notificationOpened(OSNotificationOpenedResult(notification, OSNotificationAction(OSNotificationAction.ActionType.Opened, null)))

        // Opening the push starts the deep-link entry point with the target URL rather than the
        // cart directly.
        val link = AppTestSupport.nextStarted()!!
        assertEquals(DeepLinksEndpointActivity::class.java.name, link.component!!.className)
        // Building the entry point lets it resolve the URL; idling ends once a started screen's
        // class name ends with CartActivity.
        Robolectric.buildActivity(DeepLinksEndpointActivity::class.java, link).setup()
        AppTestSupport.idleUntil { ScreenSteps.startedScreens().lastOrNull()?.component?.className?.endsWith("CartActivity") == true }
    }

    @Test
    fun inAppMessageActionsDoWhatTheirClickNameSays() {
        // Trigger values are read and written through OneSignal, so it must be initialised with
        // the app first.
        OneSignal.initWithContext(app) // as MyAppBase does outside tests
        // One key list with one value: shoe_size gets 42, while color, which has no value of its
        // own, gets an empty string.
        clickInAppMessage("tagn=vip|tagv=1|triggern=shoe_size,color|triggerv=42")
        assertEquals("42", OneSignal.getTriggerValueForKey("shoe_size"))
        assertEquals("", OneSignal.getTriggerValueForKey("color"))
        // triggerd deletes the trigger, so reading it afterwards gives null.
        clickInAppMessage("triggerd=shoe_size")
        assertEquals(null, OneSignal.getTriggerValueForKey("shoe_size"))

        // A link to the shop's own site is opened, and the started intent carries the exact URL.
        clickInAppMessage("dl=http://localhost:8787/en/search?q=scarf")
        assertEquals("http://localhost:8787/en/search?q=scarf", AppTestSupport.nextStarted()!!.data.toString())
        // A link to another host starts nothing at all.
        clickInAppMessage("dl=https://elsewhere.example/x")
        assertEquals(null, AppTestSupport.nextStarted())

        // Two comma-separated actions start two screens, in the order written.
        clickInAppMessage("action=subscribe,reactivate_pushnotif")
        assertEquals(listOf("LoginRegisterActivity", "SettingsActivity"),
            ScreenSteps.startedScreens().map { it.component!!.className.substringAfterLast('.') })

        // An interest click after a product page reaches Synapse's replacement with that product.
        val main = ShopSteps.startMain()
        // The interest is sent for the logged-in user, so login comes before the product page.
        ShopSteps.logIn("marc@example.com", "Passwort1", "marc-phone")
        // Fashion channel, deal 101, product 1001; viewing the page records P1001 as the last
        // product.
        val page = AppTestSupport.start(ProductActivity::class.java, ProductActivity.buildIntent(main, "fashion", 101, 1001, 0L))
        AppTestSupport.waitForText(page, "Merino pullover")
        // Waits until the helper has stored the product, because the interest click sends whatever
        // is stored at that moment.
        AppTestSupport.idleUntil { OneSignalHelper.lastProductEid == "P1001" }
        clickInAppMessage("action=notify_product_interest")
        // Reads the interests the shop server has received, as a JSON array; re-read on each call.
        val interests = { JsonParser.parseString(URL(ShopServer.ensureStarted().siteUrl() + "synapse/interests").readText()).asJsonArray }
        // Exactly one interest must arrive.
        AppTestSupport.idleUntil { interests().size() == 1 }
        val interest = interests()[0].asJsonObject
        // The product, the user's email and the interest name are all sent.
        assertEquals(listOf("P1001", "marc@example.com", "nordlicht"),
            listOf("product", "user", "interest").map { interest[it].asString })
    }

    @Test
    fun externalLinkOpensInAnotherAppWhenOneCanShowIt() {
        // A fake browser that can handle the link.
        val browser = android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        }
        val view = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://elsewhere.example/news"))
        // Registers the browser only for this exact view intent, so the package manager finds a
        // handler for this link and for no other.
        org.robolectric.Shadows.shadowOf(app.packageManager).addResolveInfoForIntent(view, browser)
        // openl starts the link in another app when one resolves it.
        clickInAppMessage("openl=https://elsewhere.example/news")
        assertEquals("https://elsewhere.example/news", AppTestSupport.nextStarted()!!.data.toString())
        // No activity resolves this link, so nothing is started.
        clickInAppMessage("openl=https://nobody.example/")
        assertEquals(null, AppTestSupport.nextStarted())
    }
}
