/*
 * Shows one customer order: the order and an archived flag from the launching intent go to
 * OrderDetailsViewModel, and each OrderDetailsDisplayData its orderDetails stream emits is drawn
 * by updateUi as an item list, tracking buttons and CHF totals. In subscribe, download-button
 * clicks are merged with retries from the PDF dialog and passed through the view model's
 * bindOpenPdfClicks. The events that come back open the PDF, show a snackbar or show a dialog
 * whose OK button feeds pdfRetry again. orderNM is assigned only in updateUi, which is also where
 * the download and return buttons get their visibility.
 */
package ch.mitaza.android.presentation.myaccount.orders.details

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import ch.mitaza.android.databinding.ActivityOrderDetailsBinding
import ch.mitaza.android.networking.models.account.OrderNM
import ch.mitaza.android.presentation.BaseToolbarActivity
import ch.mitaza.android.presentation.handlederror.HandledError
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.OpenPdf
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.OpenPdfUri
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.ShowPdfDialog
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.TryOpenPdf
import ch.mitaza.android.presentation.myaccount.orders.returns.make.OrderMakeReturnActivity
import ch.mitaza.android.presentation.uievents.fromui.FromUiEvent
import ch.mitaza.android.presentation.uievents.toui.ShowMessage
import ch.mitaza.android.presentation.uievents.toui.ToUiEvent
import ch.mitaza.android.util.StringUtils
import ch.mystore.android.R

import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding3.view.clicks
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import timber.log.Timber

class OrderDetailsActivity : BaseToolbarActivity() {

    companion object {

        /**
         * Writes the order and flag under "order" and "is_archived"; onCreate reads them back
         * under the same keys.
         */
        fun buildIntent(context: Context, orderNM: OrderNM?, isArchived: Boolean) =
            Intent(context, OrderDetailsActivity::class.java).apply {
                putExtra("order", orderNM)
                putExtra("is_archived", isArchived)
            }
    }

    private lateinit var binding: ActivityOrderDetailsBinding
    private lateinit var viewModel: OrderDetailsViewModel
    /**
     * Assigned on each updateUi call; any read before the first emission throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orderNM: OrderNM
    private var isArchived: Boolean = false

    /**
     * Carries TryOpenPdf events from the dialog's OK button into the same stream as download
     * clicks, so a retry takes the same path as a first attempt.
     */
    private val pdfRetry: PublishSubject<TryOpenPdf> = PublishSubject.create()

    private lateinit var rxPermissions: RxPermissions

    private val itemsAdapter = OrderDetailsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrderDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolbar(getString(R.string.overflow_my_account))

        // The order may be null and goes to the view model as is; with no extras the archived flag
        // falls back to false.
        val order: OrderNM? = intent?.extras?.getParcelable("order")
        isArchived = intent.extras?.getBoolean("is_archived") ?: false
        viewModel = OrderDetailsViewModel(order, isArchived, resources, applicationComponent)

        rxPermissions = RxPermissions(this)

        binding.rvItems.layoutManager = LinearLayoutManager(this)
        binding.rvItems.adapter = itemsAdapter
        // Size is not fixed because the item count changes with each submitted list, and nested
        // scrolling is turned off for the list.
        binding.rvItems.setHasFixedSize(false)
        binding.rvItems.isNestedScrollingEnabled = false
        binding.rvItems.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        // Uses whatever order the last updateUi stored.
        binding.btnReturn.setOnClickListener {
            startActivity(OrderMakeReturnActivity.buildIntent(this, orderNM))
        }
    }

    /**
     * Hides the spinner before the base class handles the error, so loading does not stay visible
     * after a failure.
     */
    override fun onHandledError(handledError: HandledError?): Boolean {
        binding.progressBar.visibility = View.GONE
        return super.onHandledError(handledError)
    }

    /**
     * Everything is added to the given CompositeDisposable so it is all disposed together; details
     * and errors are delivered on the main thread because they touch views.
     */
    override fun subscribe(disposable: CompositeDisposable) {
        disposable.add(viewModel.orderDetails.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ displayData ->
                updateUi(displayData)
            }, ::onError))

        disposable.add(viewModel.handledErrorsObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onHandledError, ::onError))

        // download pdf click
        val downloadPdfEventsObservable: Observable<FromUiEvent> = binding.btnDownload.clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .map<FromUiEvent> { OpenPdf(orderNM) }
            .mergeWith(pdfRetry)

        // throttleFirst keeps one click per second, so taps at 0 ms, 400 ms and 1200 ms give
        // OpenPdf at 0 and 1200. Errors are only logged, and in RxJava onError ends this
        // subscription.
        disposable.add(
            viewModel.bindOpenPdfClicks(downloadPdfEventsObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onPdfEvent, { Timber.e(it) })
        )
    }

    /**
     * Event types other than these three are ignored. For ShowMessage a text message wins over a
     * resource id, and if both are null nothing is shown.
     */
    private fun onPdfEvent(toUiEvent: ToUiEvent) {
        if (toUiEvent is OpenPdfUri) {
            openPdf(toUiEvent)
        } else if (toUiEvent is ShowMessage) {
            if (toUiEvent.message != null) {
                Snackbar.make(findViewById(android.R.id.content), toUiEvent.message!!, Snackbar.LENGTH_LONG).show()
            } else if (toUiEvent.messageRes != null) {
                Snackbar.make(findViewById(android.R.id.content), toUiEvent.messageRes!!, Snackbar.LENGTH_LONG).show()
            }
        } else if (toUiEvent is ShowPdfDialog) {
            showPdfDialog(toUiEvent)
        }
    }

    /**
     * Open the pdf
     */
    private fun openPdf(openPdfUri: OpenPdfUri) {
        // The file is exposed as a content URI from FileProvider under the authority packageName +
        // ".fileprovider". A provider with that authority must be declared, and getUriForFile
        // throws if the file lies outside its configured paths.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.setDataAndType(
            FileProvider.getUriForFile(
                this,
                applicationContext.packageName + ".fileprovider",
                openPdfUri.pdfFile
            ), "application/pdf"
        )
        // Lets the receiving viewer read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // startActivity throws ActivityNotFoundException when no app handles application/pdf; this
        // case ends in a toast instead of a crash.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, R.string.msg_no_pdf_app_found, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A text message is used with its text title; otherwise the resource message is used, with a
     * title only when titleRes is set. If both messages are null, the dialog has only the OK
     * button.
     */
    private fun showPdfDialog(showPdfDialog: ShowPdfDialog) {
        val builder = AlertDialog.Builder(this)
        if (showPdfDialog.message != null) {
            builder.setTitle(showPdfDialog.title)
            builder.setMessage(showPdfDialog.message)
        } else if (showPdfDialog.messageRes != null) {
            if (showPdfDialog.titleRes != null) {
                builder.setTitle(showPdfDialog.titleRes!!)
            }
            builder.setMessage(showPdfDialog.messageRes!!)
        }
        // Not cancelable, so the only way out is OK, which always sends TryOpenPdf with the
        // dialog's orderId.
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.ok_button_label) { _, _ ->
            pdfRetry.onNext(TryOpenPdf(showPdfDialog.orderId))
        }

        builder.show()
    }

    @SuppressLint("SetTextI18n")
    private fun updateUi(displayData: OrderDetailsDisplayData) {
        orderNM = displayData.orderNM
        Timber.d(orderNM.toString())
        binding.progressBar.visibility = View.GONE
        binding.nsvContent.visibility = View.VISIBLE
        binding.btnDownload.visibility = View.VISIBLE
        binding.tvOrderSubtitle.text = displayData.orderNM.statusLabel
        // The return button follows returnProductAllowed on every emission.
        binding.btnReturn.visibility = if (orderNM.returnProductAllowed) {
            View.VISIBLE
        } else {
            View.GONE
        }

        itemsAdapter.submitList(displayData.items)

        binding.tvOrderTitle.text = getString(R.string.invoice_number, displayData.orderNM.invoiceNumber)

        // tracking
        binding.tvOrder.visibility = View.GONE
        binding.tvTitleTrackingUrls.visibility = View.GONE
        binding.llTrackingUrls.visibility = View.GONE
        binding.verticalProgressView.visibility = View.GONE
        // Clearing old buttons first keeps repeated emissions from stacking duplicate tracking
        // buttons.
        binding.flTrackers.removeAllViews()
        orderNM.deliveryTracking?.forEach { tracking ->
            val trackingNumber = tracking.trackNumber
            val trackingLink = tracking.links
            // An entry gets a button only if it has both a number and a link; the link string is
            // parsed into the URI opened in a browser.
            if (trackingNumber != null && trackingLink != null) {
                // Inflated with attachToRoot false so the layout params come from flTrackers, then
                // added explicitly below.
                val button = LayoutInflater.from(this).inflate(R.layout.btn_track, binding.flTrackers, false) as Button
                button.text = trackingNumber
                button.setOnClickListener {
                    // show in browser
                    val browserIntent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(trackingLink)
                    }
                    startActivity(browserIntent)
                }
                binding.flTrackers.addView(button)
            }
        }

        binding.flTrackers.apply {
            // The tracking label shows only when at least one button was added.
            if (this.childCount != 0) {
                binding.tvTrackLabel.visibility = View.VISIBLE
            } else {
                binding.tvTrackLabel.visibility = View.GONE
            }
        }

        // Falls back to the order number, and to id when friendlyId is null, if there is no
        // invoice number.
        if (orderNM.invoiceNumber != null) {
            binding.tvOrder.text = getString(R.string.invoice_number, orderNM.invoiceNumber)
        } else {
            binding.tvOrder.text = getString(R.string.order_number, orderNM.friendlyId ?: orderNM.id)
        }
        binding.tvCategory.text = orderNM.name
        // Every amount is formatted by StringUtils.formatPrice and given a literal "CHF " prefix.
        binding.tvSubtotal.text = "CHF " + StringUtils.formatPrice(orderNM.subtotal)
        // Tax and shipping rows appear only for positive amounts, while discount appears for any
        // nonzero value. A discount of -5 shows, and a tax of 0 hides both the tax label and its
        // value.
        if (orderNM.taxAmount > 0) {
            binding.tvTaxLabel.visibility = View.VISIBLE
            binding.tvTax.visibility = View.VISIBLE
            binding.tvTax.text = "CHF " + StringUtils.formatPrice(orderNM.taxAmount)
        } else {
            binding.tvTaxLabel.visibility = View.GONE
            binding.tvTax.visibility = View.GONE
        }
        if (orderNM.discountAmount != 0f) {
            binding.tvDiscount.visibility = View.VISIBLE
            binding.tvDiscountLabel.visibility = View.VISIBLE
            binding.tvDiscount.text = "CHF " + StringUtils.formatPrice(orderNM.discountAmount)
        } else {
            binding.tvDiscount.visibility = View.GONE
            binding.tvDiscountLabel.visibility = View.GONE
        }
        if (orderNM.shippingAmount > 0) {
            binding.tvDeliveryLabel.visibility = View.VISIBLE
            binding.tvDelivery.visibility = View.VISIBLE
            binding.tvDelivery.text = "CHF " + StringUtils.formatPrice(orderNM.shippingAmount)
        } else {
            binding.tvDeliveryLabel.visibility = View.GONE
            binding.tvDelivery.visibility = View.GONE
        }
        // The total is written on every update, whatever its value.
        binding.tvTotal.text = "CHF " + StringUtils.formatPrice(orderNM.total)
    }
}
