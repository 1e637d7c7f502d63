/*
 * Checks how UrlInteractor picks its base URL from resources and shared preferences, and builds
 * share and jump-to links from it. Each test calls init with the prefs file and a flag, then reads
 * the chosen URL back. The first test also expects the default to be written to prefs under
 * platform_base_url, the second expects a saved choice to win over the default, and the third
 * expects the flag to select another default.
 */
package ch.mitaza.android.domain

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class UrlInteractorTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The same prefs file is passed to init and read back, so the tests see exactly what
     * UrlInteractor stored or was given.
     */
    private val prefs = context.getSharedPreferences("urls", Context.MODE_PRIVATE)

    @Test
    fun firstStartTakesTheFirstEntryAndStoresIt() {
        UrlInteractor.init(prefs, context.resources, false)
        assertEquals("http://localhost:8787/api/", UrlInteractor.getBaseApiUrl())
        assertEquals("http://localhost:8787/api/", prefs.getString("platform_base_url", null))
        assertEquals(
            "http://localhost:8787/de/home/shoes/p/42?utm_medium=referral&utm_source=app_share&utm_campaign=Android",
            UrlInteractor.getProductShareUrl("home", "de", "shoes/", 42)
        )
    }

    @Test
    fun savedChoiceWinsAndPicksTheShareBaseAtItsIndex() {
        prefs.edit().putString("platform_base_url", "http://localhost:8789/api/").commit()
        UrlInteractor.init(prefs, context.resources, false)
        assertEquals("http://localhost:8789/api/", UrlInteractor.getBaseApiUrl())
        // A relative jump-to path is prefixed with the saved base, without its api/ part.
        assertEquals("http://localhost:8789/x", UrlInteractor.ensureValidJumpToLink("/x"))
        assertTrue(UrlInteractor.isInternalUrl("http://localhost:8789/de/p/1"))
        // A relative path does not count as internal; the full URL on the chosen base does.
        assertFalse(UrlInteractor.isInternalUrl("/de/p/1"))
    }

    @Test
    fun privilegedDefaultIsTheThirdEntry() {
        UrlInteractor.init(prefs, context.resources, true)
        assertEquals("http://localhost:8789/api/", UrlInteractor.getBaseApiUrl())
        // The null arguments add nothing to the link, and the given sort, size and brand come
        // ahead of the fixed utm parameters.
        assertEquals(
            "http://localhost:8789/fr/shoes/c/7?sortBy=price&size=M&brand=A&utm_medium=referral&utm_source=app_share&utm_campaign=Android",
            UrlInteractor.getCollectionShareUrl(null, "fr", 7, "shoes", listOf("M"), listOf("A"), "price", null)
        )
    }
}
