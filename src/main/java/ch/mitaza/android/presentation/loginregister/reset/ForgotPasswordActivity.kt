/*
 * Runs the forgot-password flow. An email dialog collects the address, SafetyNet reCAPTCHA
 * supplies a token, and LoginInteractor.recoverPassword sends the request. Outcomes return through
 * the interactor's loginRegisterEvents stream, subscribed in onStart, which decides whether the
 * email dialog, a loading dialog, an info message or a PIN screen is shown. When a PIN is entered,
 * the request is sent again with the PIN added to the stored error context.
 */
package ch.mitaza.android.presentation.loginregister.reset

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import ch.mitaza.android.MyApp
import ch.mitaza.android.domain.LoginInteractor
import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.presentation.MitaZaComponentActivity
import ch.mitaza.android.presentation.loginregister.login.view.DisplayForgotPasswordDialog
import ch.mitaza.android.presentation.loginregister.main.view.DisplayLoadingDialog
import ch.mitaza.android.ui.composables.InfoDialog
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class ForgotPasswordActivity : MitaZaComponentActivity() {

    private lateinit var loginInteractor: LoginInteractor
    internal lateinit var userInteractor: UserInteractor

    private var showLoading by mutableStateOf(false)
    internal var showForgotPasswordDialog by mutableStateOf(true)
    private var infoDialogMessage: String? by mutableStateOf(null)
    internal var userEmail: String? by mutableStateOf(null)

    /**
     * Holds the latest non-null errorContext from an event, so onPinEntered can resend the request
     * when its own errorContext is null; one of the two must be non-null there.
     */
    private var lastErrorContext: JsonObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // May be null if the intent lacked the extra; the interactor gets the same value just
        // below, and each edit in the dialog updates both.
        userEmail = intent?.extras?.getString(EXTRA_EMAIL)

        loginInteractor = (application as MyApp).applicationComponent.provideLoginInteractor()
        userInteractor = (application as MyApp).applicationComponent.provideUserInteractor()

        userInteractor.setTempEmail(userEmail)

        this.setContent {
            if (showForgotPasswordDialog) {
                DisplayForgotPasswordDialog(
                    userEmail,
                    { userEmail = it; userInteractor.setTempEmail(it) },
                    {
                        // The email dialog is hidden before reCAPTCHA runs, so an info message
                        // shown later finishes the activity when dismissed.
                        showForgotPasswordDialog = false
                        confirmForgotPassword(userEmail)
                    },
                    { showForgotPasswordDialog = false; finish() },
                )
            }
            if (showLoading) {
                DisplayLoadingDialog {}
            }
            // Dismissing the message finishes the activity only while the email dialog is hidden;
            // after a type 4 event the dialog is visible again and the user can retry.
            infoDialogMessage?.let {
                InfoDialog(message = it) {
                    infoDialogMessage = null
                    if (!showForgotPasswordDialog) finish()
                }
            }
        }
    }

    override fun onPinEntered(pin: String?, errorContext: JsonObject?) {
        if (pin != null) {
            showLoading = true
            val context = errorContext ?: lastErrorContext!!
            // addProperty changes the object itself, so when it came from lastErrorContext the
            // stored context also keeps the otpInput value.
            context.addProperty("otpInput", pin)
            loginInteractor.recoverPassword(userEmail, context)
        } else finish()
    }

    override fun onStart() {
        super.onStart()

        // Events are handled only from onStart on, so results that arrive before then are not seen
        // by this subscription.
        addSubscription(loginInteractor.loginRegisterEvents.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                event.errorContext?.let { lastErrorContext = it }
                // Every event clears the loading dialog first, including types that only log.
                showLoading = false
                when (event.type) {
                    // Types 3 and 5 keep the email dialog hidden, so the message ends the flow;
                    // type 4 reopens the dialog.
                    3, 5 -> {
                        showForgotPasswordDialog = false
                        infoDialogMessage = event.apiMessage
                    }
                    4 -> {
                        showForgotPasswordDialog = true
                        infoDialogMessage = event.apiMessage
                    }
                    // Type 16 passes the API message to the PIN screen; type 15 opens it without
                    // one.
                    15 -> showPinScreen()
                    16 -> showPinScreen(event.apiMessage)
                    // This type carries a string resource id instead of API text.
                    14 -> {
                        showForgotPasswordDialog = false
                        infoDialogMessage = resources.getString(event.errorMessageRes)
                    }
                    else -> Timber.d("Unhandled event: ${event.type}")
                }
            }, { Timber.e(it) }))
    }

    companion object {
        private const val EXTRA_EMAIL = "extra_email"

        /**
         * A null email is stored as is and leaves the dialog's email field unfilled.
         */
        fun buildIntent(context: Context, email: String?): Intent =
            Intent(context, ForgotPasswordActivity::class.java).apply {
                putExtra(EXTRA_EMAIL, email)
            }
    }

    internal fun confirmForgotPassword(email: String?) {
        SafetyNet.getClient(this).verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
            .addOnSuccessListener(
                this
            ) { response ->
                // Indicates communication with reCAPTCHA service was
                // successful.
                val tokenResult = response.tokenResult!!
                // An empty token sends no request and shows no loading dialog.
                if (tokenResult.isNotEmpty()) {
                    showLoading = true
                    loginInteractor.recoverPassword(email, tokenResult)
                }
            }
            .addOnFailureListener(
                this
            ) { e ->
                if (e is ApiException) {
                    // An error occurred when communicating with the
                    // reCAPTCHA service. Refer to the status code to
                    // handle the error appropriately.
                    val statusCode = e.statusCode
                    Timber.d("Error: %s", CommonStatusCodes.getStatusCodeString(statusCode))
                } else {
                    // A different, unknown type of error occurred.
                    Timber.d("Error: %s", e.message)
                }
                // Every failure, ApiException or not, ends the activity after logging and shows no
                // message.
                finish()
            }
    }
}
