package ch.mitaza.android.notificationcenter.domain

/**
 * What the notification center icon shows: whether there is anything unread, and the feed page
 * that a tap opens.
 */
data class NotificationCenterState(
        val hasNewNotifications: Boolean,
        val webViewURL: String?
)
