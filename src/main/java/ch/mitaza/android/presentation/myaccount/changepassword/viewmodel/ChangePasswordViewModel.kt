/*
 * Turns password-change events from the UI into ShowLoading, Success or ShowMessage events, and
 * reads the password policy from reference data. bindUiEvents splits one shared event stream into
 * a first-attempt branch and a retry branch. The first branch stores the passwords, and the retry
 * branch resends them with an OTP context. Each request runs on the io scheduler.
 */
package ch.mitaza.android.presentation.myaccount.changepassword.viewmodel

import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import ch.mitaza.android.networking.api.AccountApi
import ch.mitaza.android.networking.models.ErrorNM
import ch.mitaza.android.networking.models.PasswordPolicyNM
import ch.mitaza.android.networking.models.account.ChangePasswordBodyNM
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl
import ch.mitaza.android.presentation.uievents.fromui.FromUiEvent
import ch.mitaza.android.presentation.uievents.toui.ShowLoading
import ch.mitaza.android.presentation.uievents.toui.ShowMessage
import ch.mitaza.android.presentation.uievents.toui.Success
import ch.mitaza.android.presentation.uievents.toui.ToUiEvent
import ch.mystore.android.R
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class ChangePasswordViewModel(
    private val referenceDataInteractor: ReferenceDataInteractor,
    private val accountApi: AccountApi
) : HandledErrorViewModelImpl() {

    /**
     * Each ChangePasswordEvent writes these, and retries read them. Both stay null if a RetryEvent
     * arrives before any change attempt.
     */
    private var lastOldPassword: String? = null
    private var lastNewPassword: String? = null

    // Repeats the last password change with the entered OTP, falling back to the last ATO error context
    private val retryChangePassword = ObservableTransformer<RetryEvent, ToUiEvent> { events ->
        events.flatMap {
            val otp = it.pin
            val newOtpContext = it.newOtpContext ?: getLastATOErrorContext()
            // This changes the context object in place. When no context exists, the request goes
            // out with a null context and no OTP.
            newOtpContext?.addProperty("otpInput", otp)

            accountApi.changePassword(ChangePasswordBodyNM(lastOldPassword, lastNewPassword, newOtpContext))
                .map<ToUiEvent> { Success() }
                .startWith(ShowLoading)
                .subscribeOn(Schedulers.io())
                .onErrorReturn { er ->
                    if (handleError(er)) {
                        // An error that handleError claims is rethrown here, then swallowed by
                        // onExceptionResumeNext. The inner stream then just completes, and the
                        // outer flatMap keeps taking events.
                        throw er
                    }
                    onError(er)
                }
                .onExceptionResumeNext(Observable.empty<ToUiEvent>())
        }

    }

    private val changePassword = ObservableTransformer<ChangePasswordEvent, ToUiEvent> { events ->
        events.flatMap {event ->

            lastOldPassword = event.oldPassword
            // flatMap runs requests at the same time. A second submit before the first finishes
            // overwrites these values, and both requests still go ahead.
            lastNewPassword = event.newPassword

            accountApi.changePassword(ChangePasswordBodyNM(event.oldPassword, event.newPassword, null))
                .map<ToUiEvent> { Success() }
                .startWith(ShowLoading)
                .subscribeOn(Schedulers.io())
                .onErrorReturn { er ->
                    if (handleError(er)) {
                        throw er
                    }
                    onError(er)
                }
                .onExceptionResumeNext(Observable.empty<ToUiEvent>())
        }
    }

    /**
     * HTTP failures show the message parsed by ErrorNM. Any other failure shows the generic error
     * string.
     */
    private fun onError(e: Throwable): ShowMessage {
        return if (e is HttpException) {
            val error = ErrorNM.fromHttpException(e)
            ShowMessage(error.message)
        } else {
            ShowMessage(null, R.string.generic_error_message)
        }
    }

    fun bindUiEvents(events: Observable<FromUiEvent>): Observable<ToUiEvent> {
        // publish shares one upstream subscription between both ofType branches, so each UI event
        // is routed once by its type.
        return events.publish { shared ->
            Observable.mergeArray(
                    shared.ofType(ChangePasswordEvent::class.java).compose(changePassword),
                    shared.ofType(RetryEvent::class.java).compose(retryChangePassword)
            )
        }
    }

    /**
     * singleOrError fails unless the reference data source emits exactly one item.
     */
    fun getPasswordPolicy(): Single<PasswordPolicyNM?> {
        return referenceDataInteractor.getReferenceData()
                .subscribeOn(Schedulers.io())
                .map { it.passwordPolicyNM }
                .singleOrError()
    }
}
