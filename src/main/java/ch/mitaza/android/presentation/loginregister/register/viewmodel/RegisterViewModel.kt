/*
 * Runs the registration screen. It keeps the form inputs as Compose state and plain fields, loads
 * reference data to fill the city list and the password rules, and sends email or social-login
 * registrations to the login interactor. Calling listenForEvents starts the reference-data load
 * and copies events from getEvents into the event LiveData. Each attempt saves its inputs or
 * social credential so that retryWithPin can send the same request again with a PIN added. Form
 * registration first passes a SafetyNet reCAPTCHA check, and only a non-empty token goes on to
 * setRegisterData.
 */
package ch.mitaza.android.presentation.loginregister.register.viewmodel

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ch.mitaza.android.domain.LoginInteractor
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.networking.models.cities
import ch.mitaza.android.networking.models.data.SubnavNM
import ch.mitaza.android.presentation.customviews.password.PasswordStrengthChecker
import ch.mitaza.android.presentation.customviews.password.PolicyRulesAdapterData
import ch.mitaza.android.presentation.customviews.password.StrengthLevel
import ch.mitaza.android.presentation.loginregister.data.Event
import ch.mitaza.android.presentation.loginregister.login.EventWrapper
import ch.mitaza.android.presentation.loginregister.main.viewmodel.AuthenticationViewModel
import ch.mitaza.android.presentation.loginregister.register.data.SubscriptionCity
import ch.mitaza.android.util.FormUtils
import ch.mystore.android.R
import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.google.gson.JsonObject
import com.newrelic.agent.android.NewRelic
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Builds on AuthenticationViewModel, whose loginInteractor, disposable, subject, getEvents,
 * lastErrorContext and social credential fields it uses. The context must be an Activity, because
 * onClickRegister casts it to attach the SafetyNet listeners.
 */
class RegisterViewModel constructor(
    private val context: Context,
    loginInteractor: LoginInteractor,
    private val referenceDataInteractor: ReferenceDataInteractor,
    private val userInteractor: UserInteractor
) :
    AuthenticationViewModel(loginInteractor) {

    /**
     * Starts as an empty list and becomes null when the reference data holds no city list, because
     * parseSubscriptionCities returns null in that case.
     */
    val cities: MutableState<List<SubscriptionCity>?> = mutableStateOf(emptyList())
    private var emailValue = ""
    /**
     * Stays null until selectCity runs, and it is passed on as null if no city is chosen.
     */
    private val cityId: MutableState<String?> = mutableStateOf(null)
    val emailError: MutableState<String?> = mutableStateOf(null)
    private var gender: String? = null
    private val passwordStrengthChecker = PasswordStrengthChecker(context)
    val passwordValue: MutableState<String?> = mutableStateOf("")
    val showLoadingDialog = mutableStateOf(false)

    /**
     * These hold the last form registration, and retryWithPin reads them when no social credential
     * is set.
     */
    private var lastCityId: String? = null
    private var lastEmail: String? = null
    private var lastGender: String? = null
    private var lastPassword: String? = null

    private val _event = MutableLiveData<EventWrapper<Event>>()
    val event: LiveData<EventWrapper<Event>> = _event

    /**
     * These come straight from the checker and change when setRules or onTextChanged runs.
     */
    val policyRules: LiveData<List<PolicyRulesAdapterData>> =
        passwordStrengthChecker.updatedLabelList
    val strengthLevel: LiveData<StrengthLevel?> = passwordStrengthChecker.updatedStrengthLevel
    val hasLength: LiveData<Boolean> =
        passwordStrengthChecker.matchesAllRequiredRules

    /**
     * The request runs on the io scheduler and is handled on the main thread. Errors are only
     * logged, so cities keeps its old value.
     */
    private fun loadCitiesAndPasswordPolicy() {
        disposable.add(
            referenceDataInteractor.getReferenceData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ referenceDataNM ->
                    referenceDataNM.passwordPolicyNM?.let { passwordPolicyNM ->
                        passwordStrengthChecker.setRules(
                            passwordPolicyNM.policyRules,
                            passwordPolicyNM.strengthDefinitions,
                            passwordValue.value ?: ""
                        )
                    }

                    // The policy is applied with the current password, so text typed before the
                    // data arrived is already scored.
                    val parsedCities = parseSubscriptionCities(
                        referenceDataNM.cities
                    )
                    Timber.d("Register city spinner: %s", parsedCities)
                    NewRelic.setAttribute("Register city spinner", parsedCities.toString())
                    cities.value = parsedCities
                }, { throwable ->
                    Timber.e(throwable)
                })
        )
    }

    // The default city comes first, labelled with the city selection prompt
    private fun parseSubscriptionCities(cities: List<SubnavNM>?): List<SubscriptionCity>? {
        cities ?: return null
        // The capacity is cities.size, although the list may get one extra default entry.
        val subscriptionCities: MutableList<SubscriptionCity> = ArrayList(cities.size)
        for (city in cities) {
            // Only the first default city is used. For example, A (default), B and C (excluded)
            // give [A with the prompt label, A, B]. A default city that is not excluded therefore
            // appears twice, once under each label.
            if (city.isDefault) {
                subscriptionCities.add(
                    SubscriptionCity(
                        city.id,
                        context.getString(R.string.select_city_dialog_title)
                    )
                )
                break
            }
        }
        for (city in cities) {
            if (city.isExcludeFromSubscription) {
                continue
            }
            subscriptionCities.add(SubscriptionCity(city.id, city.name ?: ""))
        }
        return subscriptionCities
    }

    /**
     * The password is read before the empty check. An empty string still goes to register, while
     * the state is set to null.
     */
    private fun setRegisterData(gRecaptchaResponse: String?) {
        showLoadingDialog(true)
        val email = emailValue
        val cityId = this.cityId.value
        val password = passwordValue.value
        if (TextUtils.isEmpty(passwordValue.value)) {
            passwordValue.value = null
        }
        register(
            email,
            password,
            gRecaptchaResponse,
            gender,
            cityId
        )
    }

    /**
     * Clearing the other credentials makes retryWithPin take the Apple branch.
     */
    override fun authWithApple(appleCredentialToken: String) {
        lastAppleToken = appleCredentialToken
        lastGoogleSignInAccount = null
        lastAccessToken = null
        loginInteractor.registerWithApple(appleCredentialToken, null)
    }

    override fun authWithFacebook(accessToken: AccessToken) {
        // Without the email permission it emits a Facebook event with code 9 and stops, and it
        // stores no credential.
        if (!accessToken.permissions.contains("email")) {
            subject.onNext(Event.createFacebookEvent(9))
            return
        }
        lastGoogleSignInAccount = null
        lastAppleToken = null
        lastAccessToken = accessToken
        loginInteractor.registerWithFacebook(accessToken, null)
    }

    override fun authWithGoogle(acct: GoogleSignInAccount) {
        // Registers with a null error context; on a PIN retry retryWithPin supplies the context.
        Timber.d("serverAuthCode: %s", acct?.idToken)
        loginInteractor.registerWithGoogle(acct, null)
    }

    /**
     * Observers receive a null value here and must allow for it.
     */
    fun dismissEventDialog() {
        _event.value = null
    }

    /**
     * Both shows and reports the result: emailError is set to the message, or to null when the
     * email passes.
     */
    fun isEmailValid(): Boolean {
        val errorMsg = FormUtils.checkEmail(context, emailValue)
        emailError.value = errorMsg
        return errorMsg == null
    }

    /**
     * Unlike isEmailValid, this only returns the result and changes no error state.
     */
    fun isPasswordValid(): Boolean {
        val errorMsg = FormUtils.checkPassword(
            context,
            passwordValue.value
        )
        return errorMsg == null
    }

    /**
     * The parent setup runs first, and then the reference data is loaded. Each call adds new
     * subscriptions to disposable.
     */
    override fun listenForEvents() {
        super.listenForEvents()
        loadCitiesAndPasswordPolicy()
        disposable.add(
            getEvents()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ registrationEvent ->
                    Timber.d("event.postValue ${registrationEvent.email} ${registrationEvent.apiMessage}")
                    _event.value = EventWrapper(registrationEvent)
                }, { throwable ->
                    Timber.e(throwable)
                })
        )
    }

    /**
     * Clearing every social credential makes a later retryWithPin fall through to the form branch.
     */
    fun onClickRegister() {
        lastAccessToken = null
        lastGoogleSignInAccount = null
        lastAppleToken = null
        loginInteractor.clearSocialLogins()

        SafetyNet.getClient(context).verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
            .addOnSuccessListener(context as Activity) { response ->
                val userResponseToken = response.tokenResult
                // A null or empty token does nothing, so no loading dialog is shown and no request
                // is sent.
                if (userResponseToken != null && userResponseToken.isNotEmpty()) {
                    setRegisterData(userResponseToken)
                }
            }
            .addOnFailureListener(context as Activity) { e ->
                if (e is ApiException) {
                    Timber.e(
                        "Error: %s",
                        CommonStatusCodes.getStatusCodeString(e.statusCode)
                    )
                } else {
                    Timber.e("Error: %s", e.message)
                    Toast
                        .makeText(context, R.string.generic_error_message, Toast.LENGTH_SHORT)
                        .show()
                }
            }
    }

    /**
     * The inputs are saved before the request is sent, so a PIN retry can repeat it. The email is
     * also kept in userInteractor.
     */
    fun register(
        email: String?,
        password: String?,
        gRecaptchaResponse: String?,
        gender: String?,
        cityId: String?
    ) {
        lastEmail = email
        lastPassword = password
        lastGender = gender
        lastCityId = cityId

        userInteractor.setTempEmail(email)
        loginInteractor.register(
            email,
            password,
            gRecaptchaResponse,
            gender,
            cityId
        )
    }

    /**
     * Returns false when there is no error context from either source, or when the form branch
     * lacks an email or password. Otherwise it sends the request again and returns true.
     */
    override fun retryWithPin(pin: String, errorDetails: JsonObject?): Boolean {
        if (lastErrorContext == null && errorDetails == null) {
            return false
        }
        // A passed errorDetails takes priority over lastErrorContext. addProperty changes that
        // object in place.
        val errorContext = errorDetails ?: checkNotNull(lastErrorContext)
        errorContext.addProperty("otpInput", pin)

        // The first credential set wins, checked in this order: Facebook, Google, Apple, then the
        // form.
        if (lastAccessToken != null) {
            loginInteractor.registerWithFacebook(lastAccessToken, errorContext)
        } else if (lastGoogleSignInAccount != null) {
            loginInteractor.registerWithGoogle(lastGoogleSignInAccount, errorContext)
        } else if (lastAppleToken != null) {
            loginInteractor.registerWithApple(lastAppleToken, errorContext)
        } else {
            val email = lastEmail
            val password = lastPassword
            if (email == null || password == null) {
                return false
            }
            loginInteractor.register(
                email,
                password,
                lastGender,
                lastCityId,
                errorContext
            )
        }

        return true
    }

    fun selectCity(cityId: String) {
        this.cityId.value = cityId
    }

    fun setEmailValue(email: String) {
        emailValue = email
    }

    fun setGender(gender: String?) {
        this.gender = gender
    }

    fun setPasswordValue(passwordValue: String?) {
        this.passwordValue.value = passwordValue
        // Zero offsets are passed because only the new text matters for scoring the rules and
        // strength.
        passwordStrengthChecker.onTextChanged(passwordValue, 0, 0, 0)
    }

    /**
     * setRegisterData calls this with true before sending the request.
     */
    fun showLoadingDialog(showLoadingDialog: Boolean) {
        this.showLoadingDialog.value = showLoadingDialog
    }
}
