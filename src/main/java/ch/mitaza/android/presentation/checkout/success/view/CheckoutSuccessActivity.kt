/*
 * Shows the result of a finished checkout and then sends the user back to the main screen.
 * onCreate reads the transaction and quote ids from the intent built by buildIntent and creates
 * the view model with them. subscribe then starts the view model's success Single off the main
 * thread and shows a wait dialog until updateUi or onError runs. The back key, an error and the
 * continue button all start MainActivity in a fresh task.
 */
package ch.mitaza.android.presentation.checkout.success.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View

import ch.mitaza.android.databinding.ActivityCheckoutSuccessBinding
import ch.mitaza.android.presentation.BaseToolbarActivity
import ch.mitaza.android.presentation.checkout.success.data.CheckoutSuccessData
import ch.mitaza.android.presentation.checkout.success.viewmodel.CheckoutSuccessViewModel
import ch.mitaza.android.presentation.main.view.MainActivity
import ch.mystore.android.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CheckoutSuccessActivity : BaseToolbarActivity() {
    companion object {
        private const val TRANSACTION_ID = "transaction_id"
        private const val QUOTE_ID = "quote_id"

        /**
         * Either id may be null; the view model then uses an empty transaction number and "N/A" as
         * the cart id.
         */
        fun buildIntent(context: Context, transactionId: String?, quoteId: String?): Intent {
            return Intent(context, CheckoutSuccessActivity::class.java).apply {
                putExtra(TRANSACTION_ID, transactionId)
                putExtra(QUOTE_ID, quoteId)
            }
        }
    }

    private lateinit var binding: ActivityCheckoutSuccessBinding
    private lateinit var viewModel: CheckoutSuccessViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckoutSuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolbar(getString(R.string.success))
        // Up navigation is switched off here; leaving the screen is handled by onContinueShopping.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setHomeButtonEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        binding.btnContinueShopping.setOnClickListener { onContinueShopping() }
        val transactionId = intent.getStringExtra(TRANSACTION_ID)
        val quoteId = intent.getStringExtra(QUOTE_ID)
        viewModel =
            CheckoutSuccessViewModel(applicationComponent.provideCartAndCheckoutApi(), transactionId, quoteId)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.action_cart).isVisible = false
        return true
    }

    /**
     * This reads viewModel, so onCreate must have run first. The Single is subscribed on the io
     * scheduler because it makes network calls and may wait three seconds before a fallback
     * request.
     */
    override fun subscribe(disposable: CompositeDisposable) {
        super.subscribe(disposable)
        showWaitDialog()
        disposable.add(viewModel.successData
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::updateUi, this::onError))
    }

    private fun updateUi(data: CheckoutSuccessData?) {
        hideWaitDialog()
        binding.nestedScrollView.visibility = View.VISIBLE
        if (data != null) {
            binding.checkoutSuccessDetailsView.setTexts(
                getString(R.string.merchant_id),
                data.transactionNumber,
                data.paidAmount,
                data.savedAmount
            )
            binding.giftEarnedView.setTexts(data.giftEarnedData)
            // setTexts is called even when the gift data is null, but the view is only visible
            // when gift data exists.
            binding.giftEarnedView.visibility = if (data.giftEarnedData != null) View.VISIBLE else View.GONE
            binding.checkoutItemsView.setData(data.items)
        }
    }

    override fun onBackPressed() {
        onContinueShopping()
    }

    override fun onError(e: Throwable?) {
        super.onError(e)
        hideWaitDialog()
        onContinueShopping()
    }

    private fun onContinueShopping() {
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes this activity and the rest of the old task, so back
        // from MainActivity cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        this.startActivity(intent)
    }
}
