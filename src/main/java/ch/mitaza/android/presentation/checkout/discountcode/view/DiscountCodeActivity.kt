/*
 * Screen where the user enters a discount code. OK validates the field, sends the trimmed code to
 * the view model on an IO thread, and handles the event on the main thread. A FAILED event shows
 * an error dialog and keeps the screen open. Success sets RESULT_OK and finishes from the success
 * dialog's callback. Cancel returns RESULT_CANCELED. The view model is created in onCreate, before
 * the buttons are wired.
 */
package ch.mitaza.android.presentation.checkout.discountcode.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import ch.mitaza.android.databinding.DiscountCodeDialogLayoutBinding
import ch.mitaza.android.presentation.MitaZaActivity
import ch.mitaza.android.presentation.checkout.discountcode.data.DiscountCodeEvent
import ch.mitaza.android.presentation.checkout.discountcode.viewmodel.DiscountCodeViewModel
import ch.mystore.android.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DiscountCodeActivity : MitaZaActivity() {

    private lateinit var binding: DiscountCodeDialogLayoutBinding
    private var viewModel: DiscountCodeViewModel? = null

    /**
     * Each read has side effects. It sets or clears the field's error and moves focus to the field
     * when the field is empty.
     */
    private val isInputValid: Boolean
        get() {
            val errorMessage = if (TextUtils.isEmpty(binding.etDiscountCode.text)) {
                getString(R.string.empty_field_error_message)
            } else {
                null
            }

            // Assigning null clears an error left from an earlier failed attempt.
            binding.etDiscountCode.error = errorMessage

            if (errorMessage != null) {
                binding.etDiscountCode.requestFocus()
            }

            return errorMessage == null
        }

    override fun getScreenName(): String {
        // Each call also records custom dimension 17 as "checkout".
        analyticsHelper.trackCustomDimension(17, "checkout")
        return "checkout-discount-code"
    }

    private fun onCancel() {
        // The result is set before finish so the caller receives the cancellation.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun onOk() {
        if (isInputValid) {
            showWaitDialog()
            // The code is trimmed first, so " ABC " is sent as "ABC".
            addSubscription(viewModel!!.applyDiscountCode(binding.etDiscountCode.text.toString().trim())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ event ->
                        hideWaitDialog()

                        // Any type other than FAILED is handled as success.
                        if (event.type == DiscountCodeEvent.Type.FAILED) {
                            showErrorDialog(event.message, null)
                        } else {
                            // The result is set now, but the activity finishes only from the
                            // success dialog's callback.
                            setResult(Activity.RESULT_OK)
                            showSuccessDialog(event.message) { _, _ -> finish() }
                        }
                    }, {
                        // Errors thrown by the stream go here. This is separate from FAILED
                        // events.
                        onError(it)
                    }))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DiscountCodeDialogLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Touching outside does not close the screen, so only the two buttons or the success
        // dialog end it.
        setFinishOnTouchOutside(false)
        viewModel = DiscountCodeViewModel(applicationComponent.provideCheckoutInteractor())
        findViewById<View>(R.id.btn_save).setOnClickListener { onOk() }
        findViewById<View>(R.id.btn_cancel).setOnClickListener { onCancel() }
    }

    companion object {
        /**
         * Builds an intent with no extras.
         */
        fun buildIntent(context: Context): Intent {
            return Intent(context, DiscountCodeActivity::class.java)
        }
    }
}
