/*
 * Runs the profile screen: it loads reference data and turns it into display data (email, contact
 * phone, subscribable city names, selected index, device-management flag), and it handles city
 * changes, account deletion and logout. rdToDisplayData also caches the filtered city list, and
 * changeCity indexes into that list, so a fetch must finish before any city change. A failed city
 * subscription goes to onError, which keeps the error context and posts a pinChallenge;
 * retryChangeCity then replays the last index with that context plus the OTP. All Rx work shares
 * one CompositeDisposable, which onCleared clears.
 */
package ch.mitaza.android.presentation.myaccount.profile.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ch.mitaza.android.dagger.components.ApplicationComponent
import ch.mitaza.android.domain.LoginInteractor
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.networking.api.AccountApi
import ch.mitaza.android.networking.models.DetailedErrorNM
import ch.mitaza.android.networking.models.ReferenceDataNM
import ch.mitaza.android.networking.models.data.SubnavNM
import ch.mitaza.android.networking.models.cities
import ch.mitaza.android.networking.models.toDetailedError
import ch.mitaza.android.presentation.common.ATOResponse
import ch.mitaza.android.presentation.myaccount.profile.data.MyProfileDisplayData
import ch.mitaza.android.presentation.myaccount.profile.handleException
import ch.mystore.android.R

import com.google.gson.JsonObject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

import timber.log.Timber

class MyProfileViewModel(applicationComponent: ApplicationComponent) : ViewModel() {
    private val referenceDataInteractor = applicationComponent.provideReferenceDataInteractor()
    private val userInteractor = applicationComponent.provideUserInteractor()
    private val loginInteractor = applicationComponent.provideLoginInteractor()
    private val accountApi = applicationComponent.provideAccountApi()
    /**
     * Collects every subscription started here so that onCleared can dispose of them together.
     */
    private val disposable = CompositeDisposable()

    private val _displayData = MutableLiveData<MyProfileDisplayData>()
    val displayData: LiveData<MyProfileDisplayData> = _displayData
    private val _selectedCityIndex = MutableLiveData<Int>()
    val selectedCityIndex: LiveData<Int> = _selectedCityIndex
    private val _pinChallenge = MutableLiveData<ATOResponse>()
    val pinChallenge: LiveData<ATOResponse> = _pinChallenge

    /**
     * These are Compose states read by the screen; they are written from UI events or main-thread
     * callbacks.
     */
    val showDeleteAccountDialog = mutableStateOf(false)
    val showSuccessDialog = mutableStateOf(false)
    val isOkClicked = mutableStateOf(false)
    val isLoadingDialogVisible = mutableStateOf(false)
    val errorMessage = mutableStateOf<String?>(null)

    private val genericError: String = applicationComponent.applicationContext().resources.getString(R.string.generic_error_message)

    /**
     * The index passed to the latest changeCity, which retryChangeCity replays.
     */
    private var lastChangedCityIndex: Int? = null
    /**
     * The context from the last challenge or wrong-OTP error; a retry does not reset it.
     */
    private var lastErrorContext: JsonObject? = null

    /**
     * Stays null until rdToDisplayData first runs, and is replaced on every run.
     */
    private var subscriptionCities: MutableList<SubnavNM>? = null

    fun fetchData() {
        disposable.add(referenceDataInteractor.getReferenceData().map(this::rdToDisplayData).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    _displayData.postValue(it)
                    // The index is -1 when the user's city is not among the subscribable cities.
                    _selectedCityIndex.postValue(it.selectedIndex)
                }) { Timber.e(it) })
    }

    fun deleteAccount() {
        showLoadingDialog(true)
        // On success the confirm dialog gives way to the success dialog; on failure it closes and
        // errorMessage is set instead.
        disposable.add(accountApi.deleteAccount().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showLoadingDialog(false)
                openSuccessDialog()
            }, {
                showLoadingDialog(false)
                showDeleteAccountDialog.value = false
                handleError(it)
            }))
    }

    private fun openSuccessDialog() {
        showDeleteAccountDialog.value = false
        showSuccessDialog.value = true
    }

    fun logoutUser() {
        showLoadingDialog(true)
        disposable.add(
            loginInteractor.logout().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                // isOkClicked becomes true only after a successful logout; both paths close the
                // success dialog.
                isOkClicked.value = true
                showLoadingDialog(false)
                closeSuccessDialog()
                Timber.d("Logged out")
            }) { isOkClicked.value = false
                showLoadingDialog(false)
                closeSuccessDialog()
            })
    }

    fun showLoadingDialog(show: Boolean) {
        isLoadingDialogVisible.value = show
    }

    fun handleError(throwable: Throwable) {
        // HTTP failures go through handleException with the generic text passed in; any other
        // throwable shows the generic text directly.
        if (throwable is HttpException) {
            errorMessage.value = handleException(genericError, throwable)
        } else {
            errorMessage.value = genericError
        }
    }

    private fun rdToDisplayData(rd: ReferenceDataNM): MyProfileDisplayData {
        val phoneNr = rd.contactPhone ?: "N/A"
        val userEmail = userInteractor.userEmail
        val userCity = userInteractor.userCity
        val cities = rd.cities

        // Example: with cities [A, B (excluded), C] and userCity equal to C's id, citiesName is
        // [A, C] and selectedIndex is 1, because excluded cities do not advance index. If no id
        // matches, the result stays -1; if several match, the last one wins.
        var selectedIndex = -1
        // Position among the cities that can be subscribed to
        var index = 0
        val citiesName = ArrayList<String>(cities.size)
        val newSubscriptionCities = ArrayList<SubnavNM>(cities.size)

        for (cityData in cities) {
            if (!cityData.isExcludeFromSubscription) {
                newSubscriptionCities.add(cityData)
                // A city without a name still takes a slot in subscriptionCities and adds an empty
                // entry to citiesName.
                citiesName.add(cityData.name ?: "")
                if (cityData.id == userCity)
                    selectedIndex = index
                index++
            }
        }
        // The list is swapped as a whole, so that changeCity's index lines up with the names just
        // built.
        subscriptionCities = newSubscriptionCities

        val deviceManagementEnabled = referenceDataInteractor.isDeviceManagementActive()

        return MyProfileDisplayData(userEmail, phoneNr, citiesName, selectedIndex, deviceManagementEnabled)
    }

    /**
     * Precondition: a fetch has already filled subscriptionCities, otherwise the !! throws, and
     * the index must lie within that list. The index is posted at once, before any network result.
     */
    fun changeCity(selectedCityIndex: Int, context: JsonObject? = null) {
        lastChangedCityIndex = selectedCityIndex
        _selectedCityIndex.postValue(selectedCityIndex)
        val selectedCity = subscriptionCities!![selectedCityIndex]
        val city = userInteractor.userCity
        // The code subscribes only when the city differs; an error is first passed to onError and
        // then turned into false, so the chain goes on.
        val selectResult: Observable<Boolean> = if (selectedCity.id != city) {
            userInteractor.subscribeToCity(selectedCity.id, context)
                .toSingleDefault(true)
                .doOnError(this::onError)
                .onErrorReturnItem(false)
                .toObservable()
        } else {
            Observable.just(true)
        }
        disposable.add(
            selectResult
                .flatMap { referenceDataInteractor.getReferenceData().map(this::rdToDisplayData) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _selectedCityIndex.postValue(it.selectedIndex) }, { Timber.e(it) })
        )
    }

    // 4001 asks for a PIN challenge, 4010 reports a wrong or expired OTP; any other auth error logs the user out
    private fun onError(throwable: Throwable) {
        // Errors that are not HTTP, and codes other than 401 or 403, are dropped here; changeCity
        // still refetches afterward.
        if (throwable is HttpException) {
            if (throwable.code() == 401 || throwable.code() == 403) {
                val error: DetailedErrorNM? = throwable.toDetailedError()
                when (error?.errorCode()) {
                    DetailedErrorNM.ATO_CHALLENGE -> {
                        // An error without a context keeps the previously stored one.
                        error!!.context?.let {
                            lastErrorContext = it
                        }
                        _pinChallenge.postValue(ATOResponse(ATOResponse.Type.CHALLENGE, error.message))
                    }

                    DetailedErrorNM.ATO_WRONG_EXPIRED_OTP -> {
                        error!!.context?.let {
                            lastErrorContext = it
                        }
                        _pinChallenge.postValue(ATOResponse(ATOResponse.Type.WRONG_EXPIRED_OTP, error.message))
                    }

                    else -> {
                        // Any other 401 or 403, including a body that yields no DetailedErrorNM,
                        // logs the user out and posts DENY, whose message may then be null.
                        disposable.add(loginInteractor.logout()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ Timber.d("Logged out") }, { Timber.e(it) })
                        )
                        _pinChallenge.postValue(ATOResponse(ATOResponse.Type.DENY, error?.message))
                    }
                }
            }
        }
    }

    override fun onCleared() {
        // clear disposes of every subscription but leaves the container usable.
        disposable.clear()
        super.onCleared()
    }

    fun retryChangeCity(otpInput: String?, context: JsonObject?) {
        // Nothing happens unless changeCity ran earlier and some context is available.
        if ((lastErrorContext != null || context != null) && lastChangedCityIndex != null) {
            val newContext = context ?: lastErrorContext
            // Gson's addProperty changes the object in place, so a stored lastErrorContext itself
            // gains otpInput; a null otpInput is stored as JsonNull.
            newContext?.addProperty("otpInput", otpInput)

            // The retry runs through the same onError path, so another wrong OTP posts
            // WRONG_EXPIRED_OTP again.
            changeCity(lastChangedCityIndex!!, newContext)
        }
    }

    fun onCancelClick() {
        showDeleteAccountDialog.value = false
    }

    fun onDeleteClick() {
        showDeleteAccountDialog.value = true
    }

    fun closeSuccessDialog() {
        showSuccessDialog.value = false
    }

    fun closeErrorDialog() {
        errorMessage.value = null
    }
}
