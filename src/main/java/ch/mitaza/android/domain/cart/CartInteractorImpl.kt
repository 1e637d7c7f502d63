/*
 * Sends cart changes to the cart API and keeps local cart state in step with each response. Each
 * response goes through saveTokenAndExtractCart, which stores the cart in CartCache (pushing it to
 * getCart subscribers) and saves any returned token. onCartUpdated then restarts the expiry timer
 * and emits the item count. When the timer fires, the cart is fetched again and a local
 * cart_expired_event broadcast is sent. resetCart clears the timer, the count subject and the
 * cache together.
 */
package ch.mitaza.android.domain.cart

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import ch.mitaza.android.domain.token.TokenInteractor
import ch.mitaza.android.networking.api.CartAndCheckoutApi
import ch.mitaza.android.networking.models.cart.CartAndTokenNM
import ch.mitaza.android.networking.models.cart.CartNM

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import timber.log.Timber

class CartInteractorImpl(
    private val localBroadcastManager: LocalBroadcastManager,
    private val cartCache: CartCache,
    private val cartAndCheckoutApi: CartAndCheckoutApi,
    private val tokenInteractor: TokenInteractor
) : CartInteractor {

    /**
     * refreshCart and the five-argument addToCart subscribe on this single thread, so their
     * subscriptions run one at a time.
     */
    private val singleThreadScheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    /**
     * Holds at most the current expiry timer; it is cleared before a new one starts and on reset.
     */
    private val disposable = CompositeDisposable()

    init {
        // This runs before the lateinit declaration below, which is fine since lateinit has no
        // initializer to overwrite the value.
        initCartItemsCountSubject()
    }

    private lateinit var cartItemsCountSubject: Subject<Int>

    private fun initCartItemsCountSubject() {
        disposable.clear()
        cartItemsCountSubject = BehaviorSubject.createDefault(0)
        cartCache.reset()
    }

    private fun onCartUpdated(nm: CartNM?) {
        Timber.d("onCartUpdated($nm)")
        disposable.clear()
        // The timer starts only for a cart with items and time left; otherwise no timer runs, as
        // the previous one was just cleared.
        if (nm?.items != null && nm.items.isNotEmpty() && nm.remainingSeconds > 0) {
            Timber.d("onCartUpdated(): Start expiration Observable")
            // Once the cart expires, refresh it and notify listeners
            disposable.add(Observable.timer(nm.remainingSeconds, TimeUnit.SECONDS)
                .doOnNext { Timber.d("Cart EXPIRED!") }
                .subscribe { onCartExpired() }
            )
        }

        // Items with qty 2 and 3 emit 5; a null cart emits -1.
        cartItemsCountSubject.onNext(countCartItems(nm))
    }

    /**
     * Called on the timer's computation thread; the broadcast is sent only after the refresh
     * completes, on the main thread.
     */
    private fun onCartExpired() {
        refreshCart()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { localBroadcastManager.sendBroadcast(Intent("cart_expired_event")) },
                { Timber.e(it, "Cart refresh after expiry failed") }
            )
    }

    private fun saveTokenAndExtractCart(nm: CartAndTokenNM): CartNM {
        val token = nm.token
        cartCache.updateCart(nm.cart)
        token?.let(tokenInteractor::setToken)
        return cartCache.cart!!
    }

    /**
     * Returns the subject current at call time; after resetCart, earlier callers keep the replaced
     * subject and receive no further carts.
     */
    override fun getCart(): Observable<CartNM> = cartCache.cartSubject
    override fun refreshCart(): Completable {
        Timber.d("refreshCart()")
        return cartAndCheckoutApi.getCart().subscribeOn(singleThreadScheduler)
            .map { saveTokenAndExtractCart(it) }
            .doOnSuccess { onCartUpdated(it) }
            .ignoreElement()
    }

    override fun removeFromCart(cartItemId: Long): Observable<CartNM> {
        val map = HashMap<String, String>()
        map["item_id"] = cartItemId.toString()
        // No subscribeOn is applied here, nor in updateCart and the list removal, so these
        // requests run on whatever scheduler the API or caller sets.
        return cartAndCheckoutApi.removeCartItem(map)
            .map { saveTokenAndExtractCart(it) }
            .doOnNext { onCartUpdated(it) }
    }

    override fun resetCart() = initCartItemsCountSubject()

    override fun updateCart(
        cartItemId: Long,
        quantity: Int,
        receiverName: String?
    ): Observable<CartNM> {
        val map = HashMap<String, String?>()

        map["item_id"] = cartItemId.toString()
        map["qty"] = quantity.toString()
        // receiver_name is left out rather than sent as null when absent; a blank name is still
        // sent, unlike in addToCart.
        receiverName?.let { map["receiver_name"] = it }

        return cartAndCheckoutApi.changeQuantity(map)
            .map { saveTokenAndExtractCart(it) }
            .doOnNext { onCartUpdated(it) }

    }

    override fun addToCart(
        productId: Long,
        productAttributesId: Long,
        productAttributeOptionId: Long
    ): Observable<CartNM> {
        // null cannot be an Int, so this resolves to the private overload, which adds a quantity
        // of 1.
        return addToCart(productId, productAttributesId, productAttributeOptionId, null)
    }

    override fun addToCart(
        productId: Long,
        productAttributesId: Long,
        productAttributeOptionId: Long,
        quantity: Int
    ): Observable<CartNM> {
        return addToCart(
            productId,
            productAttributesId,
            productAttributeOptionId,
            quantity,
            null
        )
    }

    override fun addToCart(
        productId: Long,
        receiverName: String?,
        quantity: Int
    ): Observable<CartNM> {
        // Passing -1 for both ids keeps attribute_id and option_id out of the request, since only
        // ids above 0 are added.
        return addToCart(productId, -1, -1, quantity, receiverName)
    }

    private fun addToCart(
        productId: Long,
        productAttributesId: Long,
        productAttributeOptionId: Long,
        receiverName: String?
    ): Observable<CartNM> {
        return addToCart(
            productId,
            productAttributesId,
            productAttributeOptionId,
            1,
            receiverName
        )
    }

    /**
     * product_id and qty are always sent; other keys are sent only when set. Example: (5, -1, 7,
     * 2, " ") sends product_id=5, option_id=7, qty=2.
     */
    private fun addToCart(
        productId: Long,
        productAttributesId: Long,
        productAttributeOptionId: Long,
        quantity: Int,
        receiverName: String?
    ): Observable<CartNM> {
        val map = HashMap<String, String?>()
        map["product_id"] = productId.toString()

        if (productAttributesId > 0) {
            map["attribute_id"] = productAttributesId.toString()
        }
        if (productAttributeOptionId > 0) {
            map["option_id"] = productAttributeOptionId.toString()
        }
        if (!receiverName.isNullOrBlank()) {
            map["receiver_name"] = receiverName
        }
        map["qty"] = quantity.toString()

        return cartAndCheckoutApi.addToCart(map)
            .subscribeOn(singleThreadScheduler)
            .map { saveTokenAndExtractCart(it) }
            .doOnNext { onCartUpdated(it) }
    }

    override fun removeFromCart(cartItemIds: List<Long>): Observable<CartNM> {
        val map = HashMap<String, List<String>>()
        map["saleIds"] = cartItemIds.map { it.toString() }
        return cartAndCheckoutApi.removeCartItems(map)
            .map { saveTokenAndExtractCart(it) }
            .doOnNext { onCartUpdated(it) }
    }

    companion object {
        /**
         * Returns -1 when the cart or its item list is null, and 0 for an empty list.
         */
        fun countCartItems(nm: CartNM?): Int =
            nm?.items?.sumBy { it.qty } ?: -1
    }
}
