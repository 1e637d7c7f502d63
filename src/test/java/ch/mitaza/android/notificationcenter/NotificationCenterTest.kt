/*
 * Checks the notification bell on the Information screen and the feed screen it opens. Each test
 * reaches Information from the main screen's drawer through informationScreen. With the feed
 * enabled on the server, the bell shows its new-posts icon and opens a web view on the server's
 * feed. The test also checks that a link no installed app can open is kept inside the feed.
 */
package ch.mitaza.android.notificationcenter

import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.ScreenSteps
import ch.mitaza.android.notificationcenter.presentation.NotificationCenterActivity
import ch.mitaza.android.presentation.information.InformationActivity
import ch.mitaza.android.presentation.main.view.MainActivity
import ch.mystore.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import shopserver.ShopServer
import java.net.URL

@RunWith(AndroidJUnit4::class)
class NotificationCenterTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
    }

    /**
     * Starts the main screen, taps Information in the drawer, and returns the activity that the
     * drawer item started.
     */
    private fun informationScreen(): InformationActivity {
        val main = AppTestSupport.start(MainActivity::class.java)
        ScreenSteps.clickDrawerItem(main, "Information")
        return ScreenSteps.openStarted(InformationActivity::class.java)
    }

    @Test
    fun bellShowsNewPostsAndOpensTheFeed() {
        ShopServer.setBeamer(true)
        val info = informationScreen()
        val bell = info.findViewById<ImageView>(R.id.notification_center_image_view)
        // createdFromResId tells which drawable the bell loaded, showing that it switched to the
        // new-posts icon.
        AppTestSupport.idleUntil { bell.drawable != null && shadowOf(bell.drawable).createdFromResId == R.drawable.ic_notification_center_new }
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.notification_center_view).visibility)

        bell.performClick()

        val center = ScreenSteps.openStarted(NotificationCenterActivity::class.java)
        val feed = Uri.parse(shadowOf(center.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        // Clearing the query compares only the feed address; the product id is checked on the next
        // line.
        assertEquals("http://localhost:8787/beamer/feed", feed.buildUpon().clearQuery().build().toString())
        assertEquals("stand-in", feed.getQueryParameter("product_id"))
        // The feed the web view shows, as Beamer's stand-in serves it for the same query.
        val page = URL(feed.toString()).readText()
        assertTrue(page, page.contains("New: city deals in Geneva"))

        // A post's link that no app on the device opens leaves the feed open.
        shadowOf(center.application).checkActivities(true)
        val web = center.findViewById<WebView>(R.id.web_view)
        // The client must return true, meaning the link is handled, so the web view does not try
        // to load it itself.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "market://details?id=ch.mystore.android"))
    }

    @Test
    fun bellIsHiddenWhileBeamerIsOff() {
        val info = informationScreen()
        // Without the feed enabled on the server, the bell's container ends up GONE.
        AppTestSupport.idleUntil { info.findViewById<View>(R.id.notification_center_view).visibility == View.GONE }
    }
}
