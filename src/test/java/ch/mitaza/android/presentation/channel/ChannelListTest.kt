/*
 * Tests the channel list on the main screen and on single-channel screens against the local shop
 * server. rows() reads the recycler view's bound rows as pairs of view type and view, and the
 * tests select deals, banners and subscribe rows by view type. Deal taps are followed through the
 * intents they start, and the clock is advanced so that delayed starts go through. Filter chips
 * are found by walking the view tree.
 */
package ch.mitaza.android.presentation.channel

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.checkout.ShopSteps
import ch.mitaza.android.AppTestSupport.idleUntil
import ch.mitaza.android.ScreenSteps
import ch.mitaza.android.MyAppBase
import ch.mitaza.android.checkout.ShopSteps.component
import ch.mitaza.android.presentation.channel.filters.ItemCheckableFilterView
import ch.mitaza.android.presentation.channel.singlechannel.CityActivity
import ch.mitaza.android.presentation.channel.singlechannel.EmbeddedActivity
import ch.mitaza.android.presentation.main.view.MainActivity
import ch.mitaza.android.presentation.dealproduct.view.DotdActivity
import ch.mystore.android.R
import com.google.android.material.tabs.TabLayout
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import shopserver.screenTexts

@RunWith(AndroidJUnit4::class)
class ChannelListTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
    }

    /** The rows of the channel list shown in the screen, each bound as the list binds it. */
    private fun rows(screen: Activity): List<Pair<Int, View>> {
        // More than one item means the list has loaded past its first row, and boundRows then
        // pairs each row's view type with its view.
        idleUntil { (screen.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0) > 1 }
        return AppTestSupport.boundRows(screen.findViewById(R.id.recycler_view)).map { it.itemViewType to it.itemView }
    }

    /**
     * View types 1, 2, 4, 6 and 7 are the ones these tests treat as deal cards; type 0 is the
     * free-shipping row and type 3 the subscribe row, used further down.
     */
    private fun dealRows(screen: Activity) = rows(screen).filter { it.first in listOf(1, 2, 4, 6, 7) }.map { it.second }

    /**
     * Walks the view tree depth first and collects every filter chip in it.
     */
    private fun chips(view: View): List<ItemCheckableFilterView> = when (view) {
        is ItemCheckableFilterView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { chips(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun eachDealOpensTheScreenOfItsSaleTypeAndChipsNarrowTheList() {
        val main = AppTestSupport.start(MainActivity::class.java)
        AppTestSupport.waitForText(main, "Outdoor")
        // Each deal card is clicked in turn, and the intent it starts is collected in list order.
        val opened = dealRows(main).map { row ->
            row.findViewById<View>(R.id.card_view).performClick()
            var started: Intent? = null
            // The deal of the day opens after its queue lets through.
            idleUntil { ScreenSteps.advance(200); AppTestSupport.nextStarted()?.also { started = it } != null }
            started!!
        }
        // The deal of the day, a collection, the gift-card banner's page, a travel deal and a collection.
        assertEquals(listOf("DotdActivity", "CollectionActivity", "DeepLinksEndpointActivity", "TravelDealActivity", "CollectionActivity"),
            opened.map { it.component!!.className.substringAfterLast('.') })
        // The third card is the gift-card banner, whose intent carries the page URL as data.
        assertTrue(opened[2].dataString!!.endsWith("/en/pages/gift-cards"))

        val outdoor = chips(main.window.decorView).first { screenTexts(it).contains("Outdoor") }
        outdoor.performClick()
        // With Outdoor selected two deal rows remain, and clicking it again restores all five.
        idleUntil { dealRows(main).size == 2 }
        outdoor.performClick()
        idleUntil { dealRows(main).size == 5 }
    }

    @Test
    fun aCustomerSeesFreeShippingAndIsAskedToFollowACityHeDoesNotFollow() {
        ShopSteps.logIn("marc@example.com", "Passwort1", "marc-phone")

        val main = AppTestSupport.start(MainActivity::class.java)
        // A type 0 row whose only text is "Free shipping" must appear for this customer.
        idleUntil { rows(main).any { it.first == 0 && screenTexts(it.second) == listOf("Free shipping") } }

        // "41" is the city opened here and later expected as the user's city.
        val city = AppTestSupport.start(CityActivity::class.java, CityActivity.buildIntent(main, "41", null, null))
        idleUntil { rows(city).any { screenTexts(it.second).contains("Spa day for two") } }
        // The type 3 row holds the subscribe button; after the click it disappears and the user's
        // city becomes the opened one.
        val subscribe = rows(city).first { it.first == 3 }.second
        subscribe.findViewById<View>(R.id.btn_subscribe).performClick()
        idleUntil { rows(city).none { it.first == 3 } }
        assertEquals("41", component.provideUserInteractor().getUserCity())
    }

    @Test
    fun aTabThatJumpsToADealOpensIt() {
        val main = AppTestSupport.start(MainActivity::class.java)
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        // Waits until all six tabs exist before selecting the last one by index 5.
        idleUntil { tabs.tabCount == 6 }
        main.findViewById<ViewPager>(R.id.view_pager).currentItem = 5
        // After the deal's queue lets through.
        idleUntil { ScreenSteps.advance(200); AppTestSupport.nextStarted()?.component?.className == DotdActivity::class.java.name }
    }

    @Test
    fun anEmbeddedChannelShowsItsPageInTheApp() {
        val embedded = AppTestSupport.start(EmbeddedActivity::class.java, EmbeddedActivity.buildIntent(MyAppBase.getInstance(), "52", "5"))
        idleUntil { embedded.findViewById<WebView>(R.id.web_view) != null }
        val url = shadowOf(embedded.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        // The web view loads the channel's page inside the app instead of handing it to another
        // app.
        assertTrue(url, url.endsWith("/en/pages/recipes"))
    }
}
