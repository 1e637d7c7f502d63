/*
 * Loads and submits product returns for one order. getData joins the first reference-data value
 * with the order's items and turns them into list rows plus spinner labels. returnProducts reads
 * reference data again and sends each row's quantity and reason. Both paths pass errors to
 * handleError and still deliver them to the subscriber.
 */
package ch.mitaza.android.presentation.myaccount.orders.returns.make

import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import ch.mitaza.android.networking.api.AccountApi
import ch.mitaza.android.networking.models.ReferenceDataNM
import ch.mitaza.android.networking.models.account.OrderItemsNM
import ch.mitaza.android.networking.models.account.QtyAndReasonNM
import ch.mitaza.android.networking.models.account.ReturnBodyNM
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class OrderMakeReturnViewModel(
        private val referenceDataInteractor: ReferenceDataInteractor,
        private val accountApi: AccountApi
) : HandledErrorViewModelImpl() {
    /**
     * Single.zip emits only when both sources succeed and fails if either fails; firstOrError
     * takes the first reference-data emission.
     */
    fun getData(orderId: String): Single<OrderMakeReturnDisplayData> = Single.zip(
            referenceDataInteractor.getReferenceData().firstOrError(),
            accountApi.getOrderItems(orderId),
            BiFunction { rd: ReferenceDataNM, orderItems: OrderItemsNM ->
                val ourItems = orderItems.items.map { OrderItem(it.itemId, false, it.name, it.sku, it.qtyShipped, 0, 1) }
                // Missing reasons give an empty list; labels keep the order of
                // returnProductReasons, so a spinner position is also an index into that list.
                val ourPossibleReasons = rd.returnProductReasons?.map { it.label } ?: arrayListOf()
                OrderMakeReturnDisplayData(ourItems, ourPossibleReasons)
            }
    ).doOnError { handleError(it) }

    /**
     * A null list completes at once without any network call.
     */
    fun returnProducts(orderId: String, orderItems: List<OrderItem>?): Completable = if (orderItems == null) {
        Completable.complete()
    } else {
        referenceDataInteractor.getReferenceData()
                .firstOrError()
                .flatMapCompletable {
                    // selectedReason is used as an index into this same list, so it relies on the
                    // reason order getData used; a null list throws here.
                    val reasons = it.returnProductReasons!!
                    val itemsToReturn = orderItems
                            .associate { item ->
                                item.id to QtyAndReasonNM(item.qtyToReturn, reasons[item.selectedReason].value)}
                    accountApi.returnItems(orderId, ReturnBodyNM(itemsToReturn)).ignoreElement()
                }
                .doOnError { handleError(it) }

    }
}
