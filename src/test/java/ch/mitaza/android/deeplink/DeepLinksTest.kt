/*
 * Feeds links to DeepLinksEndpointActivity as ACTION_VIEW intents and checks which screens the
 * program starts for each. open collects the started intents while advancing ScreenSteps until at
 * least one appears. Most checks look only at the last intent, the screen the link lands on. One
 * test compares a map of links to screen names in a single assertion, then checks a hidden city's
 * title and the stack an Information page builds. The other expects an unknown path to go to a
 * browser.
 */
package ch.mitaza.android.deeplink

import android.content.Intent
import android.net.Uri
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.ScreenSteps
import ch.mitaza.android.presentation.channel.singlechannel.CityActivity
import ch.mitaza.android.presentation.deeplink.entrypoint.view.DeepLinksEndpointActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DeepLinksTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
    }

    /** Opens the link as the system would, and returns the screens the program then starts. */
    private fun open(link: String): List<Intent> {
        AppTestSupport.start(DeepLinksEndpointActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        val started = mutableListOf<Intent>()
        AppTestSupport.idleUntil {
            // Each wait round advances ScreenSteps by 100 and gathers what was started, and it
            // stops once any screen has been started.
            ScreenSteps.advance(100)
            started.addAll(ScreenSteps.startedScreens())
            started.isNotEmpty()
        }
        return started
    }

    @Test
    fun eachLinkOfTheSchemaOpensItsScreen() {
        val site = "http://localhost:8787"
        // linkedMapOf keeps the links in the order written, which a failing assertion's message
        // then follows.
        val targets = linkedMapOf(
            "$site/en" to "MainActivity",
            "$site/en/fashion" to "MainActivity",
            "$site/c/101" to "CollectionActivity",
            "$site/c/104" to "DotdActivity",
            "$site/c/201" to "CityDealActivity",
            "$site/c/301" to "TravelDealActivity",
            "$site/p/1001" to "ProductActivity",
            // City and magazine are tabs of the main screen; hidden city and embedded channels have screens of their own.
            "$site/en/city/zurich" to "MainActivity",
            "$site/en/magazine/stories" to "MainActivity",
            "$site/en/regions/lucerne" to "CityActivity",
            "$site/en/inspiration/ideas" to "EmbeddedActivity",
            "$site/en/cart" to "CartActivity",
            "$site/en/account/orders" to "MyAccountActivity",
            "$site/en/account/addresses" to "AccountAddressSelectActivity",
            "$site/en/account/devices" to "MyDevicesActivity",
            "$site/en/reset-password?email=anna@example.com" to "ForgotPasswordActivity",
            "$site/en/search?q=sneaker" to "SearchV2Activity",
            "$site/en/faq" to "InformationWebViewActivity",
            "$site/en/impressum" to "InformationWebViewActivity",
            "$site/en/privacy" to "AboutAndTermsActivity",
        )
        // Every link is opened in turn, and only the short class name of the last screen it
        // started is kept.
        val opened = targets.keys.associateWith { open(it).last().component!!.shortClassName.substringAfterLast('.') }
        assertEquals(targets, opened)

        // The hidden city's screen bears the city's name.
        val city = AppTestSupport.start(CityActivity::class.java, open("$site/en/regions/lucerne").last())
        AppTestSupport.idleUntil { AppTestSupport.texts(city).contains("Lucerne") }

        // A page under Information keeps the shop and Information below it, and opens on its own tab.
        val terms = open("http://localhost:8787/en/terms-and-conditions")
        assertEquals(listOf("MainActivity", "InformationActivity", "AboutAndTermsActivity"),
            terms.map { it.component!!.shortClassName.substringAfterLast('.') })
        // The last screen must carry key_open_tab as 0; the -1 default would show the extra was
        // missing.
        assertEquals(0, terms.last().getIntExtra("key_open_tab", -1))
    }

    @Test
    fun unknownLinkGoesToTheBrowser() {
        val browser = open("http://localhost:8787/en/no-such-page/42").single()
        // The browser intent works through a selector, which carries the single APP_BROWSER
        // category, while the outer intent keeps the link as its data.
        assertEquals(Intent.CATEGORY_APP_BROWSER, browser.selector!!.categories.single())
        assertEquals("http://localhost:8787/en/no-such-page/42", browser.data.toString())
    }
}
