/*
 * Asks the checkout API which payment methods are available and checks whether one specific method
 * identifier is among them.
 */
package ch.mitaza.android.domain.payment

import ch.mitaza.android.networking.api.CartAndCheckoutApi
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AvailablePaymentMethodInteractor(private val cartAndCheckoutApi: CartAndCheckoutApi) {

    fun isSwissBillingAvailable(): Observable<Boolean> {
        // The request runs on the IO pool and the result arrives on the main thread.
        return cartAndCheckoutApi.checkAvailablePaymentMethods()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.availablePaymentMethods.contains("datatranscw_openinvoice") }
            .onErrorReturn { false }  // any failure counts as not available
            .toObservable()
    }
}
