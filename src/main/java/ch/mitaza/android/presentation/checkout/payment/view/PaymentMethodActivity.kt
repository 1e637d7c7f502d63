/*
 * Lets the user choose a payment method during checkout and, for a new credit card, type or scan
 * the card details, then returns the choice to the caller as an activity result. Callers start it
 * through buildIntent; onCreate unpacks the extras into a PaymentMethodViewModel and shows a wait
 * dialog until subscribe delivers display data to onDataReady. The picker dialog, alias deletion
 * and card-number pattern detection all change the choice through updateSelectedPaymentMethod,
 * which keeps selectedPaymentMethod and the summary views in step. save reads that shared
 * selection together with the card input to build the result extra.
 */
package ch.mitaza.android.presentation.checkout.payment.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.transition.Fade
import androidx.transition.TransitionManager

import ch.mitaza.android.databinding.ActivityPaymentMethodBinding
import ch.mitaza.android.domain.payment.methods.PaymentMethod
import ch.mitaza.android.presentation.BaseToolbarActivity
import ch.mitaza.android.presentation.checkout.payment.data.PaymentMethodDisplayData
import ch.mitaza.android.presentation.checkout.payment.data.PaymentMethodSpinnerItem
import ch.mitaza.android.presentation.checkout.payment.viewmodel.PaymentMethodViewModel
import ch.mitaza.android.util.ActivityUtils
import ch.mitaza.android.util.AndroidMUtils
import ch.mystore.android.R

import com.google.android.material.snackbar.Snackbar
import com.stripe.android.stripecardscan.cardscan.CardScanSheet
import com.stripe.android.stripecardscan.cardscan.CardScanSheetResult

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern

import timber.log.Timber

class PaymentMethodActivity : BaseToolbarActivity() {

    private lateinit var binding: ActivityPaymentMethodBinding
    private lateinit var viewModel: PaymentMethodViewModel

    private lateinit var ivIcon: ImageView
    private lateinit var tvText1: TextView
    private lateinit var tvText2: TextView
    private lateinit var creditCardInputView: CreditCardInputView
    private lateinit var llFakeSpinner: LinearLayout

    /**
     * Last list given to the picker; it is null until the first onDataReady and is compared there,
     * so re-emitting an equal list does not reset the user's current choice.
     */
    private var spinnerData: List<PaymentMethodSpinnerItem>? = null
    /**
     * The current choice; save does nothing while this is null.
     */
    private var selectedPaymentMethod: PaymentMethodSpinnerItem? = null
    /**
     * The picker dialog that is showing, held so that a selection or a confirmed delete can
     * dismiss it.
     */
    private var dialog: PaymentPickerDialog? = null
    private lateinit var cardScanSheet: CardScanSheet

    companion object {
        /**
         * The extra keys written here must match the ones onCreate reads; the list is packed as an
         * array so it can be read back with getParcelableArray.
         */
        fun buildIntent(
            context: Context,
            paymentMethods: List<PaymentMethod?>,
            selectedPaymentMethodId: Long
        ) =
            Intent(context, PaymentMethodActivity::class.java).apply {
                putExtra("key_payment_methods", paymentMethods.toTypedArray())
                putExtra("key_selected_payment_method_id", selectedPaymentMethodId)
            }

    }

    /**
     * Besides returning the screen name, each call records a custom analytics dimension.
     */
    override fun getScreenName(): String {
        analyticsHelper.trackCustomDimension(17, "checkout")
        return "checkout-payment-method"
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPaymentMethodBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Scan results arrive here; only a completed scan changes state, by copying the scanned
        // card number into the input field.
        val callback = CardScanSheet.CardScanResultCallback { result: CardScanSheetResult ->
            when (result) {
                is CardScanSheetResult.Failed -> {
                    Timber.e(result.error.message)
                    Toast.makeText(this, "Scanning failed", Toast.LENGTH_SHORT).show()
                }
                is CardScanSheetResult.Canceled -> {
                    Timber.d("Canceled", result.reason)
                }
                is CardScanSheetResult.Completed -> {
                    Timber.d("Completed")
                    creditCardInputView.setCardNumber(result.scannedCard.pan)
                }
            }
        }

        cardScanSheet = CardScanSheet.create(this, "stripe_key", callback, activityResultRegistry)
        initToolbar(getString(R.string.checkout_confirmation_title))

        val availablePaymentMethods =
            intent.extras.let {
                // Launching without the methods extra throws IllegalStateException, whereas a
                // missing selected id only falls back to Long.MIN_VALUE.
                check(it != null && it.containsKey("key_payment_methods")) {
                    "PaymentMethodActivity requires a list of PaymentMethods"
                }
                val selectedPaymentMethodId =
                    it.getLong("key_selected_payment_method_id", Long.MIN_VALUE)
                return@let Pair(
                    it.getParcelableArray("key_payment_methods")!!.map {
                        // Each parcelable is cast back to PaymentMethod, so a null entry in the
                        // list passed to buildIntent fails at this cast.
                        it as PaymentMethod
                    }.toTypedArray(),
                    selectedPaymentMethodId
                )
            }

        viewModel = PaymentMethodViewModel(
            availablePaymentMethods.first,
            availablePaymentMethods.second,
            applicationComponent.provideReferenceDataInteractor(),
            applicationComponent.provideAvailablePaymentMethodInteractor(),
            applicationComponent.provideAliasInteractor()
        )

        ivIcon = findViewById(R.id.icon)
        tvText1 = findViewById(R.id.tv_1)
        tvText2 = findViewById(R.id.tv_2)
        creditCardInputView = findViewById(R.id.credit_card_input)
        llFakeSpinner = findViewById(R.id.ll_fake_spinner)

        binding.llFooter.btnOk.setText(R.string.save_button_label)
        binding.llFooter.btnCancel.setText(R.string.cancel_button_label)

        // The keyboard Done action and the OK button both go through save, so validation happens
        // in one place.
        creditCardInputView.setOnDoneListener {
            save()
        }

        // Every change to the card number is checked against detection patterns, which can switch
        // the selected method automatically.
        creditCardInputView.onCCChange = { number ->
            onCCChange(number)
        }

        binding.llFooter.btnOk.setOnClickListener {
            save()
        }

        binding.llFooter.btnCancel.setOnClickListener {
            cancel()
        }

        creditCardInputView.setScanCardClickListener(object : CreditCardInputView.ScanCardClickListener {
            override fun onClick() {
                startScan()
            }
        })

        // Stays visible until onDataReady hides it on the first data emission.
        showWaitDialog()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 341 is the request code that startScan passes to the permission check; the scan is
        // retried only when the first result is a grant.
        if (requestCode == 341) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan()
            }
        }
    }

    override fun refreshData() {
        viewModel.refreshData()
    }

    override fun subscribe(disposable: CompositeDisposable) {
        // Data is loaded on the io scheduler and delivered on the main thread, because onDataReady
        // updates views; an error on this stream goes to onError.
        disposable.add(
            viewModel.data
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        onDataReady(it)
                    },
                    { it ->
                        onError(it)
                    }
                )
        )
        // Messages from the view model appear as short snackbars over the content root, while a
        // failure of the stream itself is only logged.
        disposable.add(
            viewModel.errors
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { Snackbar.make(findViewById(android.R.id.content), it, Snackbar.LENGTH_SHORT).show() },
                    { Timber.e(it) }
                )
        )
    }

    private fun cancel() {
        ActivityUtils.finish(this)
    }

    /**
     * After confirmation, closes the picker, shows the wait dialog until the view model emits
     * again, and stores a result for the current selection without finishing; this requires
     * creditCardInfo to be non-null.
     */
    fun onAliasDelete(item: PaymentMethodSpinnerItem) {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.cc_delete_confirmation, item.textRight))
            .setPositiveButton(android.R.string.ok) { dialog, which ->
                this.dialog?.dismiss()
                this.dialog = null
                showWaitDialog()
                viewModel.deleteAlias(item)
                val intent = Intent()
                intent.putExtra("key_selected_payment_method", selectedPaymentMethod?.let { viewModel.getSelectedPaymentMethod(it, creditCardInputView.creditCardInfo!!) })
                setResult(Activity.RESULT_OK, intent)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, which -> }
            .show()
    }

    /**
     * Picks the first item whose detectionPattern is found anywhere in the input; find() is used
     * rather than matches(), so a prefix is enough. For example, a pattern "^5" and the input "51"
     * select that item. An item that is already selected is skipped, so typing does not reset the
     * form on every keystroke.
     */
    fun onCCChange(s: String) {
        val ccMethod = spinnerData?.firstOrNull {
            it.detectionPattern != null && Pattern.compile(it.detectionPattern).matcher(s).find()
        }
        if (ccMethod != null && ccMethod != selectedPaymentMethod) {
            updateSelectedPaymentMethod(ccMethod)
        }
    }

    fun onItemSelected(item: PaymentMethodSpinnerItem) {
        this.dialog?.dismiss()
        dialog = null
        updateSelectedPaymentMethod(item)
    }

    private fun save() {
        // Returns silently when nothing is selected or the visible card form is invalid; a hidden
        // form is not validated at all.
        selectedPaymentMethod ?: return
        if (creditCardInputView.isVisible && !creditCardInputView.isInputValid()) return
        // creditCardInfo must be non-null even for methods other than cards, since its type is set
        // to the method's left text before the result is built.
        val creditCardInfo = creditCardInputView.creditCardInfo!!
        creditCardInfo.type = selectedPaymentMethod!!.textLeft
        val intent = Intent()
        intent.putExtra("key_selected_payment_method", viewModel.getSelectedPaymentMethod(selectedPaymentMethod!!, creditCardInfo))
        setResult(Activity.RESULT_OK, intent)
        ActivityUtils.finish(this)
    }

    private fun startScan() {
        // Below API 23 there are no runtime permissions, so the sheet opens at once; on newer
        // versions it opens only when the check reports that the camera permission is already
        // granted, and otherwise the retry comes through onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AndroidMUtils.checkPermissionsForMitaza(
                    Manifest.permission.CAMERA,
                    this,
                    341,
                    getString(R.string.external_storage_permission_required))) {
                cardScanSheet.present()
            }
        } else {
            cardScanSheet.present()
        }
    }

    private fun updateSelectedPaymentMethod(item: PaymentMethodSpinnerItem) {
        selectedPaymentMethod = item
        // The view model is told first, then the summary row shows the item's icon and texts.
        viewModel.onMethodSelected(item)
        ivIcon.setImageResource(item.icon)
        tvText1.text = item.textLeftShort
        tvText2.text = item.textRight

        val parentView = creditCardInputView.parent as ViewGroup
        // Fades the card form in or out within its parent instead of switching it abruptly.
        TransitionManager.beginDelayedTransition(parentView, Fade())
        // The card form appears only for a new credit-card item and is set up with that type's CVV
        // length, maximum number length and grouping spaces; every other item hides it.
        if (item.type == PaymentMethodSpinnerItem.Type.NEW && item.isCreditCard) {
            creditCardInputView.isVisible = true
            creditCardInputView.setCvvLength(item.cvvLength)
            creditCardInputView.setCardNumberMaxLength(item.maxLengthNumber)
            creditCardInputView.setCCSpaceIndices(item.spaceIndices)
        } else {
            creditCardInputView.isVisible = false
        }
    }

    private fun onDataReady(data: PaymentMethodDisplayData) {
        hideWaitDialog()
        // The picker is rebuilt only when the new list differs by equality from the one already
        // shown.
        if (spinnerData == null || spinnerData != data.spinnerDisplayData) {
            spinnerData = data.spinnerDisplayData
            // selectedIndex has to fall within the new list, or this lookup throws.
            val selectedItem = spinnerData!![data.selectedIndex]
            updateSelectedPaymentMethod(selectedItem)
            // Prefills the form for a new-card selection unless the supplied card info is present
            // but empty.
            if (selectedItem.type == PaymentMethodSpinnerItem.Type.NEW && (data.creditCardInfo == null || !data.creditCardInfo.isEmpty)) {
                creditCardInputView.setCreditCardInfo(data.creditCardInfo)
            }
            // The listener is replaced on each rebuild and reads spinnerData when clicked, so the
            // dialog always shows the latest list.
            llFakeSpinner.setOnClickListener {
                val dialog = PaymentPickerDialog()
                dialog.setData(spinnerData!!, this::onItemSelected, this::onAliasDelete)
                this.dialog = dialog
                dialog.show(supportFragmentManager, "payment_picker")
            }
        }
        // Runs on every emission, even when the list has not changed.
        setOneSignalTriggers()
    }
}
