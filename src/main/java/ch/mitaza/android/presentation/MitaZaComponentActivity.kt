package ch.mitaza.android.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import ch.mitaza.android.MyApp
import ch.mitaza.android.domain.queueit.QueueItInteractor
import ch.mitaza.android.presentation.loginregister.main.view.PinVerificationActivity
import ch.mitaza.android.util.ActivityUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zeugmasolutions.localehelper.LocaleHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * Base for the Compose screens, which build on ComponentActivity instead of AppCompat. Like
 * MitaZaActivity it applies the app language, clears subscriptions on stop, holds navigation
 * behind the deal queue and returns the PIN screen's code through onPinEntered; loading states
 * are left to the screen through callbacks, since it has no wait dialog.
 */
abstract class MitaZaComponentActivity : ComponentActivity() {

    /**
     * Cleared, not disposed, in onStop, so subscriptions can be added again on the next start.
     */
    private val disposable = CompositeDisposable()

    /**
     * Cleared only in onDestroy, so a queue wait keeps running while the activity is stopped.
     */
    private val queueItDisposable = CompositeDisposable()
    private lateinit var queueItInteractor: QueueItInteractor
    private lateinit var pinVerificationResultLauncher: ActivityResultLauncher<Intent>

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        queueItInteractor = (application as MyApp).applicationComponent.provideQueueItInteractor()

        // Any way out of the PIN screen other than a confirmed code reports a null pin.
        pinVerificationResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            if (result.resultCode == RESULT_OK && data != null) {
                val otpContext = data.getStringExtra("new_otp_context")?.let { Gson().fromJson(it, JsonObject::class.java) }
                onPinEntered(data.getStringExtra("code"), otpContext)
            } else {
                onPinEntered(null, null)
            }
        }
    }

    override fun onStop() {
        disposable.clear()
        super.onStop()
    }

    override fun onDestroy() {
        queueItDisposable.clear()
        super.onDestroy()
    }

    /**
     * Adds a subscription that is cleared when the activity stops.
     */
    protected fun addSubscription(disposable: Disposable) {
        this.disposable.add(disposable)
    }

    /**
     * Opens the PIN screen, showing errorMessage there when given.
     */
    protected fun showPinScreen(errorMessage: String? = null) {
        pinVerificationResultLauncher.launch(PinVerificationActivity.newIntent(this, errorMessage))
    }

    /**
     * Receives the entered code and the new OTP context, if any; a null pin means the PIN screen
     * was left without a code.
     */
    protected open fun onPinEntered(pin: String?, errorContext: JsonObject?) {
    }

    /**
     * Starts activityIntent once the deal queue lets the user through, is off or unavailable, or
     * fails. onWaitStart runs while the user waits in line, onWaitEnd when the queue page opens or
     * the wait is over. Without a deal id the activity starts at once.
     */
    fun startActivityAfterDealQueue(activityIntent: Intent, dealId: String?, onWaitStart: () -> Unit, onWaitEnd: () -> Unit) {
        Timber.d("startActivityAfterDealQueue")
        if (dealId == null) {
            ActivityUtils.startWithTransition(this, activityIntent)
            return
        }
        queueItDisposable.add(
            queueItInteractor.waitInDealLine(this, dealId)
                .onErrorReturnItem(QueueItInteractor.QueueState.ERROR)
                .subscribe({ queueState ->
                    Timber.d("QueueState: %s", queueState.name)
                    when (queueState) {
                        QueueItInteractor.QueueState.WAITING -> onWaitStart()
                        QueueItInteractor.QueueState.SHOWING_WEB_VIEW -> onWaitEnd()
                        QueueItInteractor.QueueState.DISABLED,
                        QueueItInteractor.QueueState.UNAVAILABLE,
                        QueueItInteractor.QueueState.PASSED,
                        QueueItInteractor.QueueState.PASSED_AFTER_WEB_VIEW,
                        QueueItInteractor.QueueState.ERROR -> {
                            onWaitEnd()
                            Handler(Looper.getMainLooper()).postDelayed({ startActivity(activityIntent) }, 300)
                        }
                    }
                }, { Timber.e(it) })
        )
    }
}
