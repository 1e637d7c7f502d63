/*
 * Builds a Beamer filter from the shop domain and the current screen context, asks Beamer for the
 * unread count and publishes the result as a NotificationCenterState. Each context change cancels
 * the previous request before it starts a new one. onChannelChanged remembers the channel so that
 * screens without a context of their own fall back to it, and clearLastChannel forgets it. The
 * reference data decides whether Beamer is used at all and supplies its key.
 */
package ch.mitaza.android.notificationcenter.domain

import android.content.Context
import android.net.Uri

import ch.mitaza.android.domain.language.LanguageInteractor
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.notificationcenter.data.repository.NotificationCenterRepositoryImpl
import ch.mystore.android.R

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import timber.log.Timber

/**
 * Keeps the notification center's state for the screen the user is on: the feed is filtered by
 * the shop's domain and the current context (channel, collection or product and its brands).
 */
class NotificationCenterInteractor(
        private val context: Context,
        private val referenceDataInteractor: ReferenceDataInteractor,
        private val userInteractor: UserInteractor,
        private val languageInteractor: LanguageInteractor,
        private val notificationCenterRepository: NotificationCenterRepositoryImpl,
        private val domain: String
) {
    /**
     * A BehaviorSubject replays the last state to each new subscriber; it starts empty, so nothing
     * is emitted before the first request finishes.
     */
    private val stateSubject = BehaviorSubject.create<NotificationCenterState>()
    private var lastChannel: String? = null
    /**
     * The request in flight. It is disposed on each context change, so an older, slower answer
     * cannot overwrite a newer state.
     */
    private var refresh: Disposable? = null

    val notificationCenterState: Observable<NotificationCenterState> = stateSubject

    fun onChannelChanged(channelId: String?) {
        lastChannel = channelId
        onContextChanged(contextId = channelId, contextType = "channel")
    }

    fun clearLastChannel() {
        lastChannel = null
    }

    /**
     * A screen without a context of its own shows the feed of the last channel.
     */
    fun onContextChanged(specialPageVo: Any?, userInteractor: UserInteractor?, productsOfCollection: List<Any>?, metaInfoNM: Any?) {
        // With no remembered channel both values are null, so the filter holds only the domain.
        onContextChanged(contextId = lastChannel, contextType = lastChannel?.let { "channel" })
    }

    fun onContextChanged(specialPageVo: Any? = null, contextId: String? = null, brandIds: String? = null, contextType: String? = null) {
        // Null parts are dropped, and a type without an id is left out. For example, domain "ch",
        // type "product", id "42" and brandIds "7,9" give "ch;product:42;brands:7,9".
        val filter = listOfNotNull(
                domain,
                contextType?.let { type -> contextId?.let { "$type:$it" } },
                brandIds?.let { "brands:$it" }
        ).joinToString(";")
        refresh?.dispose()
        // Only the first reference data emitted is used, and firstOrError fails if that stream
        // completes empty. Errors are only logged, so the previous state stays published.
        refresh = referenceDataInteractor.getReferenceData()
                .firstOrError()
                .flatMap { referenceData ->
                    val beamer = referenceData.beamer
                    // When Beamer is missing or inactive, a state with no news and no feed URL is
                    // published without any network call.
                    if (beamer == null || !beamer.active) {
                        return@flatMap io.reactivex.Single.just(NotificationCenterState(false, null))
                    }
                    val language = languageInteractor.appLanguage.language
                    // Users who are not logged in get the count and the feed without a user id.
                    val userId = if (userInteractor.isLoggedIn) userInteractor.userId else null
                    // Any count above zero counts as news. The same filter and language go into
                    // the feed URL, so the page matches the count.
                    notificationCenterRepository.getUnreadCount(beamer.key, userId, filter, language)
                            .map { count -> NotificationCenterState(count > 0, feedUrl(beamer.key, userId, filter, language)) }
                }
                .subscribeOn(Schedulers.io())
                .subscribe({ stateSubject.onNext(it) }, { Timber.e(it) })
    }

    /**
     * Starts from the beamer_feed_url string resource and appends the query parameters; user_id is
     * added only when there is one.
     */
    private fun feedUrl(productId: String, userId: String?, filter: String, language: String): String =
            Uri.parse(context.getString(R.string.beamer_feed_url)).buildUpon()
                    .appendQueryParameter("product_id", productId)
                    .appendQueryParameter("language", language)
                    .appendQueryParameter("filter", filter)
                    .apply { userId?.let { appendQueryParameter("user_id", it) } }
                    .build().toString()
}
