/*
 * Runs the app against the local shop server with Approov protection switched on, and checks that
 * protected calls ask for a token, get a BAD_URL refusal and that the app still goes on to show
 * its tabs. The checks read log messages: a Timber tree planted before each test and uprooted
 * after it collects every message into a synchronized list, and the test copies that list under
 * its lock before searching it.
 */
package ch.mitaza.android.approov

import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.MyAppBase
import ch.mitaza.android.domain.ApproovInteractor
import ch.mitaza.android.presentation.main.view.MainActivity
import ch.mystore.android.R
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import shopserver.ShopServer
import timber.log.Timber
import java.util.Collections

@RunWith(AndroidJUnit4::class)
class ApproovTest {

    /**
     * Synchronized because logging can happen off the test thread; iterating still needs the lock,
     * so the test takes a copy inside synchronized.
     */
    private val logged: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            logged.add(message)
        }
    }

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
        Timber.plant(tree)
    }

    @After
    fun tearDown() {
        Timber.uproot(tree)
    }

    @Test
    fun protectedCallsFetchATokenThatTheRefusingServiceDeniesAndGoOnWithout() {
        ShopServer.setApproovProtection(true)
        AppTestSupport.start(MainActivity::class.java)
        // Waits until the app has switched protection on from the server's setting, and only then
        // looks for the restart.
        AppTestSupport.idleUntil { ApproovInteractor.isEnabled(MyAppBase.getInstance()) }
        // Turning protection on restarts the app from its launcher.
        AppTestSupport.idleUntil { AppTestSupport.nextStarted()?.component?.className == MainActivity::class.java.name }

        // MainActivity is started afresh after the restart, and waiting for its tabs gives the
        // protected startup calls time to log.
        val main = AppTestSupport.start(MainActivity::class.java)
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        AppTestSupport.idleUntil { tabs.tabCount > 0 }
        val messages = synchronized(logged) { logged.toList() }
        assertTrue(messages.any { it == "Approov status: BAD_URL" })
        // Matched by prefix and substring, so other text in the event message does not matter.
        assertTrue(messages.any { it.startsWith("sendApproovFetchFailedEvent") && it.contains("error=BAD_URL") })
    }
}
