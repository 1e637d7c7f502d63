package ch.mitaza.android.presentation.loginregister.main.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import ch.mitaza.android.MyApp
import ch.mitaza.android.presentation.loginregister.data.Event
import ch.mystore.android.R
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/**
 * Base of the login and register tabs. It runs the Facebook and Google sign-in flows and the PIN
 * screen, and hands each result to the tab through the abstract callbacks.
 */
abstract class AuthenticationFragment : Fragment() {

    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    private val disposables = CompositeDisposable()

    private val googleSignInLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // A cancelled sign-in gives a failed task, which the view model reports as an event.
        onGoogleSingInResult(GoogleSignIn.getSignedInAccountFromIntent(result.data))
    }

    private val pinVerificationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            // The new OTP context is optional; without it onPinEntered receives null.
            val otpContext = data?.getStringExtra("new_otp_context")?.let {
                Gson().fromJson(it, JsonObject::class.java)
            }
            onPinEntered(data?.getStringExtra("code"), otpContext)
        }
    }

    abstract fun onFacebookLoginResult(accessToken: AccessToken)

    abstract fun onAppleLoginResult(token: String)

    abstract fun onGoogleSingInResult(task: Task<GoogleSignInAccount>)

    abstract fun onPinEntered(pincode: String?, body: JsonObject?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                onFacebookLoginResult(result.accessToken)
            }

            override fun onCancel() {
                Timber.d("Facebook login cancelled")
            }

            override fun onError(error: FacebookException) {
                Timber.e(error)
            }
        })
    }

    override fun onDestroy() {
        disposables.clear()
        LoginManager.getInstance().unregisterCallback(callbackManager)
        super.onDestroy()
    }

    fun onFacebookLoginClick() {
        LoginManager.getInstance().logInWithReadPermissions(this, callbackManager, listOf("email", "public_profile"))
    }

    fun onGoogleLoginClick() {
        val googleSignInClient = (requireActivity().application as MyApp).applicationComponent.provideGoogleSignInClient()
        googleSignInLauncher.launch(googleSignInClient.signInIntent)
    }

    /**
     * Hands over to Sign in with Apple: its authorization page opens in the browser with the
     * client id and redirect URL of the reference data. Without them the user is told the login
     * failed.
     */
    fun onAppleLoginClick() {
        val referenceData = (requireActivity().application as MyApp).applicationComponent.provideReferenceDataInteractor()
        disposables.add(referenceData.getReferenceData().firstElement()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val apple = it.appleSigninServices
                if (apple == null) {
                    Toast.makeText(requireContext(), R.string.generic_error_message, Toast.LENGTH_SHORT).show()
                    return@subscribe
                }
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(APPLE_AUTHORIZE_URL).buildUpon()
                    .appendQueryParameter("client_id", apple.clientId)
                    .appendQueryParameter("redirect_uri", apple.redirectUrl)
                    .appendQueryParameter("response_type", "code id_token")
                    .appendQueryParameter("response_mode", "form_post")
                    .appendQueryParameter("scope", "name email")
                    .build()))
            }, { Timber.e(it) }))
    }

    /**
     * Handles the events both tabs treat alike: 15 and 16 open the PIN screen (16 with the server
     * message) and 14 explains the refused login. Returns true when the event was handled here.
     */
    open fun handleCommonEvent(event: Event?): Boolean {
        when (event?.type) {
            15 -> pinVerificationLauncher.launch(PinVerificationActivity.newIntent(requireContext()))
            16 -> pinVerificationLauncher.launch(PinVerificationActivity.newIntent(requireContext(), event.apiMessage))
            14 -> AlertDialog.Builder(requireContext())
                .setMessage(event.errorMessageRes)
                .setPositiveButton(android.R.string.ok, null)
                .show()
            else -> return false
        }
        return true
    }

    companion object {
        private const val APPLE_AUTHORIZE_URL = "https://appleid.apple.com/auth/authorize"
    }
}
