/*
 * Shows the checkout confirmation screen: it renders display data streamed from
 * CheckoutConfirmationViewModel, sends each user action on the sub-views back to that view model,
 * and reacts to one-shot events carried inside the data. onCreate builds the binding and the view
 * model and wires the listeners, so it must run before subscribe, which receives a
 * CompositeDisposable that holds both subscriptions. Each emission goes through updateUi, which
 * redraws every section, acts on a new event once, and closes any wait dialog opened before a view
 * model call. firstLaunch and lastHandledEvent are the state shared between subscribe and
 * updateUi.
 */
package ch.mitaza.android.presentation.checkout.confirmation.view

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import ch.mitaza.android.databinding.ActivityCheckoutConfirmationBinding
import ch.mitaza.android.dialogs.InfoDialog
import ch.mitaza.android.networking.ErrorTranslation
import ch.mitaza.android.networking.models.DetailedErrorNM
import ch.mitaza.android.networking.models.ErrorNM
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.presentation.BaseToolbarActivity
import ch.mitaza.android.presentation.goToSaleIntent
import ch.mitaza.android.presentation.checkout.confirmation.data.CheckoutConfirmationDisplayData
import ch.mitaza.android.presentation.checkout.confirmation.data.CheckoutConfirmationEvent
import ch.mitaza.android.presentation.checkout.confirmation.viewmodel.CheckoutConfirmationViewModel
import ch.mitaza.android.presentation.customviews.checkoutitems.data.CheckoutItem
import ch.mitaza.android.presentation.customviews.checkoutitems.view.CheckoutItemsAdapter
import ch.mitaza.android.presentation.handlederror.AddressNotInRangeError
import ch.mitaza.android.presentation.handlederror.HandledError
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel
import ch.mystore.android.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class CheckoutConfirmationActivity : BaseToolbarActivity() {

    companion object {
        /**
         * Carries no extras, because everything the screen shows comes from the view model.
         */
        fun buildIntent(context: Context): Intent {
            return Intent(context, CheckoutConfirmationActivity::class.java)
        }
    }


    private lateinit var binding: ActivityCheckoutConfirmationBinding
    private lateinit var viewModel: CheckoutConfirmationViewModel
    /**
     * True until the first subscribe; while it is true the sections stay hidden behind a wait
     * dialog and the first refresh is a full one.
     */
    private var firstLaunch = true
    /**
     * The last event acted on; updateUi compares each new event with it, so re-emitted data
     * carrying the same event does not reopen a dialog or repeat navigation.
     */
    private var lastHandledEvent: CheckoutConfirmationEvent? = null
    private val onCheckoutItemClick = object : CheckoutItemsAdapter.OnCheckoutItemClick {
        override fun onItemClick(item: CheckoutItem) {}
        // Only the add-more action for a sale below its minimum amount does anything here; it
        // opens that sale's screen, and the result comes back through onActivityResult.
        override fun onMinAmountAddMoreClick(saleId: Long, saleType: SaleType) {
            val goToSaleIntent = goToSaleIntent(this@CheckoutConfirmationActivity, saleType, null, null, saleId)
            // request code for returning from the sale screen after adding more items
            startActivityForResult(goToSaleIntent, 8059)
        }
    }

    override fun getHandleErrorViewModel(): HandledErrorViewModel {
        return viewModel
    }

    override fun getScreenName(): String {
        // The custom dimension is tracked on every call of this method, not once per screen.
        analyticsHelper.trackCustomDimension(17, "checkout")
        return "checkout"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("onActivityResult")
        // After returning from the sale screen, the wait dialog stays up until the view model's
        // next emission reaches updateUi, which hides it.
        if (requestCode == 8059) showWaitDialog()
        viewModel.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCountDownFinished() {
        super.onCountDownFinished()
        // When the checkout countdown runs out, the screen is left for the main screen.
        goToMainScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCheckoutConfirmationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initToolbar(getString(R.string.checkout_confirmation_title))

        viewModel = CheckoutConfirmationViewModel(applicationComponent)
        binding.hotlineView.setOnPhoneNumberClickListener { onHotlineClicked() }
        binding.paymentMethodView.setOnPaymentMethodClickListener { onPaymentMethodClicked() }
        binding.deliveryAddressView.also {
            it.setOnBillingAddressChange { onBillingAddressChange() }
            it.setOnShippingAddressChange { onShippingAddressChange() }
            it.setOnSameAddressToggle { _, isChecked -> onSameAddressToggle(isChecked) }
        }
        binding.discountCodeView.also {
            it.setOnDiscountCodeClickListener { onDiscountCodeClicked() }
            it.setOnSelectGiftClickListener { onSelectGiftClicked() }
            it.setOnRemoveDiscountCode { onRemoveDiscountCode() }
        }
        binding.btnConfirm.setOnClickListener { onConfirmCheckout() }

        // Reset on every creation, so a recreated activity starts with hidden sections and handles
        // the current event afresh.
        lastHandledEvent = null
        firstLaunch = true

        // Hides the keyboard when the content is touched; returning false leaves the touch
        // unconsumed, so scrolling still works.
        binding.nestedScrollView.setOnTouchListener { _, _ ->
            hideSoftKeyBoard()
            return@setOnTouchListener false
        }

    }

    /**
     * Confirmation path that carries a PIN and an optional public user key; like the plain
     * confirm, its outcome arrives as an event in the data stream.
     */
    override fun onPinEntered(pin: String, publicUserKey: JsonObject?) {
        showWaitDialog()
        viewModel.confirmCheckout(this, pin, publicUserKey)
    }

    /**
     * Reached by a failure in either stream; the dialog's only button finishes the activity.
     */
    override fun onError(throwable: Throwable) {
        Timber.e(throwable)
        hideWaitDialog()
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.generic_error_message)
        builder.setPositiveButton(R.string.ok_button_label) { _, _ ->
            finish()
        }
        builder.show()
    }

    override fun subscribe(disposable: CompositeDisposable) {
        Timber.d("subscribe")
        // Work runs on the io scheduler and results are delivered on the main thread, where the
        // views may be touched.
        val data = viewModel
                .getData(resources)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateUi(it) }, { onError(it) })
        disposable.add(data)

        val handledErrors = viewModel.handledErrorsObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onHandledError(it) }, { onError(it) })
        disposable.add(handledErrors)

        // The first call shows the wait dialog, hides all sections and asks for a full refresh;
        // later calls only refresh if the view model decides it is needed.
        if (firstLaunch) {
            showWaitDialog()
            hideViewsOnFirstLaunch(firstLaunch)
            viewModel.refreshData(firstLaunch)
        } else {
            viewModel.refreshDataIfNeeded()
        }
        // Cleared after the refresh is requested; because results are delivered through the main
        // thread scheduler, updateUi runs after this point and so reveals the sections on the
        // first render.
        firstLaunch = false
    }

    private fun onHotlineClicked() {
    }

    /**
     * Switches all eight checkout sections together: GONE when the flag is true, VISIBLE
     * otherwise.
     */
    private fun hideViewsOnFirstLaunch(isFirstLaunch: Boolean) {
        if (isFirstLaunch) {
            binding.deliveryAddressView.visibility = View.GONE
            binding.discountCodeView.visibility = View.GONE
            binding.hotlineView.visibility = View.GONE
            binding.paymentMethodView.visibility = View.GONE
            binding.checkoutItemsView.visibility = View.GONE
            binding.checkoutDetailsView.visibility = View.GONE
            binding.checkoutSummaryView.visibility = View.GONE
            binding.btnConfirm.visibility = View.GONE
        } else {
            binding.deliveryAddressView.visibility = View.VISIBLE
            binding.discountCodeView.visibility = View.VISIBLE
            binding.hotlineView.visibility = View.VISIBLE
            binding.paymentMethodView.visibility = View.VISIBLE
            binding.checkoutItemsView.visibility = View.VISIBLE
            binding.checkoutDetailsView.visibility = View.VISIBLE
            binding.checkoutSummaryView.visibility = View.VISIBLE
            binding.btnConfirm.visibility = View.VISIBLE
        }
    }

    private fun onSameAddressToggle(checked: Boolean) {
        // Only switching to the same address triggers work here; unchecking does nothing in this
        // method.
        if (checked) {
            showWaitDialog()
            viewModel.useSameAddress()
        }
    }

    private fun onPaymentMethodClicked() {
        viewModel.changePaymentMethod(this)
    }

    private fun onBillingAddressChange() {
        viewModel.changeBillingAddress(this)
    }

    private fun onShippingAddressChange() {
        viewModel.changeShippingAddress(this)
    }

    private fun onDiscountCodeClicked() {
        viewModel.addDiscountCode(this)
    }

    private fun onSelectGiftClicked() {
        viewModel.selectGifts(this)
    }

    private fun onRemoveDiscountCode() {
        viewModel.removeDiscountCode(this)
    }

    private fun onConfirmCheckout() {
        // Without accepted terms the checkout is not sent; the page scrolls to the bottom and the
        // terms control is animated instead.
        if (!binding.checkoutDetailsView.didAcceptTermsAndConditions()) {
            binding.nestedScrollView.fullScroll(ScrollView.FOCUS_DOWN)
            binding.checkoutDetailsView.animateTermsAndConditions()
        } else {
            showWaitDialog()
            viewModel.confirmCheckout(this)
        }
    }

    private fun updateUi(data: CheckoutConfirmationDisplayData) {
        Timber.d("updateUi: $data")
        binding.checkoutItemsView.setData(data.checkoutItemsDisplayData, onCheckoutItemClick)
        binding.hotlineView.setPhoneNumber(data.hotlinePhoneNumber)
        binding.paymentMethodView.setPaymentMethod(data.paymentType, data.paymentNumber)
        binding.deliveryAddressView.setAddresses(data.billingAddress, data.shippingAddress, data.warningMessage)
        binding.checkoutDetailsView.setDisplayData(data.details)
        binding.checkoutSummaryView.setSummary(data.totalItemsCount,
                data.totalFullPrice, data.totalDiscountedPrice)
        binding.discountCodeView.setDiscountAndGifts(data.discountCode, data.giftsText, data.hasFreeShipping())
        binding.countDown.setRemainingTimeInMillis(data.remainingTimeInMillis) { onCountDownFinished() }

        // An event is handled only when present and not equal to the last handled one; for
        // example, two emissions with the same MISSING_PAYMENT event show its dialog once.
        if (data.event != null && lastHandledEvent != data.event) {
            lastHandledEvent = data.event
            when (lastHandledEvent!!.type) {
                CheckoutConfirmationEvent.Type.INVALID_DISCOUNT_CODE -> showErrorDialog(lastHandledEvent!!.error)
                CheckoutConfirmationEvent.Type.MISSING_PAYMENT -> {
                    val dialog = showErrorDialog(lastHandledEvent!!.error)
                    // showErrorDialog returns null when the event has no error, so no listener is
                    // set then; otherwise the button dismisses the dialog and opens the payment
                    // method change.
                    dialog?.setOnClickListener { _, _ ->
                        dialog.dismiss()
                        viewModel.changePaymentMethod(this)
                    }
                }
                CheckoutConfirmationEvent.Type.MISSING_ADDRESS -> {
                    val dialog = showErrorDialog(lastHandledEvent!!.error)
                    dialog?.setOnClickListener { _, _ ->
                        dialog.dismiss()
                        viewModel.changeShippingAddress(this)
                    }
                }
                CheckoutConfirmationEvent.Type.PAYMENT_FAILED -> showErrorDialog(lastHandledEvent!!.error)
                // Passes the event's transaction id together with the cart id from the same
                // display data.
                CheckoutConfirmationEvent.Type.PAYMENT_SUCCESSFUL -> viewModel.goToSuccessScreen(this,
                        lastHandledEvent?.transactionId, data.cartId)
                CheckoutConfirmationEvent.Type.API_ERROR -> showErrorDialog(lastHandledEvent!!.error)
                CheckoutConfirmationEvent.Type.MIN_AMOUNT -> showMinAmountDialog(lastHandledEvent?.detailedErrorNM)
                CheckoutConfirmationEvent.Type.ADDRESS_OUT_OF_RANGE -> showAddressOutOfRangeDialog(lastHandledEvent?.handledError)
                CheckoutConfirmationEvent.Type.EMPTY_CHECKOUT -> goToMainScreen()
            }
        }

        // Texts are set even when null; the view is shown only when gift earned data exists.
        binding.checkoutGiftEarned.setTexts(data.giftEarnedData)
        if (data.giftEarnedData != null) {
            binding.checkoutGiftEarned.visibility = View.VISIBLE
        } else {
            binding.checkoutGiftEarned.visibility = View.GONE
        }

        // Every render closes the wait dialog, which ends the waits started by the click handlers,
        // onPinEntered and onActivityResult.
        hideWaitDialog()
        hideViewsOnFirstLaunch(firstLaunch)
        setOneSignalTriggers()
    }

    /**
     * Translates the error into a title, message and button text; returns null and shows nothing
     * when errorNM is null.
     */
    private fun showErrorDialog(errorNM: ErrorNM?): InfoDialog? {
        var dialog: InfoDialog? = null
        if (errorNM != null) {
            val translation = ErrorTranslation.createFor(errorNM, resources)
            dialog = InfoDialog.newInstance(translation.title, translation.message, translation.buttonText)
            dialog.show(supportFragmentManager, null)
        }
        return dialog
    }

    /**
     * Non-cancelable dialog; OK scrolls to the position of the checkout item for the first sale id
     * returned by getMinAmountSaleIds.
     */
    private fun showMinAmountDialog(detailedErrorNM: DetailedErrorNM?) {
        if (detailedErrorNM == null) return
        AlertDialog.Builder(this)
                .setMessage(detailedErrorNM.message)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val position = binding.checkoutItemsView.positionOf(detailedErrorNM.getMinAmountSaleIds()?.first())
                    binding.nestedScrollView.smoothScrollTo(0, position)
                }
                .setCancelable(false)
                .show()
    }

    private fun showAddressOutOfRangeDialog(handledError: HandledError?) {
        // Handled errors of any other type show nothing.
        if (handledError is AddressNotInRangeError) {
            val builder = MaterialAlertDialogBuilder(this)
            val message = handledError.message + "\n\n" +
                    getString(R.string.remove_items_message, viewModel.restaurantNames(handledError.saleIds))
            val spannableMessage = SpannableStringBuilder(message)
            // Bolds only the error message part; for example, a 12-character message gets
            // characters 0 to 12 in bold, while the restaurant names after the blank line stay
            // normal.
            spannableMessage.setSpan(StyleSpan(Typeface.BOLD), 0, handledError.message?.length ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setMessage(spannableMessage)
                    .setPositiveButton(R.string.remove_items) { _, _ ->
                        showWaitDialog()
                        // Removal goes through the view model, and its next emission hides the
                        // wait dialog; edit address hands off to the view model, and cancel only
                        // closes the dialog.
                        viewModel.removeItemsOutOfRange(handledError.saleIds.toLongArray())
                    }
                    .setNegativeButton(R.string.edit_address) { _, _ ->
                        viewModel.editAddress(this)
                    }
                    .setNeutralButton(android.R.string.cancel, null)
                    .show()
        }
    }

}
