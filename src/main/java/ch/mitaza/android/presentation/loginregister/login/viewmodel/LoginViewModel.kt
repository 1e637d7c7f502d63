package ch.mitaza.android.presentation.loginregister.login.viewmodel

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ch.mitaza.android.domain.LoginInteractor
import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.presentation.loginregister.data.Event
import ch.mitaza.android.presentation.loginregister.login.EventWrapper
import ch.mitaza.android.presentation.loginregister.main.viewmodel.AuthenticationViewModel
import ch.mitaza.android.util.FormUtils
import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * State and actions of the login tab: email and password login, the social logins, the
 * forgot-password request and the PIN retry of whichever of these ran last.
 */
class LoginViewModel constructor(
    private val context: Context,
    loginInteractor: LoginInteractor,
    private val userInteractor: UserInteractor
) : AuthenticationViewModel(loginInteractor) {

    var email: String? = null
        private set
    private var password: String? = null
    val emailError: MutableState<String?> = mutableStateOf(null)
    val passwordError: MutableState<String?> = mutableStateOf(null)
    val showLoadingDialog = mutableStateOf(false)

    /**
     * True while the last request was a password reset, so retryWithPin resends that request
     * instead of a login.
     */
    private var lastWasPasswordRecovery = false

    private val _event = MutableLiveData<EventWrapper<Event>>()
    val event: LiveData<EventWrapper<Event>> = _event

    override fun authWithApple(appleCredentialToken: String) {
        lastWasPasswordRecovery = false
        lastAppleToken = appleCredentialToken
        lastGoogleSignInAccount = null
        lastAccessToken = null
        loginInteractor.loginWithApple(appleCredentialToken, null)
    }

    override fun authWithFacebook(accessToken: AccessToken) {
        lastWasPasswordRecovery = false
        // Without the email permission, event 9 is emitted and no login is attempted.
        if (!accessToken.permissions.contains("email")) {
            subject.onNext(Event.createFacebookEvent(9))
            return
        }
        lastGoogleSignInAccount = null
        lastAppleToken = null
        lastAccessToken = accessToken
        loginInteractor.loginWithFacebook(accessToken, null)
    }

    override fun authWithGoogle(acct: GoogleSignInAccount) {
        lastWasPasswordRecovery = false
        loginInteractor.loginWithGoogle(acct, null)
    }

    fun dismissEventDialog() {
        // Setting null is what dismisses the dialog.
        _event.value = null
    }

    fun isEmailValid(): Boolean {
        val errorMsg = FormUtils.checkEmail(context, email)
        emailError.value = errorMsg
        return errorMsg == null
    }

    fun isPasswordValid(): Boolean {
        val errorMsg = FormUtils.checkPassword(context, password)
        passwordError.value = errorMsg
        return errorMsg == null
    }

    override fun listenForEvents() {
        super.listenForEvents()
        disposable.add(
            subject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loginEvent ->
                    _event.value = EventWrapper(loginEvent)
                }, { throwable ->
                    Timber.e(throwable)
                })
        )
    }

    /**
     * Asks reCAPTCHA for a token and then requests the reset mail for the current email. The
     * listeners are scoped to the activity, which context must be.
     */
    fun onConfirmForgotPassword() {
        val email = email
        userInteractor.setTempEmail(email)
        SafetyNet.getClient(context).verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
            .addOnSuccessListener(context as Activity) { response ->
                val token = response.tokenResult
                // An empty token sends no request.
                if (!token.isNullOrEmpty()) {
                    lastWasPasswordRecovery = true
                    showLoadingDialog(true)
                    loginInteractor.recoverPassword(email, token)
                }
            }
            .addOnFailureListener(context as Activity) { e ->
                if (e is ApiException) {
                    Timber.e("Error: %s", CommonStatusCodes.getStatusCodeString(e.statusCode))
                } else {
                    Timber.e("Error: %s", e.message)
                }
            }
    }

    fun performLogin() {
        lastWasPasswordRecovery = false
        lastAccessToken = null
        lastGoogleSignInAccount = null
        lastAppleToken = null
        loginInteractor.clearSocialLogins()
        showLoadingDialog(true)
        userInteractor.setTempEmail(email)
        loginInteractor.login(email, password, null)
    }

    /**
     * Returns false when there is no error context to retry with, or when an email login has no
     * stored email or password.
     */
    override fun retryWithPin(pin: String, errorDetails: JsonObject?): Boolean {
        if (lastErrorContext == null && errorDetails == null) {
            return false
        }
        // Details passed in win over the stored context; the pin is added to that object.
        val errorContext = errorDetails ?: checkNotNull(lastErrorContext)
        errorContext.addProperty("otpInput", pin)

        if (lastWasPasswordRecovery) {
            loginInteractor.recoverPassword(email, errorContext)
        } else if (lastAccessToken != null) {
            loginInteractor.loginWithFacebook(lastAccessToken, errorContext)
        } else if (lastGoogleSignInAccount != null) {
            loginInteractor.loginWithGoogle(lastGoogleSignInAccount, errorContext)
        } else if (lastAppleToken != null) {
            loginInteractor.loginWithApple(lastAppleToken, errorContext)
        } else {
            val email = email
            val password = password
            if (email == null || password == null) {
                return false
            }
            loginInteractor.login(email, password, errorContext)
        }
        return true
    }

    fun setEmailValue(email: String) {
        this.email = email
    }

    fun setPasswordValue(password: String) {
        this.password = password
    }

    fun showLoadingDialog(showLoadingDialog: Boolean) {
        this.showLoadingDialog.value = showLoadingDialog
    }
}
