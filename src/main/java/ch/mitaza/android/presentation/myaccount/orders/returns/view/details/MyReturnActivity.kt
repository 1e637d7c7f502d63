/*
 * Shows the details of one return: the order and return ids arrive as intent extras, a view model
 * loads the display rows, and the adapter renders them. Each load, whether from subscribe or the
 * retry button, goes through refreshData. refreshData shows the wait dialog and then switches to
 * either the list, via updateUi, or the error layout, via onError. The ids must be set in onCreate
 * before any load, since refreshData reads the lateinit fields.
 */
package ch.mitaza.android.presentation.myaccount.orders.returns.view.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import ch.mitaza.android.databinding.ActivityOrderReturnBinding
import ch.mitaza.android.presentation.BaseToolbarActivity
import ch.mystore.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MyReturnActivity : BaseToolbarActivity() {

    companion object {
        private const val PARAM_ORDER_ID = "order_id"
        private const val PARAM_RMA_ID = "rma_id"

        /**
         * Builds the launch intent; both extras are required, as onCreate closes the screen when
         * either is absent.
         */
        fun buildIntent(context: Context, orderId: String, rmaId: String): Intent {
            return Intent(context, MyReturnActivity::class.java).apply {
                putExtra(PARAM_ORDER_ID, orderId)
                putExtra(PARAM_RMA_ID, rmaId)
            }
        }
    }

    private lateinit var binding: ActivityOrderReturnBinding
    private lateinit var viewModel: MyReturnViewModel

    /**
     * Set only after onCreate confirms both extras exist, and read by every refreshData call.
     */
    private lateinit var orderId: String
    private lateinit var rmaId: String

    private val adapter = MyReturnAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrderReturnBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolbar(getString(R.string.returns_tab_title))

        // The local vals shadow the fields so they can be null-checked before being stored.
        val orderId = intent.extras?.getString(PARAM_ORDER_ID)
        val rmaId = intent.extras?.getString(PARAM_RMA_ID)

        // With either id missing, the screen shows a generic error toast and finishes early,
        // leaving viewModel and the id fields uninitialised.
        if (orderId == null || rmaId == null) {
            Toast.makeText(
                this,
                R.string.generic_error_message,
                Toast.LENGTH_SHORT
            ).show()
            finish()
            return
        }

        this.orderId = orderId
        this.rmaId = rmaId

        viewModel = MyReturnViewModel(
            getApplicationComponent().provideReferenceDataInteractor(),
            getApplicationComponent().provideAccountApi(),
        )

        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(this@MyReturnActivity)
            adapter = this@MyReturnActivity.adapter
        }

        binding.errorLayout.btnRetry.setOnClickListener {
            refreshData()
        }
    }

    override fun subscribe(disposable: CompositeDisposable) {
        refreshData()
    }

    override fun onError(error: Throwable) {
        super.onError(error)
        hideWaitDialog()
        binding.recyclerView.visibility = View.GONE
        binding.errorLayout.root.visibility = View.VISIBLE
    }

    override fun refreshData() {
        super.refreshData()
        showWaitDialog()

        // Loading runs on the io scheduler and results come back on the main thread, where
        // updateUi and onError change views.
        addSubscription(viewModel.getData(resources, orderId, rmaId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ::updateUi,
                ::onError
            )
        )
    }

    private fun updateUi(data: MyReturnDisplayData) {
        hideWaitDialog()
        binding.recyclerView.visibility = View.VISIBLE
        binding.errorLayout.root.visibility = View.GONE
        adapter.submitList(data.items)
    }
}
