/*
 * Runs the search for "e" through its filter screen, using ComposeScreen taps. Each filter value,
 * applied alone, must narrow the count shown on the results button, and Reset must bring it back
 * to 18. Other tests cover sorting by price, two filters applied together, the reset icon and the
 * shared link. The shared link must reopen the search with its filter.
 */
package ch.mitaza.android.search

import android.app.Activity
import android.content.Intent
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.AppTestSupport.texts
import ch.mitaza.android.AppTestSupport.waitForText
import ch.mitaza.android.search.SearchTest.Companion.openSearchLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import shopserver.ShopServer

/** The search filters narrow the results of "e" (18 products in the shop's data) and reset clears them. */
@RunWith(AndroidJUnit4::class)
class SearchFiltersTest {

    private lateinit var server: ShopServer

    @Before
    fun setUp() {
        // Kept so the shared link can be made relative to the server's site URL.
        server = AppTestSupport.freshServer()
    }

    @Test
    fun eachFilterNarrowsTheResultsAndResetClearsIt() {
        val search = openFilters()
        waitForText(search, "Show 18 results")
        // Each triple gives a filter row, one value in it and the count expected with only that
        // value.
        for ((row, value, matching) in listOf(
            Triple("Brand", "Nordlicht", 3), Triple("Category", "Shoes", 3), Triple("Colour", "blue", 2),
            Triple("Gender", "Men", 3), Triple("Region", "Zürich", 2), Triple("Size", "41", 2),
            Triple("Theme", "Wellness", 2), Triple("Delivery", "Delivered in 1-2 days", 3),
        )) {
            choose(search, row, value)
            waitForText(search, "Show $matching results")
            // Resets after each value so the next filter starts from all 18 products.
            ComposeScreen.click(search, "Reset")
            waitForText(search, "Show 18 results")
        }
        // Price: up to CHF 50.
        ComposeScreen.click(search, "Price")
        // Index 1 is the second text field on the screen, the price field, not the search box.
        ComposeScreen.type(search, "50", index = 1)
        ComposeScreen.click(search, "Show 5 results")
        ComposeScreen.click(search, "Show 5 results")
        // The results tab header confirms that the price filter was applied.
        waitForText(search, "Products (5)")
    }

    @Test
    fun sortOrdersTheResultsByPrice() {
        val search = openFilters()
        choose(search, "Sort by", "Price: high to low")
        ComposeScreen.click(search, "Show 18 results")
        // The sort counts as one active filter.
        waitForText(search, "Filter (1)")
        // texts holds other strings too, so it is narrowed to product titles; the first one left
        // must be the dearest product.
        assertEquals("Junior suite, 3 nights", texts(search).first { it in TITLES })
    }

    @Test
    fun filtersOfTwoKindsMustBothMatchAndResetAllClearsThem() {
        val search = openFilters()
        choose(search, "Brand", "Nordlicht")
        choose(search, "Colour", "blue")
        // Brand alone gives 3 and colour alone gives 2, while both together give 2, so a product
        // must match both.
        waitForText(search, "Show 2 results")
        // The reset icon is found by its content description, not by text.
        ComposeScreen.clickIcon(search, "reset")
        waitForText(search, "Show 18 results")
    }

    @Test
    fun theSharedLinkReopensTheSearchWithItsFilters() {
        val search = openFilters()
        choose(search, "Colour", "blue")
        ComposeScreen.click(search, "Show 2 results")
        waitForText(search, "Products (2)")
        // The share button is the icon without text in the row of the results header.
        ComposeScreen.clickBeside(search, "Results for")
        // The share chooser wraps the real share intent, which carries the link as its text.
        val link = AppTestSupport.nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(link, link.contains("color=blue"))
        // The link is made relative to the site URL before it is opened, since openSearchLink adds
        // the site URL back.
        val reopened = openSearchLink(server, link.removePrefix(server.siteUrl()))
        waitForText(reopened, "Products (2)")
    }

    /** The search for "e" from its link, with the filter screen open. */
    private fun openFilters(): Activity {
        val search = openSearchLink(server, "en/search?q=e")
        // The search must list all 18 products before the filters are opened.
        waitForText(search, "Products (18)")
        ComposeScreen.click(search, "Filter")
        return search
    }

    /** Opens the filter's row, picks the value and applies it. */
    private fun choose(search: Activity, row: String, value: String) {
        ComposeScreen.click(search, row)
        ComposeScreen.click(search, value)
        // Apply is tapped inside the row, and only then does the results button show the new
        // count.
        ComposeScreen.click(search, "Apply")
    }

    private companion object {
        /**
         * Titles of the products in the shop's data, used to pick the first product out of all the
         * screen's texts.
         */
        val TITLES = setOf("Merino pullover", "Cable-knit cardigan", "Wool scarf", "Roll-neck sweater", "Runner low", "Trail high",
            "Canvas classic", "Chef's knife", "Cast-iron pan", "Espresso machine", "Pizza Margherita", "Junior suite, 3 nights")
    }
}
