/*
 * Connects a Compose checkbox row to SettingsObserver. The observer is created in onCreate with
 * the fragment's lifecycle and registered as its observer, before any view exists.
 * DisplaySettingsView reads the observer's boolValue as state and gives the same onClick to both
 * the row and the checkbox. goToNotificationSettings picks the system settings screen by Android
 * version and starts it from the given context.
 */
package ch.mitaza.android.presentation.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import ch.mystore.android.R

/**
 * Shows whether the system lets the app post notifications, as a checkbox. The app cannot change
 * that itself, so a tap opens the system notification settings; SettingsObserver reads the state
 * again on every start, so the box follows the change on return.
 */
class NotificationsSettingsFragment : Fragment() {

    val TAG_SETTINGS_FRAGMENT = "notifications_settings_fragment"

    private lateinit var settingsObserver: SettingsObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate because it needs a context and the lifecycle it watches, and the
        // Compose content reads it later.
        settingsObserver = SettingsObserver(requireContext(), lifecycle)
        lifecycle.addObserver(settingsObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                NotificationsSettingsContent(this@NotificationsSettingsFragment)()
            }
        }

    @Composable
    fun DisplaySettingsView(onClick: () -> Unit) {
        // Shows unchecked until the observer's LiveData holds a value.
        val enabled by settingsObserver.boolValue.observeAsState(false)
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = stringResource(R.string.settings_notifications_label), modifier = Modifier.weight(1f))
            // checked comes only from the observer, so a tap does not flip the box by itself. The
            // box changes only when the observer reports a new value.
            Checkbox(checked = enabled, onCheckedChange = NotificationsCheckBoxListener(onClick))
        }
    }

    /**
     * Opens the app's notification settings, or its app details screen before Android 8.
     */
    fun goToNotificationSettings(context: Context) {
        // Android 8 (VERSION_CODES.O) has a per-app notification settings screen that takes the
        // package as an extra. Older versions get the app details screen, addressed by a package
        // URI.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        }
        context.startActivity(intent)
    }

    companion object {
        fun newInstance() = NotificationsSettingsFragment()
    }
}
