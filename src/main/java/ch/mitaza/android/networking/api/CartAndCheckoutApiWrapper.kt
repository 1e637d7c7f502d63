/*
 * Wraps a CartAndCheckoutApi so every cart, address, discount and payment call goes to the wrapped
 * instance unchanged and gains one error side effect. Each method returns the delegate's Single or
 * Observable with doOnError attached. A failure still reaches the subscriber as before, but it
 * first passes through checkSSLPeerUnverifiedException, which reports it and, for an
 * SSLPeerUnverifiedException, may refresh the Approov token and reset the app. The hook runs once
 * per failed subscription, on the thread that delivers the error.
 */
package ch.mitaza.android.networking.api

import ch.mitaza.android.domain.payment.AvailablePaymentMethodsNM
import ch.mitaza.android.networking.models.DiscountCodeNM
import ch.mitaza.android.networking.models.GenericResponseNM
import ch.mitaza.android.networking.models.PaymentRequestNM
import ch.mitaza.android.networking.models.PaymentResponseNM
import ch.mitaza.android.networking.models.ZipCodesNM
import ch.mitaza.android.networking.models.account.CheckoutSuccessNM
import ch.mitaza.android.networking.models.address.AddressAndTokenNM
import ch.mitaza.android.networking.models.address.AddressListNM
import ch.mitaza.android.networking.models.address.AddressNM
import ch.mitaza.android.networking.models.address.UpdateAddressesRequestNM
import ch.mitaza.android.networking.models.cart.AddToCartOnceNM
import ch.mitaza.android.networking.models.cart.CartAndTokenNM
import ch.mitaza.android.networking.models.cart.CheckoutAndTokenNM
import ch.mitaza.android.networking.models.cart.MessageAndTokenNM
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody

/**
 * Implements the same interface it wraps, so callers can take either one. Every request argument
 * and body is passed through untouched, and the wrapper keeps no state of its own.
 */
class CartAndCheckoutApiWrapper(private val cartAndCheckoutApi: CartAndCheckoutApi): CartAndCheckoutApi {

    /**
     * A Single emits one value or one error, so here the hook fires at most once per subscription.
     */
    override fun checkAvailablePaymentMethods(): Single<AvailablePaymentMethodsNM> {
        return cartAndCheckoutApi.checkAvailablePaymentMethods()
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    /**
     * There are two addToCart overloads, and the argument type alone picks between them. This one
     * sends a JSON body and yields MessageAndTokenNM; the next one takes a map of nullable strings
     * and yields CartAndTokenNM.
     */
    override fun addToCart(body: JsonObject): Observable<MessageAndTokenNM> {
        return cartAndCheckoutApi.addToCart(body)
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    override fun addToCart(params: Map<String, String?>): Observable<CartAndTokenNM> {
        return cartAndCheckoutApi.addToCart(params)
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    override fun addToCartOnce(body: AddToCartOnceNM): Observable<CartAndTokenNM> {
        return cartAndCheckoutApi.addToCartOnce(body)
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    override fun applyDiscountCode(body: DiscountCodeNM): Observable<GenericResponseNM> {
         return cartAndCheckoutApi.applyDiscountCode(body)
             .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    override fun changeQuantity(params: Map<String, String?>): Observable<CartAndTokenNM> {
        return cartAndCheckoutApi.changeQuantity(params)
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    override fun getCart(): Single<CartAndTokenNM> {
        return cartAndCheckoutApi.getCart()
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    override fun getCheckout(): Observable<CheckoutAndTokenNM> {
        return cartAndCheckoutApi.getCheckout()
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    override fun getCheckoutAddresses(): Observable<AddressListNM> {
        return cartAndCheckoutApi.getCheckoutAddresses()
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    /**
     * dealId may be null and is passed on as is; the annotated interface decides how a null
     * reaches the request.
     */
    override fun getLastOrderedCart(dealId: String?): Single<CartAndTokenNM> {
        return cartAndCheckoutApi.getLastOrderedCart(dealId)
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    override fun getPaymentParams(paymentRequest: PaymentRequestNM): Observable<PaymentResponseNM> {
        return cartAndCheckoutApi.getPaymentParams(paymentRequest)
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    override fun getZipCodes(): Observable<ZipCodesNM> {
        return cartAndCheckoutApi.getZipCodes()
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    /**
     * cartId is a whole JsonObject body, forwarded unchanged.
     */
    override fun notifyCheckoutSuccess(cartId: JsonObject): Single<CheckoutSuccessNM> {
        return cartAndCheckoutApi.notifyCheckoutSuccess(cartId)
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    /**
     * Yields the raw ResponseBody, so no model parsing happens here, and the caller must read and
     * close the body.
     */
    override fun payWithCredits(): Observable<ResponseBody> {
        return cartAndCheckoutApi.payWithCredits()
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    override fun removeCartItem(params: Map<String, String>): Observable<CartAndTokenNM> {
        return cartAndCheckoutApi.removeCartItem(params)
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    /**
     * Takes a map from key to a list of ids, so several items can go in one call, unlike
     * removeCartItem, whose map holds single strings.
     */
    override fun removeCartItems(cartItemId: Map<String, List<String>>): Observable<CartAndTokenNM> {
        return cartAndCheckoutApi.removeCartItems(cartItemId)
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    override fun setBillingAddress(body: AddressNM): Observable<AddressAndTokenNM> {
        return cartAndCheckoutApi.setBillingAddress(body)
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    override fun setShippingAddress(body: AddressNM): Observable<AddressAndTokenNM> {
        return cartAndCheckoutApi.setShippingAddress(body)
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    override fun updateCheckoutAddresses(body: UpdateAddressesRequestNM): Observable<CheckoutAndTokenNM> {
        return cartAndCheckoutApi.updateCheckoutAddresses(body)
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }
}
