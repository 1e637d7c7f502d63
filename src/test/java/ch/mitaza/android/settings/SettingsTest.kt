/*
 * Checks the settings screen's notifications switch. Tapping it opens the system's notification
 * settings for this package and does not toggle anything. The test then turns notifications off in
 * the Robolectric NotificationManager while the screen is stopped. After restarting and resuming
 * the screen, the switch must show the new state. The checkbox is the first Compose node with a
 * toggleable state.
 */
package ch.mitaza.android.settings

import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.ScreenSteps
import ch.mitaza.android.presentation.main.view.MainActivity
import ch.mitaza.android.presentation.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SettingsTest {

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
    }

    /**
     * The first node with a toggleable state; the screen is expected to show only this switch.
     */
    private fun checkbox(settings: SettingsActivity) = AppTestSupport.composeNodes(settings.window.decorView)
        .first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }

    private fun waitForBox(settings: SettingsActivity, state: ToggleableState) =
        AppTestSupport.idleUntil { checkbox(settings).config[SemanticsProperties.ToggleableState] == state }

    @Test
    fun notificationsSwitchOpensSystemSettingsAndFollowsThemOnReturn() {
        val main = AppTestSupport.start(MainActivity::class.java)
        ScreenSteps.clickDrawerItem(main, "Settings")
        val controller = ScreenSteps.startedController(SettingsActivity::class.java)
        val settings = controller.get()
        AppTestSupport.waitForText(settings, "Allow notifications")
        // Notifications start out enabled.
        waitForBox(settings, ToggleableState.On)

        // The tap must open the system settings instead of changing the switch itself.
        checkbox(settings).config[SemanticsActions.OnClick].action?.invoke()

        val opened = AppTestSupport.nextStarted()!!
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.action)
        // The system settings are opened for this app's package.
        assertEquals(settings.packageName, opened.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        // The person turns notifications off in the system settings and comes back.
        controller.pause().stop()
        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)
        // Turned off only after the screen is stopped, so the switch can learn of it only on
        // return.
        shadowOf(manager).setNotificationsEnabled(false)
        controller.restart().resume()
        // The switch now shows the system's state.
        waitForBox(settings, ToggleableState.Off)
    }
}
