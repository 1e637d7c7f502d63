/*
 * Checks that each button of the Information screen opens the right page, starting from the main
 * screen's drawer. The information activity stays open the whole time, so its buttons are clicked
 * in turn on that one instance. Each click's started screen is built with ScreenSteps.openStarted.
 * The web view's last loaded URL is then compared with the local test server's address. For the
 * about page, the page is also fetched over HTTP and its heading is read. Web views are found by
 * walking the window's view tree and idling until enough of them exist.
 */
package ch.mitaza.android.information

import android.app.Activity
import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.ScreenSteps
import ch.mitaza.android.presentation.information.AboutAndTermsActivity
import ch.mitaza.android.presentation.information.InformationActivity
import ch.mitaza.android.presentation.information.InformationWebViewActivity
import ch.mitaza.android.presentation.information.license.LicenseActivity
import ch.mitaza.android.presentation.main.view.MainActivity
import ch.mystore.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(AndroidJUnit4::class)
class InformationTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
    }

    /**
     * Walks the tree depth first in child order. A WebView is returned as it is, without searching
     * inside it. A ViewGroup contributes its children's results, and any other view contributes
     * nothing. So index 0 is the first web view in layout order.
     */
    private fun webViews(view: android.view.View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The page the screen's web view (the index-th on screen) loads. */
    private fun loadedPage(activity: Activity, index: Int = 0): String {
        // Web views can be added after the activity is set up, for example by a pager page. So
        // this idles until at least index + 1 of them exist; index 1 needs two.
        AppTestSupport.idleUntil { webViews(activity.window.decorView).size > index }
        // The tree is walked again because it may have changed while idling. lastLoadedUrl comes
        // from Robolectric's WebView shadow, which records the requested URL rather than rendering
        // it.
        val url = shadowOf(webViews(activity.window.decorView)[index]).lastLoadedUrl
        return url
    }

    /**
     * Fetches the page with URL.readText and returns the text of the first h1 element. The lazy
     * .*? stops at the first closing tag. If no heading is found, !! throws and the test fails.
     */
    private fun title(url: String) = Regex("<h1>(.*?)</h1>").find(URL(url).readText())!!.groupValues[1]

    @Test
    fun informationShowsAboutTermsPrivacyLegalAndLicences() {
        val main = AppTestSupport.start(MainActivity::class.java)
        ScreenSteps.clickDrawerItem(main, "Information")
        val info = ScreenSteps.openStarted(InformationActivity::class.java)

        info.findViewById<android.view.View>(R.id.btn_about_us).performClick()
        val about = loadedPage(ScreenSteps.openStarted(InformationWebViewActivity::class.java))
        assertEquals("http://localhost:8787/en/webview/how-it-works", about)
        assertEquals("How it works", title(about))

        info.findViewById<android.view.View>(R.id.btn_privacy).performClick()
        val terms = ScreenSteps.openStarted(AboutAndTermsActivity::class.java)
        assertTrue(AppTestSupport.texts(terms).containsAll(listOf("Terms", "Privacy")))
        assertEquals("http://localhost:8787/en/webview/terms-and-conditions", loadedPage(terms))
        // Moving the pager to its second page makes it lay out that page's web view.
        // loadedPage(terms, 1) then waits for it as the second web view in the tree.
        terms.findViewById<ViewPager>(R.id.channels_view_pager).currentItem = 1
        assertEquals("http://localhost:8787/en/webview/privacy", loadedPage(terms, 1))

        // The same info activity is clicked again; each click starts a fresh
        // InformationWebViewActivity, which openStarted builds.
        info.findViewById<android.view.View>(R.id.btn_legal_mentions).performClick()
        val legal = loadedPage(ScreenSteps.openStarted(InformationWebViewActivity::class.java))
        assertEquals("http://localhost:8787/en/webview/impressum", legal)

        info.findViewById<android.view.View>(R.id.btn_license).performClick()
        val licences = ScreenSteps.openStarted(LicenseActivity::class.java)
        // The licence texts are waited for rather than asserted at once, so they may appear after
        // the screen has been set up.
        AppTestSupport.waitForText(licences, "Apache License")
        AppTestSupport.waitForText(licences, "The MIT License")
    }
}
