/*
 * Wraps BeamerApi's unread count request and returns only the count as a plain Int.
 */
package ch.mitaza.android.notificationcenter.data.repository

import ch.mitaza.android.notificationcenter.data.datasource.BeamerApi

import io.reactivex.Single

/**
 * Reads the notification feed's unread count from Beamer.
 */
class NotificationCenterRepositoryImpl(private val beamerApi: BeamerApi) {

    /**
     * The arguments pass through unchanged, and request errors reach the Single's subscriber.
     */
    fun getUnreadCount(productId: String, userId: String?, filter: String?, language: String): Single<Int> =
            beamerApi.getUnreadCount(productId, userId, filter, language).map { it.count }
}
