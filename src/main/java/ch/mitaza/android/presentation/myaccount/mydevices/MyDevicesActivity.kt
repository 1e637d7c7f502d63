/*
 * Lists the user's devices in a swipe-to-refresh view and lets the user approve or report one
 * after a confirmation dialog. The adapter sends taps back through OnDeviceClick. Every presenter
 * call runs on the IO scheduler, and its results are handled on the main thread. Loading,
 * approving and reporting all end in updateUi with the emitted list, which replaces every row.
 * Only a load failure brings up the error layout; approve and report failures just stop the
 * spinner and log.
 */
package ch.mitaza.android.presentation.myaccount.mydevices

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import ch.mitaza.android.databinding.ActivitySwipeToRefreshListBinding
import ch.mitaza.android.presentation.BaseToolbarActivity
import ch.mystore.android.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class MyDevicesActivity : BaseToolbarActivity(), MyDevicesAdapter.OnDeviceClick {

    private lateinit var presenter: MyDevicesPresenter
    private lateinit var binding: ActivitySwipeToRefreshListBinding

    private lateinit var adapter: MyDevicesAdapter

    companion object {
        fun buildIntent(context: Context): Intent {
            return Intent(context, MyDevicesActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySwipeToRefreshListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolbar(getString(R.string.my_devices))

        adapter = MyDevicesAdapter(this)
        // One presenter per activity instance, built over the API that the application component
        // provides.
        presenter = MyDevicesPresenter(getApplicationComponent().provideATOApi())

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // Pull-to-refresh and the error layout's retry button both reload the full list through
        // refreshData.
        binding.swipeRefreshLayout.setOnRefreshListener { refreshData() }

        binding.errorLayout.btnRetry.setOnClickListener { refreshData() }
    }

    /**
     * Handles load failures only: it hides the list and shows the error layout, titled with the
     * throwable's localized message.
     */
    override fun onError(throwable: Throwable) {
        super.onError(throwable)
        binding.swipeRefreshLayout.isRefreshing = false
        binding.recyclerView.visibility = View.GONE
        binding.errorLayout.root.visibility = View.VISIBLE
        binding.errorLayout.root.findViewById<TextView>(R.id.tv_title).text = throwable.localizedMessage
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a logged-out user is sent away instead of seeing this
        // screen.
        if (!getApplicationComponent().provideUserInteractor().isLoggedIn) {
            finish()
        }
    }

    /**
     * Nothing is sent until the positive button is pressed; cancel only closes the dialog.
     */
    override fun onApproveClick(device: Device) {
        AlertDialog.Builder(this)
            .setMessage(R.string.dialog_confirm_approve)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.btn_device_approve) { _, _ -> approve(device) }
            .show()
    }

    override fun onReportClick(device: Device) {
        AlertDialog.Builder(this)
            .setMessage(R.string.dialog_confirm_block)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.btn_device_block) { _, _ -> report(device) }
            .show()
    }

    override fun refreshData() {
        super.refreshData()
        binding.swipeRefreshLayout.isRefreshing = true
        // The list is fetched on the IO scheduler and delivered on the main thread, because
        // updateUi and onError touch views.
        addSubscription(
            presenter
                .myDevices
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { list -> updateUi(list) },
                    { e -> onError(e) }
                )
        )
    }

    /**
     * Each time the base class calls this, the spinner is shown and a full load starts.
     */
    override fun subscribe(disposable: CompositeDisposable) {
        super.subscribe(disposable)

        binding.swipeRefreshLayout.isRefreshing = true
        refreshData()
    }

    private fun approve(device: Device) {
        binding.swipeRefreshLayout.isRefreshing = true

        // The emitted list goes straight to updateUi, so the rows change without a separate
        // reload.
        addSubscription(
            presenter
                .approveDevice(device.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { list -> updateUi(list) },
                    { e -> onApproveError(e) }
                )
        )
    }

    /**
     * Unlike onError, this leaves the current rows on screen, so the user can try again from the
     * same row.
     */
    private fun onApproveError(e: Throwable) {
        binding.swipeRefreshLayout.isRefreshing = false
        Timber.e(e)
    }

    private fun report(device: Device) {
        binding.swipeRefreshLayout.isRefreshing = true

        addSubscription(
            presenter
                .reportDevice(device.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { list -> updateUi(list) },
                    { e -> onReportError(e) }
                )
        )
    }

    private fun onReportError(e: Throwable) {
        binding.swipeRefreshLayout.isRefreshing = false
        Timber.e(e)
    }

    /**
     * Shared success path: clears the spinner and hides any error layout left by an earlier load
     * failure.
     */
    private fun updateUi(list: List<Device>) {
        binding.swipeRefreshLayout.isRefreshing = false
        binding.recyclerView.visibility = View.VISIBLE
        binding.errorLayout.root.visibility = View.GONE

        adapter.setListItems(list)
    }
}
