/*
 * Lets the user return items from an order passed in the intent under the "order" extra. onCreate
 * builds the view model and list, and refreshData then loads the order's items and return reasons
 * off the main thread. updateUi fills the adapter, and each selection change re-evaluates the
 * confirm button. Confirming sends the checked items through returnProducts. On success it shows a
 * dialog that closes the screen; on failure it logs and shows a snackbar. Load errors replace the
 * list and buttons with an error layout whose retry button reloads the data.
 */
package ch.mitaza.android.presentation.myaccount.orders.returns.make

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import ch.mitaza.android.databinding.ActivityOrderMakeReturnBinding
import ch.mitaza.android.networking.models.account.OrderNM
import ch.mitaza.android.presentation.BaseToolbarActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ch.mystore.android.R

import timber.log.Timber

class OrderMakeReturnActivity : BaseToolbarActivity() {


    private val adapter by lazy { OrderItemsAdapter { onSelectionChange() } }

    /**
     * Null if the intent carried no order, in which case neither loading nor returning does
     * anything.
     */
    private var order: OrderNM? = null

    private lateinit var viewModel: OrderMakeReturnViewModel

    private lateinit var binding: ActivityOrderMakeReturnBinding

    private fun makeReturn(items: List<OrderItem>) {
        // Does nothing when there is no order.
        order?.let { order ->
            showWaitDialog()
            addSubscription(
                viewModel.returnProducts(order.id, items)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        hideWaitDialog()
                        showSuccessDialog(getString(R.string.message_return_created)) { _, _ ->
                            finish()
                        }
                    }, {
                        hideWaitDialog()
                        Timber.e(it)
                        showGenericErrorSnackbar()
                    })
            )
        }
    }

    private fun onSelectionChange() {
        // Confirm is enabled only while at least one item is checked, so a null list before the
        // first submit also disables it.
        binding.btnConfirm.isEnabled = adapter!!.getSelectedItems().isNullOrEmpty() != true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrderMakeReturnBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolbar(getString(R.string.make_return))
        // This key must match the one used in buildIntent.
        order = intent.getParcelableExtra<OrderNM>("order")
        viewModel = OrderMakeReturnViewModel(
            getApplicationComponent().provideReferenceDataInteractor(),
            getApplicationComponent().provideAccountApi()
        )
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@OrderMakeReturnActivity)
            adapter = this@OrderMakeReturnActivity.adapter
        }
        binding.btnCancel.setOnClickListener {
            onBackPressed()
        }
        binding.btnConfirm.setOnClickListener {
            // Repeats the button's own check, so a click with nothing selected sends no request.
            adapter.getSelectedItems().takeIf { it.isNullOrEmpty() != true }?.let {
                makeReturn(requireNotNull(it))
            }
        }
        binding.errorLayout.btnRetry.setOnClickListener {
            refreshData()
        }
        refreshData()
    }


    override fun onError(e: Throwable) {
        super.onError(e)
        hideWaitDialog()
        // Hides the list and buttons so nothing can be confirmed while the data failed to load.
        binding.apply {
            recyclerView.visibility = View.GONE
            llButtons.visibility = View.GONE
            errorLayout.root.visibility = View.VISIBLE
        }
    }

    override fun refreshData() {
        super.refreshData()
        order?.id?.let {
            showWaitDialog()
            addSubscription(
                viewModel.getData(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::updateUi, this::onError)
            )
        }
    }

    private fun updateUi(data: OrderMakeReturnDisplayData) {
        hideWaitDialog()
        binding.recyclerView.visibility = View.VISIBLE
        binding.llButtons.visibility = View.VISIBLE
        binding.errorLayout.root.visibility = View.GONE
        adapter!!.submitList(data.orderItems, data.returnReasons.toMutableList())
        // Runs right after submitting so the confirm button matches the new list's check states.
        onSelectionChange()
    }

    companion object {
        fun buildIntent(
            context: Context,
            order: OrderNM?
        ): Intent {
            val intent = Intent(context, OrderMakeReturnActivity::class.java)
            intent.putExtra("order", order)
            return intent
        }
    }
}
