/*
 * Holds shared sign-in state and turns the login interactor's event stream into a subject that
 * views can observe. listenForEvents subscribes to loginInteractor.loginRegisterEvents on the IO
 * scheduler. For each event, onEvent stores its error context, if present, and then forwards the
 * event. A stream error terminates the subject. handleGoogleSignInResult unwraps a completed
 * Google task, clears the Facebook and Apple credentials so only the Google account is kept, and
 * hands it to the subclass's authWithGoogle.
 */
package ch.mitaza.android.presentation.loginregister.main.viewmodel

import ch.mitaza.android.domain.LoginInteractor
import ch.mitaza.android.presentation.loginregister.data.Event
import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import timber.log.Timber

abstract class AuthenticationViewModel(
    val loginInteractor: LoginInteractor,
) {
    /**
     * Collects the subscription made in listenForEvents; clear() disposes it but leaves the
     * container usable, so listening can be started again.
     */
    val disposable: CompositeDisposable = CompositeDisposable()

    /**
     * A PublishSubject delivers only events emitted after an observer subscribes; earlier events
     * are not replayed.
     */
    protected val subject: Subject<Event> = PublishSubject.create()
    fun getEvents(): Subject<Event> {
        return subject
    }

    /**
     * Overwritten only when an event carries an error context, so it keeps its value across later
     * events that have none.
     */
    var lastErrorContext: JsonObject? = null
        private set
    protected var lastGoogleSignInAccount: GoogleSignInAccount? = null

    protected var lastAccessToken: AccessToken? = null

    protected var lastAppleToken: String? = null

    private fun onEvent(event: Event) {
        // If the event has an error context, keep it as the last one
        if (event.errorContext != null) {
            lastErrorContext = event.errorContext
        }
        subject.onNext(event)
    }

    abstract fun authWithGoogle(acct: GoogleSignInAccount)

    abstract fun authWithApple(appleCredentialToken: String)

    abstract fun authWithFacebook(accessToken: AccessToken)

    /**
     * Resends the last request with the PIN; returns whether a retry was started.
     */
    abstract fun retryWithPin(pin: String, errorDetails: JsonObject?): Boolean

    open fun clearDisposable() {
        Timber.d("clearDisposable")
        disposable.clear()
    }

    fun handleGoogleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account: GoogleSignInAccount =
                completedTask.getResult(ApiException::class.java)
            // Resetting the other providers' credentials leaves the Google account as the only
            // stored login.
            lastAccessToken = null
            lastAppleToken = null
            lastGoogleSignInAccount = account
            authWithGoogle(account)
        } catch (e: ApiException) {
            Timber.e("signInResult:failed code=%s", e.statusCode)
            // Emits directly on the subject rather than through onEvent, so lastErrorContext is
            // left unchanged by this failure.
            subject.onNext(
                Event.createGoogleEvent(
                    10
                )
            )
        }
    }

    /**
     * Each call adds another subscription, so calling it twice without clearing delivers every
     * event twice.
     */
    open fun listenForEvents() {
        disposable.add(
            loginInteractor.loginRegisterEvents
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { event: Event? ->
                        onEvent(
                            event!!
                        )
                    }
                ) { err: Throwable? ->
                    subject.onError(
                        err!!
                    )
                })
    }

}
