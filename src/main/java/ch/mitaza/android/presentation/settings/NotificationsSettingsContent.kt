/*
 * Passes the fragment's settings view a callback that opens notification settings, reading the
 * fragment's context only when the callback runs.
 */
package ch.mitaza.android.presentation.settings

import androidx.compose.runtime.Composable

class NotificationsSettingsContent(private val fragment: NotificationsSettingsFragment) {

    @Composable
    operator fun invoke() {
        fragment.DisplaySettingsView {
            val context = fragment.requireContext()
            fragment.goToNotificationSettings(context)
        }
    }
}
