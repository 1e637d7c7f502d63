/*
 * Turns Queue-it waiting rooms into RxJava streams of QueueState values. waitInGlobalLine reads
 * reference data and queues only when a global queue id is set. waitInDealLine runs the global
 * line first, keeps its final state and then queues for the given event. Both go through
 * waitInLine, which skips the queue while the data store reports an unexpired session and
 * otherwise runs a QueueITEngine whose listener callbacks become emissions. Only the global line
 * renews the stored session once it is passed.
 */
package ch.mitaza.android.domain.queueit

import android.app.Activity
import android.text.TextUtils
import ch.mitaza.android.domain.language.LanguageInteractor
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import com.queue_it.androidsdk.Error
import com.queue_it.androidsdk.QueueITEngine
import com.queue_it.androidsdk.QueueITException
import com.queue_it.androidsdk.QueueListener
import com.queue_it.androidsdk.QueuePassedInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class QueueItInteractor(
    private val referenceDataInteractor: ReferenceDataInteractor,
    private val languageInteractor: LanguageInteractor,
    private val queueItDataStore: QueueItDataStore
) {

    /**
     * Event queue that runs after the global one. The view delay of 1000 applies only here,
     * because the global line passes 0.
     */
    fun waitInDealLine(activity: Activity, eventOrAliasId: String): Observable<QueueState> {
        Timber.d("DEAL LINE")
        // takeLast(1) drops intermediate states, so only the global line's final state reaches
        // flatMap. For example, WAITING, SHOWING_WEB_VIEW, PASSED_AFTER_WEB_VIEW yields
        // PASSED_AFTER_WEB_VIEW, and the event queue starts knowing a web view was already shown.
        // ERROR, DISABLED or UNAVAILABLE still lead into the event queue, with the flag false.
        return waitInGlobalLine(activity).takeLast(1).observeOn(AndroidSchedulers.mainThread()).flatMap {
            waitInLine(it == QueueState.PASSED_AFTER_WEB_VIEW, eventOrAliasId, 1000, activity, false)
        }
    }

    fun waitInGlobalLine(activity: Activity): Observable<QueueState> {
        Timber.d("GLOBAL LINE")

        // Reference data is fetched on the io scheduler, and its result is handled on the main
        // thread, where waitInLine builds the engine from the Activity.
        return referenceDataInteractor.getReferenceData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                when {
                    // A null or empty global queue id emits a single PASSED and completes, so no
                    // engine is created.
                    TextUtils.isEmpty(it.globalQueue) -> Observable.just(QueueState.PASSED)
                    else -> waitInLine(false, it.globalQueue!!, 0, activity, true)
                }
            }
    }

    /**
     * Returns one stream per queue attempt. The expiry check runs when this method is called, not
     * when the stream is subscribed.
     */
    private fun waitInLine(
        webViewShownCurrently: Boolean,
        eventOrAliasId: String,
        interval: Int,
        activity: Activity,
        shouldRenewSession: Boolean
    ): Observable<QueueState> {
        Timber.d("Wait in line %s, %s", eventOrAliasId, webViewShownCurrently.toString())
        return when {
            // isExpired is consulted before the emptiness test, so the data store also sees empty
            // ids. An empty id or an unexpired session falls to the else branch.
            queueItDataStore.isExpired(eventOrAliasId) && !TextUtils.isEmpty(eventOrAliasId) -> {
                Timber.d("QueueIt session expired! Waiting in line...")
                // This body runs on each subscription, so every subscriber builds and runs its own
                // engine.
                Observable.create { emitter ->
                    val languageForQueueIt = languageInteractor.appLanguageTag
                    Timber.d(
                        "Starting queue for %s with language: %s",
                        eventOrAliasId,
                        languageForQueueIt
                    )
                    val listener = object : QueueListener() {
                        // Starts from the caller's flag and is set by onQueueViewWillOpen, so
                        // passing reports PASSED_AFTER_WEB_VIEW if either queue showed its web
                        // view.
                        private var webViewShown = webViewShownCurrently

                        /** Method definitions implemented from a [QueueListener]  */
                        override fun onQueueDisabled() {
                            Timber.d("The queue is disabled.")
                            emitter.onNext(QueueState.DISABLED)
                            emitter.onComplete()
                        }

                        override fun onQueuePassed(queuePassedInfo: QueuePassedInfo) {
                            // The session is stored before the pass is emitted, so code reacting
                            // to the emission that calls isExpired sees the fresh timestamp.
                            if (shouldRenewSession) {
                                queueItDataStore.renewSession(eventOrAliasId)
                            }
                            Timber.d("You passed the queue!")
                            if (webViewShown) {
                                Timber.d("PASSED_AFTER_WEB_VIEW")
                                emitter.onNext(QueueState.PASSED_AFTER_WEB_VIEW)
                            } else {
                                Timber.d("PASSED")
                                emitter.onNext(QueueState.PASSED)
                            }
                            emitter.onComplete()
                        }

                        override fun onError(error: Error, errorMessage: String) {
                            Timber.d("Critical error: %s", errorMessage)
                            emitter.onNext(QueueState.ERROR)
                            emitter.onComplete()
                        }

                        // Emits without completing, which leaves the stream open for a later
                        // callback.
                        override fun onQueueViewWillOpen() {
                            Timber.d("onQueueViewWillOpen")
                            webViewShown = true
                            emitter.onNext(QueueState.SHOWING_WEB_VIEW)
                        }

                        override fun onQueueItUnavailable() {
                            Timber.d("Queue-it is unavailable")
                            emitter.onNext(QueueState.UNAVAILABLE)
                            emitter.onComplete()
                        }
                    }
                    val queueItEngine =
                        QueueITEngine(
                            activity,
                            "mitaza",
                            eventOrAliasId,
                            "DYNAMIC-LAYOUT-MS",
                            languageForQueueIt,
                            listener
                        )
                    // Zero, as passed by the global line, skips setViewDelay and leaves the
                    // engine's default.
                    if (interval > 0) {
                        queueItEngine.setViewDelay(interval)
                    }
                    // Emitted before run, so subscribers see WAITING ahead of anything the engine
                    // reports.
                    emitter.onNext(QueueState.WAITING)
                    // A QueueITException from starting the engine becomes an ERROR emission and
                    // completion, not a stream error.
                    try {
                        queueItEngine.run(activity)
                    } catch (e: QueueITException) {
                        Timber.e(e)
                        emitter.onNext(QueueState.ERROR)
                        emitter.onComplete()
                    }
                }
            }
            else -> {
                Timber.d("No queue! Going directly to screen...")
                // No engine is involved; the single result carries over whether an earlier queue
                // showed a web view.
                Observable.fromCallable {
                    if (webViewShownCurrently) {
                        QueueState.PASSED_AFTER_WEB_VIEW
                    } else {
                        QueueState.PASSED
                    }
                }
            }
        }
    }

    /**
     * WAITING and SHOWING_WEB_VIEW are intermediate. Every other state is emitted just before the
     * stream completes.
     */
    enum class QueueState {
        WAITING, SHOWING_WEB_VIEW, PASSED, PASSED_AFTER_WEB_VIEW, ERROR, DISABLED, UNAVAILABLE
    }

    companion object

}
