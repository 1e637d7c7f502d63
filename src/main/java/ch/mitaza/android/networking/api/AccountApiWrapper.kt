/*
 * Implements AccountApi by passing every call on to another AccountApi and returning its reactive
 * stream. Thirteen of the eighteen methods attach doOnError, which hands any failure to
 * checkSSLPeerUnverifiedException. The other five are getReturns, getReturn, returnItems,
 * deleteCardAliases and getCardAliases, and they pass errors straight through. doOnError only
 * observes the failure, so the error still reaches the subscriber.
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

/**
 * The wrapper holds no state of its own, so all behaviour, including how requests are made, comes
 * from the accountApi it is given.
 */
class AccountApiWrapper(private val accountApi: AccountApi)  : AccountApi {

    override fun getOrders(orderType: List<String>?, page: Int, pageSize: Int): Single<OrdersResponseNM> {
        // The hook runs on each subscription's failure before the downstream onError. If
        // checkSSLPeerUnverifiedException itself throws, RxJava delivers a CompositeException that
        // holds both errors instead of the original error alone.
        return accountApi.getOrders(orderType, page, pageSize).doOnError { checkSSLPeerUnverifiedException(it) }
    }

    override fun getOrder(orderId: String?): Single<OrderNM> {
        return accountApi.getOrder(orderId).doOnError { checkSSLPeerUnverifiedException(it) }
    }

    override fun getOrderItems(orderId: String?): Single<OrderItemsNM> {
        return accountApi.getOrderItems(orderId).doOnError { checkSSLPeerUnverifiedException(it) }
    }

    override fun getArchivedOrders(orderType: String, page: Int, pageSize: Int): Single<OrdersResponseNM> {
        return accountApi.getArchivedOrders(orderType, page, pageSize).doOnError { checkSSLPeerUnverifiedException(it) }
    }

    override fun getReturns(): Maybe<ReturnsNM> {
        // There is no error hook here, so failures reach the subscriber without going through
        // checkSSLPeerUnverifiedException.
        return accountApi.getReturns()
    }

    override fun getUser(): Observable<UserNM> {
        return accountApi.getUser().doOnError { checkSSLPeerUnverifiedException(it) }
    }

    override fun updateUser(body: JsonObject?): Observable<UserNM> {
        return accountApi.updateUser(body).doOnError { checkSSLPeerUnverifiedException(it) }
    }

    override fun changePassword(body: ChangePasswordBodyNM?): Observable<UserNM> {
        return accountApi.changePassword(body).doOnError { checkSSLPeerUnverifiedException(it) }
    }

    override fun getReturn(orderId: String?, rmaId: String?): Maybe<ReturnsNM> {
        // As with getReturns, no hook is attached, so errors for a single return pass through
        // unchanged.
        return accountApi.getReturn(orderId, rmaId)
    }

    override fun returnItems(orderId: String?, items: ReturnBodyNM): Maybe<ReturnResponseNM> {
        // Errors from submitting a return are not given to checkSSLPeerUnverifiedException; they
        // go straight to the caller.
        return accountApi.returnItems(orderId, items)
    }

    override fun getGifts(): Observable<AccountGiftsResponseNM> {
        return accountApi.getGifts().doOnError { checkSSLPeerUnverifiedException(it) }
    }

    override fun getAccountAddresses(): Observable<AddressListNM> {
        return accountApi.getAccountAddresses().doOnError { checkSSLPeerUnverifiedException(it) }
    }

    override fun deleteAccountAddress(addressId: Long): Observable<AddressAndTokenNM> {
        return accountApi.deleteAccountAddress(addressId).doOnError { checkSSLPeerUnverifiedException(it) }
    }

    override fun createAccountAddress(body: AddressNM?): Observable<AddressAndTokenNM> {
        return accountApi.createAccountAddress(body).doOnError { checkSSLPeerUnverifiedException(it) }
    }

    override fun setAccountAddress(
        addressId: Long,
        body: AddressNM?
    ): Observable<AddressAndTokenNM> {
        // Arguments are forwarded in the same order, so the address id still ends up in the path
        // and the body is sent as JSON.
        return accountApi.setAccountAddress(addressId, body).doOnError { checkSSLPeerUnverifiedException(it) }
    }

    override fun deleteAccount(): Observable<ResponseBody> {
        // The raw ResponseBody is passed on as is, so closing it remains the subscriber's job.
        return accountApi.deleteAccount().doOnError { checkSSLPeerUnverifiedException(it) }
    }

    override fun deleteCardAliases(body: DeleteCardAliasNM): Completable {
        // The Completable is forwarded without a hook, so a failed card deletion only shows up as
        // the caller's onError.
        return accountApi.deleteCardAliases(body)
    }

    override fun getCardAliases(): Maybe<CardAliasesNM> {
        // The card list is also returned unwrapped, with no error hook.
        return accountApi.getCardAliases()
    }
}
