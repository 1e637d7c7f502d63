/*
 * Loads an order with its line items for the details screen and turns PDF clicks into UI events.
 * orderDetails waits on reference data, then fetches the order and its items together and wraps
 * them in OrderDetailsDisplayData. bindOpenPdfClicks splits incoming UI events into two paths:
 * OpenPdf, which may show a status dialog or download the PDF while blocking repeat clicks, and
 * TryOpenPdf, which downloads straight away when an order id is given. Download failures become
 * ShowMessage events, so the click stream keeps running after an error.
 */
package ch.mitaza.android.presentation.myaccount.orders.details

import android.content.res.Resources
import android.text.TextUtils
import ch.mitaza.android.dagger.components.ApplicationComponent
import ch.mitaza.android.networking.models.GenericResponseNM
import ch.mitaza.android.networking.models.account.OrderItemsNM
import ch.mitaza.android.networking.models.account.OrderNM
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.OpenPdf
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.OpenPdfUri
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.ShowPdfDialog
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.TryOpenPdf
import ch.mitaza.android.presentation.uievents.fromui.FromUiEvent
import ch.mitaza.android.presentation.uievents.toui.ShowMessage
import ch.mitaza.android.presentation.uievents.toui.ToUiEvent
import ch.mitaza.android.util.StringUtils
import ch.mystore.android.R
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.HttpException
import timber.log.Timber

@Instrumented
class OrderDetailsViewModel(
        private val order: OrderNM?,
        private val isArchived: Boolean,
        private val resources: Resources,
        applicationComponent: ApplicationComponent
) : HandledErrorViewModelImpl() {

    private val accountApi = applicationComponent.provideAccountApi()
    private val referenceDataInteractor = applicationComponent.provideReferenceDataInteractor()
    private val pdfDownloadInteractor = applicationComponent.providePdfDownloadInteractor()

    /**
     * Set just before an OpenPdf download starts and cleared on success or failure; while it is
     * set, further OpenPdf events are dropped so only one download from that path runs at a time.
     */
    private val isDownloadingPdf = AtomicBoolean(false)

    val orderDetails: Observable<OrderDetailsDisplayData> =
            if (order?.id != null) {
                // Each reference-data emission triggers a fresh parallel fetch of the order and
                // its items, combined into one display object.
                referenceDataInteractor.getReferenceData().flatMap {
                    Single.zip(accountApi.getOrder(order.id), accountApi.getOrderItems(order.id),
                        { orderNM, orderItemsNM -> Pair(orderNM, orderItemsNM) })
                            .map { OrderDetailsDisplayData(it.first, it.second.toDisplayData()) }
                            .toObservable()
                }.takeUntil {
                    // takeUntil emits the item and then completes once it matches, so a non-FOOD
                    // order completes after its first result while FOOD orders keep refetching on
                    // new reference data.
                    it.orderNM.saleType != SaleType.FOOD
                }.doOnError { handleError(it) }
            } else {
                // With no order or no order id nothing is fetched and the stream completes without
                // emitting.
                Observable.empty()
            }

    private val openPdf =
            ObservableTransformer<OpenPdf, ToUiEvent> { o ->
                o
                    .filter { !isDownloadingPdf.get() }
                    .flatMap { uiEvent ->
                        uiEvent.orderNM.let { orderNM ->
                            val orderId = orderNM.id
                            // The status message is checked before pdfReady, so an order with both
                            // shows the dialog rather than downloading.
                            when {
                                // The dialog gets the order id only when the PDF is ready;
                                // otherwise it gets null, which tryOpenPdf turns into no events.
                                !TextUtils.isEmpty(orderNM.statusMessage) ->
                                    Observable.just(
                                        ShowPdfDialog(
                                            orderNM.statusLabel,
                                            orderNM.statusMessage ?: "N/A",
                                            if (orderNM.pdfReady) orderNM.id else null))
                                // The "downloading" message is emitted first and the file URI or
                                // error message follows.
                                orderNM.pdfReady -> {
                                    isDownloadingPdf.set(true)
                                    // The download runs on the io scheduler; onErrorReturn keeps a
                                    // failed download from ending the click stream.
                                    pdfDownloadInteractor.downloadOrderPdf(orderId)
                                        .subscribeOn(Schedulers.io())
                                        .toObservable()
                                        .map<ToUiEvent> {
                                            isDownloadingPdf.set(false)
                                            OpenPdfUri(it)
                                        }
                                        .onErrorReturn {
                                            isDownloadingPdf.set(false)
                                            handlePdfError(it)
                                        }
                                        .startWith(ShowMessage(R.string.msg_downloading_pdf))
                                }
                                else -> Observable.empty()
                            }
                        }
                    }
            }

    /**
     * This path does not check or set isDownloadingPdf, so its downloads are not blocked by one
     * already running.
     */
    private val tryOpenPdf =
            ObservableTransformer<TryOpenPdf, ToUiEvent> { o ->
                o
                    .flatMap { uiEvent ->
                        uiEvent.orderId.let { orderId ->
                            when(orderId) {
                                null -> Observable.empty()
                                else ->
                                    pdfDownloadInteractor.downloadOrderPdf(orderId)
                                            .subscribeOn(Schedulers.io())
                                            .toObservable()
                                            .map<ToUiEvent> { OpenPdfUri(it) }
                                            .onErrorReturn { handlePdfError(it) }
                            }
                        }
                    }
            }

    /**
     * Any non-HTTP failure, such as a network error, always gets the generic message.
     */
    private fun handlePdfError(e: Throwable): ShowMessage {
        return if (e is HttpException) {
            // The server's message from the error body is shown. If there is no body, no
            // message or the body cannot be read as JSON, the generic text is used.
            ShowMessage(try {
                GsonInstrumentation.fromJson(Gson(), e.response()?.errorBody()?.string(),
                    GenericResponseNM::class.java)?.message
            } catch (ex: Exception) {
                null
            } ?: resources.getString(R.string.generic_error_message))
        } else {
            ShowMessage(resources.getString(R.string.generic_error_message))
        }
    }

    private fun OrderItemsNM.toDisplayData(): List<OrderItem> {
        return items.map {
            // A missing row total is formatted as 0.0 instead of failing the mapping.
            OrderItem(it.itemId,
                it.name,
                it.sku,
                it.qtyOrdered,
                StringUtils.formatPrice(it.rowTotalInclTax ?: 0.0))
        }
    }

    /**
     * publish shares one subscription to the event stream between both branches, so each event is
     * logged once and each type reaches only its own handler.
     */
    fun bindOpenPdfClicks(events: Observable<FromUiEvent>): Observable<ToUiEvent> {
        return events
            .doOnNext { Timber.d("UiEvent: %s", it) }
            .publish { shared ->
                Observable.mergeArray(
                    shared.ofType(OpenPdf::class.java).compose(openPdf),
                    shared.ofType(TryOpenPdf::class.java).compose(tryOpenPdf)
                )
            }
    }

}
