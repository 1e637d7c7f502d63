/*
 * Declares the cart operations: adding, removing and changing items return the updated cart, while
 * getCart streams the stored cart.
 */
package ch.mitaza.android.domain.cart

import ch.mitaza.android.networking.models.cart.CartNM

import io.reactivex.Completable
import io.reactivex.Observable

interface CartInteractor {
    fun addToCart(productId: Long, productAttributesId: Long, productAttributeOptionId: Long, quantity :Int): Observable<CartNM>
    /**
     * Without a quantity, the shown implementation adds one unit.
     */
    fun addToCart(productId: Long, productAttributesId: Long, productAttributeOptionId: Long): Observable<CartNM>
    fun addToCart(productId: Long, receiverName: String?, quantity :Int): Observable<CartNM>
    fun getCart(): Observable<CartNM>
    /**
     * Completes without a value; the fetched cart reaches callers through getCart.
     */
    fun refreshCart(): Completable
    fun removeFromCart(cartItemIds: List<Long>): Observable<CartNM>
    fun removeFromCart(cartItemId: Long): Observable<CartNM>
    fun resetCart()
    fun updateCart(cartItemId: Long, quantity: Int, receiverName: String?): Observable<CartNM>
}
