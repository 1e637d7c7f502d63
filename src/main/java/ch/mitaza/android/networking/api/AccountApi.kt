/*
 * Declares the account endpoints as a Retrofit interface: orders and their items, returns, the
 * user profile and password, gifts, saved addresses, account deletion and stored credit cards.
 * Each method returns an RxJava type, and Retrofit makes the HTTP request when that type is
 * subscribed to. Each new subscription makes a new request. Relative paths are resolved against
 * the Retrofit instance's base URL. Almost every call sends JSON Accept and Content-Type headers,
 * and bodies and responses are mapped to the NM model classes by the converter configured on
 * Retrofit.
 */
package ch.mitaza.android.networking.api

import ch.mitaza.android.networking.models.account.AccountGiftsResponseNM
import ch.mitaza.android.networking.models.account.CardAliasesNM
import ch.mitaza.android.networking.models.account.ChangePasswordBodyNM
import ch.mitaza.android.networking.models.account.DeleteCardAliasNM
import ch.mitaza.android.networking.models.account.OrderItemsNM
import ch.mitaza.android.networking.models.account.OrderNM
import ch.mitaza.android.networking.models.account.OrdersResponseNM
import ch.mitaza.android.networking.models.account.ReturnBodyNM
import ch.mitaza.android.networking.models.account.ReturnResponseNM
import ch.mitaza.android.networking.models.account.ReturnsNM
import ch.mitaza.android.networking.models.account.UserNM
import ch.mitaza.android.networking.models.address.AddressAndTokenNM
import ch.mitaza.android.networking.models.address.AddressListNM
import ch.mitaza.android.networking.models.address.AddressNM
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface AccountApi {
    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    /**
     * The path already fixes orderType=orders. Each element of orderType becomes its own
     * saleType[] parameter, and a null list adds none, so listOf("a", "b") sends saleType[]=a and
     * saleType[]=b, followed by page and pageSize.
     */
    @GET("v2/user/orders?orderType=orders")
    fun getOrders(@Query("saleType[]") orderType: List<String>?, @Query("page") page: Int, @Query("pageSize") pageSize: Int): Single<OrdersResponseNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    /**
     * The parameter type allows null, but Retrofit rejects a null path value when the call is
     * built, so callers must pass a real id.
     */
    @GET("v2/user/orders/{orderId}")
    fun getOrder(@Path("orderId") orderId: String?): Single<OrderNM>

    @GET("v2/user/orders/{orderId}/items")
    fun getOrderItems(@Path("orderId") orderId: String?): Single<OrderItemsNM>

    @Headers(
        "Accept: application/json",
        "Content-Type: application/json"
    )
    /**
     * This uses the same path as getOrders, but orderType is a single required value chosen by the
     * caller and no saleType filter is sent.
     */
    @GET("v2/user/orders")
    fun getArchivedOrders(@Query("orderType") orderType: String, @Query("page") page: Int, @Query("pageSize") pageSize: Int): Single<OrdersResponseNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    @GET("v2/user/orders/returns")
    fun getReturns(): Maybe<ReturnsNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    @GET("v2/user")
    fun getUser(): Observable<UserNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    /**
     * This uses the same PUT v2/user as changePassword, but the body is a free-form JsonObject, so
     * only the fields the caller puts in it are sent.
     */
    @PUT("v2/user")
    fun updateUser(@Body body: JsonObject?): Observable<UserNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    /**
     * The same PUT v2/user endpoint is reached with a typed password body, so the server can tell
     * the two calls apart only by their content.
     */
    @PUT("v2/user")
    fun changePassword(@Body body: ChangePasswordBodyNM?): Observable<UserNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    @GET("v2/user/orders/{orderId}/returns/{rmaId}")
    fun getReturn(@Path("orderId") orderId: String?, @Path("rmaId") rmaId: String?): Maybe<ReturnsNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    /**
     * The orderId in the path must match the order the returned items in the body belong to.
     */
    @POST("v2/user/orders/{orderId}/returns")
    fun returnItems(@Path("orderId") orderId: String?, @Body items: ReturnBodyNM): Maybe<ReturnResponseNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    /**
     * The gifts endpoint sits under the v1.1 prefix, unlike the v2 paths around it.
     */
    @GET("v1.1/gifts")
    fun getGifts(): Observable<AccountGiftsResponseNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    @GET("v2/user/addresses")
    fun getAccountAddresses(): Observable<AddressListNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    /**
     * The numeric id is written into the path as is, so 42 requests v2/user/addresses/42.
     */
    @DELETE("v2/user/addresses/{addressId}")
    fun deleteAccountAddress(@Path("addressId") addressId: Long): Observable<AddressAndTokenNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    /**
     * The trailing slash is part of the request URL and is sent as written.
     */
    @POST("v2/user/addresses/")
    fun createAccountAddress(@Body body: AddressNM?): Observable<AddressAndTokenNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    @PUT("v2/user/addresses/{addressId}")
    fun setAccountAddress(@Path("addressId") addressId: Long, @Body body: AddressNM?): Observable<AddressAndTokenNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    @POST("v2/user/deletion-request")
    fun deleteAccount(): Observable<ResponseBody>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    @HTTP(method = "DELETE", path = "v2/user/credit-cards", hasBody = true)
    fun deleteCardAliases(@Body body: DeleteCardAliasNM): Completable

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    /**
     * A Maybe is returned here, while the address calls use Observable.
     */
    @GET("v2/user/credit-cards")
    fun getCardAliases(): Maybe<CardAliasesNM>
}
