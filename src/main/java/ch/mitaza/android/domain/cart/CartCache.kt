/*
 * Keeps the latest cart and replays it to subscribers through a BehaviorSubject.
 */
package ch.mitaza.android.domain.cart

import ch.mitaza.android.networking.models.cart.CartNM

import io.reactivex.subjects.BehaviorSubject

class CartCache {

    var cartSubject = BehaviorSubject.create<CartNM>()
        private set
    var cart: CartNM? = null
        private set

    fun reset() {
        cart = null
        // Old subscribers keep the discarded subject, so they receive no later carts.
        cartSubject = BehaviorSubject.create<CartNM>()
    }

    fun updateCart(cartNM: CartNM) {
        this.cart = cartNM
        cartNM.onCartUpdate()
        this.cart?.let(cartSubject::onNext)
    }
}
