/*
 * Wraps the checkout interactor's discount request so callers get a DiscountCodeEvent instead of
 * an error. A result becomes a success event. An HTTP failure becomes a failed event carrying the
 * message ErrorNM builds from it, and any other failure becomes a failed event with no message.
 */
package ch.mitaza.android.presentation.checkout.discountcode.viewmodel

import ch.mitaza.android.domain.checkout.CheckoutInteractor
import ch.mitaza.android.networking.models.ErrorNM
import ch.mitaza.android.presentation.checkout.discountcode.data.DiscountCodeEvent
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class DiscountCodeViewModel (
        private val checkoutInteractor: CheckoutInteractor,
) {
    /**
     * The request runs on the io scheduler, and callers still choose where to observe.
     */
    fun applyDiscountCode(discountCode: String): Observable<DiscountCodeEvent> = checkoutInteractor.applyDiscount(discountCode).subscribeOn(Schedulers.io())
            .map { DiscountCodeEvent.createSuccessful(it) }
            .onErrorReturn { throwable ->
                if(throwable is HttpException)
                {
                    val error = ErrorNM.fromHttpException(throwable)
                    DiscountCodeEvent.createFailed(error.message)
                }
                else
                    DiscountCodeEvent.createFailed(null)
            }
}
