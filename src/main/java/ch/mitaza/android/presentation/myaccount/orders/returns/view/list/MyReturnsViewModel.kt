/*
 * Loads the user's returns from AccountApi and turns each response entry into a ReturnItem for the
 * list, wrapped in MyReturnsDisplayData.
 */
package ch.mitaza.android.presentation.myaccount.orders.returns.view.list

import ch.mitaza.android.networking.api.AccountApi
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl
import io.reactivex.Maybe

class MyReturnsViewModel(
    private val accountApi: AccountApi
) : HandledErrorViewModelImpl() {

    fun getData(): Maybe<MyReturnsDisplayData> {
        // doOnError only hands a failure to handleError. The error still reaches whoever
        // subscribes to the returned Maybe.
        return accountApi
            .getReturns()
            .map { response ->
                val items = response.items.map {
                    ReturnItem(
                        name = it.saleName,
                        rmaId = it.rmaId,
                        orderId = it.orderId,
                        status = it.statusName
                    )
                }

                MyReturnsDisplayData(items)
            }
            .doOnError { handleError(it) }
    }
}
