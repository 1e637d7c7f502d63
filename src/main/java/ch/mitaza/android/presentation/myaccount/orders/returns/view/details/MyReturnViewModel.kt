/*
 * Loads one return and turns it into the ordered list of display rows, combining reference data
 * with the account API response. Errors pass through handleError before reaching the subscriber.
 */
package ch.mitaza.android.presentation.myaccount.orders.returns.view.details

import android.content.res.Resources
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import ch.mitaza.android.networking.api.AccountApi
import ch.mitaza.android.networking.models.account.ReturnItemNM
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl
import ch.mystore.android.R
import io.reactivex.Maybe

class MyReturnViewModel(
    private val referenceDataInteractor: ReferenceDataInteractor,
    private val accountApi: AccountApi
) : HandledErrorViewModelImpl() {
    /**
     * Maybe.zip emits only when both sources emit a value, and firstElement takes just the first
     * reference data emission. Only the first response item is used; if that list is empty, the
     * index throws and the Maybe errors.
     */
    fun getData(resources: Resources, orderId: String, rmaId: String): Maybe<MyReturnDisplayData> = Maybe.zip(
        referenceDataInteractor.getReferenceData().firstElement(),
        accountApi.getReturn(orderId, rmaId),
        { rd, r ->
            val returnInfo: ReturnItemNM = r.items[0]
            // Rows go in the order header, info, one row per returned product, then footer.
            val items = mutableListOf<MyReturnItem>().also {
                it.add(MyReturnItem.HeaderItem(returnInfo.rmaId))
                it.add(
                    MyReturnItem.ReturnInfoItem(
                        invoiceNumber = returnInfo.invoiceIncrementId,
                        returnCreationDate = returnInfo.createdAt,
                        status = returnInfo.statusName
                    )
                )
                // Each product's reason is the label of the reference reason whose id equals
                // finalReason; with no match or no reason list, it reads N/A.
                it.addAll(returnInfo.orderItems.map { item ->
                    MyReturnItem.OrderItem(
                        name = item.name,
                        sku = item.sku,
                        qtyReturned = item.qty,
                        reason = rd.returnProductReasons?.firstOrNull { returnReason ->
                            returnReason.id == item.finalReason
                        }?.label ?: "N/A"
                    )
                }
                )
                it.add(MyReturnItem.FooterItem(resources.getString(R.string.return_address)))
            }
            MyReturnDisplayData(items)
        }
    ).doOnError(::handleError)
}
