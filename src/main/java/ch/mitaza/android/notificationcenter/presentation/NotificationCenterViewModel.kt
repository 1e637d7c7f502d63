/*
 * Passes the interactor's state stream through unchanged, so each subscriber subscribes to it
 * directly, with no state or caching added here.
 */
package ch.mitaza.android.notificationcenter.presentation

import ch.mitaza.android.notificationcenter.domain.NotificationCenterInteractor
import ch.mitaza.android.notificationcenter.domain.NotificationCenterState

import io.reactivex.Observable

class NotificationCenterViewModel(notificationCenterInteractor: NotificationCenterInteractor) {
    val notificationCenterUpdates: Observable<NotificationCenterState> =
        notificationCenterInteractor.notificationCenterState
}
