/*
 * Declares checkout operations: loading the checkout with its token, listing gifts, and submitting
 * gift or discount selections.
 */
package ch.mitaza.android.domain.checkout

import ch.mitaza.android.networking.models.DiscountCodeNM
import ch.mitaza.android.networking.models.GiftNM
import ch.mitaza.android.networking.models.cart.CheckoutAndTokenNM

import io.reactivex.Observable

interface CheckoutInteractor {

    fun getCheckout(): Observable<CheckoutAndTokenNM>

    /**
     * Synchronous; the shown implementation throws until getCheckout has emitted.
     */
    fun getGifts(): List<GiftNM>

    fun selectGifts(giftIds: List<DiscountCodeNM.GiftIdNM>): Observable<String>

    fun applyDiscount(code: String?): Observable<String>
}
