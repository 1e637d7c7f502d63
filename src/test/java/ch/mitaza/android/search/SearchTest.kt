/*
 * Opens the search through site links, as the system would pass them, and drives it with
 * ComposeScreen. The first test types a query and views a product. It then checks the local
 * history, the recently viewed items and, from three letters on, the server's suggestions. Other
 * tests cover an ampersand in a query, adding to the cart and the size choice. The last builds a
 * share link. openSearchLink, in the companion, is also used by SearchFiltersTest.
 */
package ch.mitaza.android.search

import android.content.Intent
import android.net.Uri
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.AppTestSupport.idleUntil
import ch.mitaza.android.AppTestSupport.texts
import ch.mitaza.android.AppTestSupport.waitForText
import ch.mitaza.android.presentation.deeplink.entrypoint.view.DeepLinksEndpointActivity
import ch.mitaza.android.presentation.quickadd.QuickAddToCartActivity
import ch.mitaza.android.search.presentation.view.SearchV2Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import shopserver.ShopServer

/** The search, opened by the search link, with its suggestions, results tabs, add to cart and share. */
@RunWith(AndroidJUnit4::class)
class SearchTest {

    private lateinit var server: ShopServer

    @Before
    fun setUp() {
        server = AppTestSupport.freshServer()
    }

    @Test
    fun typingShowsHistoryRecentlyViewedAndFromThreeLettersTheServersSuggestions() {
        // No query, so the search opens empty and waits for typing.
        val search = openSearchLink(server, "en/search")
        ComposeScreen.type(search, "scarf")
        ComposeScreen.pressImeAction(search)
        waitForText(search, "Wool scarf")
        // Viewing the product puts it among the recently viewed items.
        ComposeScreen.click(search, "Wool scarf")
        val product = AppTestSupport.nextStarted()!!
        // The product screen is started by hand from the recorded intent, which is what puts the
        // product among the recently viewed.
        AppTestSupport.start(Class.forName(product.component!!.className) as Class<android.app.Activity>, product)
        // Taps the query shown on the results screen to return to editing it.
        ComposeScreen.click(search, "scarf")
        // An empty field shows local content only: the history and the recently viewed items.
        ComposeScreen.type(search, "")
        val local = waitForText(search, "Recently viewed")
        // The part from the history heading to the viewed product must appear in exactly this
        // order.
        assertEquals(listOf("Recent searches", "Clear", "scarf", "Recently viewed", "Wool scarf"),
            local.subList(local.indexOf("Recent searches"), local.indexOf("Wool scarf") + 1))
        ComposeScreen.type(search, "no")
        // Two letters still show the local history.
        idleUntil { texts(search).contains("Recent searches") }
        ComposeScreen.type(search, "nor")
        // Three letters bring the server's suggestions, which replace the local history.
        val suggested = waitForText(search, "Suggested searches")
        assertTrue(suggested.toString(), suggested.containsAll(listOf("Merino pullover", "Brands", "Nordlicht", "Products")))
        assertFalse(suggested.contains("Recent searches"))
        // The deals follow below the products.
        ComposeScreen.scroll(search)
        assertTrue(waitForText(search, "Autumn knitwear").contains("Offers"))
    }

    @Test
    fun aQueryWithAnAmpersandIsSearchedWhole() {
        val search = openSearchLink(server, "en/search")
        ComposeScreen.type(search, "knit & wool")
        ComposeScreen.pressImeAction(search)
        // The whole query, ampersand included, appears in the results header, so it was not cut at
        // the ampersand.
        waitForText(search, "Results for knit & wool")
    }

    @Test
    fun searchShowsProductsAndDealsAndAddsAProductOfOneSizeToTheCart() {
        val search = openSearchLink(server, "en/search?q=scarf")
        // One product and one offer are found, and the product has a direct add-to-cart button.
        assertTrue(waitForText(search, "Wool scarf").containsAll(listOf("Results for scarf", "Products (1)", "Offers (1)", "ADD TO CART")))
        ComposeScreen.click(search, "ADD TO CART")
        // The results come back with the server's cart: the button carries its quantity.
        idleUntil { texts(search).let { it.indexOf("ADD TO CART") >= 0 && it.getOrNull(it.indexOf("ADD TO CART") + 1) == "1" } }
        ComposeScreen.click(search, "Offers (1)")
        waitForText(search, "Autumn knitwear")
    }

    @Test
    fun aProductWithSizesOpensTheSizeChoice() {
        val search = openSearchLink(server, "en/search?q=merino")
        waitForText(search, "Merino pullover")
        ComposeScreen.click(search, "ADD TO CART")
        // Instead of adding, the button starts the size choice screen.
        assertEquals(QuickAddToCartActivity::class.java.name, AppTestSupport.nextStarted()!!.component!!.className)
    }

    @Test
    fun shareBuildsTheSearchLink() {
        val search = openSearchLink(server, "en/search?q=scarf")
        waitForText(search, "Wool scarf")
        ComposeScreen.clickBeside(search, "Results for")
        val chooser = AppTestSupport.nextStarted()!!
        val link = Uri.parse(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // Scheme, authority and path together must equal the site's search address; the query is
        // checked separately.
        assertEquals(server.siteUrl() + "en/search", link.scheme + "://" + link.authority + link.path)
        assertEquals("scarf", link.getQueryParameter("q"))
        // The link also records that the products tab was shown.
        assertEquals("products", link.getQueryParameter("searchType"))
    }

    companion object {
        /** Opens a link of the shop's site as the system would, and builds the search it starts. */
        fun openSearchLink(server: ShopServer, path: String): SearchV2Activity {
            // The entry point resolves the URL and starts the search activity itself; the test
            // only records that intent.
            AppTestSupport.start(DeepLinksEndpointActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(server.siteUrl() + path)))
            var intent: Intent? = null
            idleUntil {
                // Started intents for other screens are skipped, and a search intent already found
                // is kept.
                intent = AppTestSupport.nextStarted()?.takeIf { it.component?.className == SearchV2Activity::class.java.name } ?: intent
                intent != null
            }
            // The search is started from the intent the entry point built, so it receives the
            // link's query.
            return AppTestSupport.start(SearchV2Activity::class.java, intent)
        }
    }
}
