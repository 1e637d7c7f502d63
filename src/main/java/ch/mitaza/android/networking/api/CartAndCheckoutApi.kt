/*
 * Declares the Retrofit endpoints for the cart under v3 paths and for the checkout flow under v4
 * paths. Each method maps to one HTTP request: its parameter becomes the JSON body or query, and
 * the response is converted into the named model. Some calls return Single and others Observable,
 * though each describes one request and one response. Every method sends both Accept and
 * Content-Type JSON headers, and several methods share a path, distinguished only by HTTP method
 * or body type.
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

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface CartAndCheckoutApi {

    /**
     * Two overloads are named addToCart. This one posts a string map to v3/cart, while the one
     * below posts a JsonObject to v3/cart/multiple and returns a different model, so the argument
     * type decides which endpoint is hit.
     */
    @POST("v3/cart")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun addToCart(
        @Body body: Map<String, String?>
    ): Observable<CartAndTokenNM>

    @POST("v3/cart/multiple")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun addToCart(
        @Body body: JsonObject
    ): Observable<MessageAndTokenNM>

    /**
     * Hits the same POST v3/cart endpoint as the map overload, but with a typed body model instead
     * of a map.
     */
    @POST("v3/cart")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun addToCartOnce(
        @Body body: AddToCartOnceNM
    ): Observable<CartAndTokenNM>

    @PUT("v3/cart")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun changeQuantity(
        @Body body: Map<String, String?>
    ): Observable<CartAndTokenNM>

    /**
     * Retrofit's DELETE annotation does not allow a body, so the generic HTTP annotation with
     * hasBody is used. This method and removeCartItems differ only in whether each key maps to a
     * single string or a list of strings.
     */
    @HTTP(method = "DELETE", path = "v3/cart", hasBody = true)
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun removeCartItem(
        @Body body: Map<String, String>
    ): Observable<CartAndTokenNM>

    @HTTP(method = "DELETE", path = "v3/cart", hasBody = true)
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun removeCartItems(
        @Body body: Map<String, List<String>>
    ): Observable<CartAndTokenNM>

    @GET("v3/cart")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun getCart(): Single<CartAndTokenNM>

    /**
     * The type filter is fixed in the path and Retrofit appends the id. A null id omits that
     * parameter entirely, leaving only type=last_ordered.
     */
    @GET("v3/cart?type=last_ordered")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun getLastOrderedCart(@Query("id") lastOrderedCartId: String?): Single<CartAndTokenNM>

    @GET("v4/checkout/zipcodes")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun getZipCodes(): Observable<ZipCodesNM>

    @GET("v4/checkout")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun getCheckout(): Observable<CheckoutAndTokenNM>

    @PUT("v4/checkout/addresses/billing")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun setBillingAddress(
        @Body body: AddressNM
    ): Observable<AddressAndTokenNM>

    @PUT("v4/checkout/addresses/shipping")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun setShippingAddress(
        @Body body: AddressNM
    ): Observable<AddressAndTokenNM>

    /**
     * Posts to the same v4/checkout path that getCheckout reads with GET, and returns the same
     * CheckoutAndTokenNM model.
     */
    @POST("v4/checkout")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun updateCheckoutAddresses(
        @Body body: UpdateAddressesRequestNM
    ): Observable<CheckoutAndTokenNM>

    @GET("v4/checkout/addresses")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun getCheckoutAddresses(): Observable<AddressListNM>

    @POST("v4/checkout/discount-codes")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun applyDiscountCode(
        @Body body: DiscountCodeNM
    ): Observable<GenericResponseNM>

    /**
     * Takes an untyped JsonObject, so the body's shape is not checked at compile time.
     */
    @POST("v4/checkout/success")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun notifyCheckoutSuccess(
        @Body body: JsonObject
    ): Single<CheckoutSuccessNM>

    @POST("v4/checkout/payment/prepare")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun getPaymentParams(
        @Body body: PaymentRequestNM
    ): Observable<PaymentResponseNM>

    /**
     * Sends no body and returns the raw ResponseBody unconverted, so callers must read and close
     * it themselves.
     */
    @POST("v4/checkout/payment/credits")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun payWithCredits(): Observable<ResponseBody>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment in the base URL, unlike the relative paths used by every other method here.
     */
    @GET("/v4/checkout/available-payment-methods")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun checkAvailablePaymentMethods(): Single<AvailablePaymentMethodsNM>
}
