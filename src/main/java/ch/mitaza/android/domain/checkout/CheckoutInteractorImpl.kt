package ch.mitaza.android.domain.checkout

import ch.mitaza.android.domain.address.CheckoutAddressInteractor
import ch.mitaza.android.domain.cart.CartCache
import ch.mitaza.android.domain.token.TokenInteractor
import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.networking.api.CartAndCheckoutApi
import ch.mitaza.android.networking.models.DiscountCodeNM
import ch.mitaza.android.networking.models.DiscountCodeNM.GiftIdNM
import ch.mitaza.android.networking.models.GiftNM
import ch.mitaza.android.networking.models.cart.CheckoutAndTokenNM
import ch.mitaza.android.networking.models.cart.CheckoutNM

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class CheckoutInteractorImpl(
    private val cartAndCheckoutApi: CartAndCheckoutApi,
    private val cartCache: CartCache,
    private val userInteractor: UserInteractor,
    private val tokenInteractor: TokenInteractor,
    private val checkoutAddressInteractor: CheckoutAddressInteractor
) : CheckoutInteractor {

    /**
     * Set only when getCheckout emits. getGifts, applyDiscount and selectGifts all fail until
     * then.
     */
    private var cachedCheckoutNM: CheckoutNM? = null

    /**
     * Transforms the [CheckoutNM] to a [value][List] of [GiftIdNM],
     * which represent the IDs of the currently selected gifts in the checkout.
     *
     * The [CheckoutNM] contains a list of all available gifts.
     * Each gift has an [ID][GiftNM.id] and a flag indicating if it is selected
     * for the current checkout.
     *
     * If that [flag][GiftNM.isSelected] is true the [ID][GiftNM.id] of that gift
     * will appear in the [list][GiftIdNM] beeing returned. Otherwise the ID will be ignored.
     */
    private fun parseGiftIds(checkoutNM: CheckoutNM): List<GiftIdNM> =
        checkoutNM.availableGift
            .filter { it.isSelected }
            .map { GiftIdNM(it.id) }

    /**
     * Stores the cart, and the token when present, before the checkout goes downstream. The input
     * is returned unchanged.
     */
    private fun saveTokenAndExtractCheckout(
        checkoutAndTokenNM: CheckoutAndTokenNM
    ): CheckoutAndTokenNM {

        val checkout = checkoutAndTokenNM.checkout
        val token = checkoutAndTokenNM.token
        val cart = checkout.cart

        cartCache.updateCart(cart)
        // A null token leaves the previously stored token in place.
        token?.let { tokenInteractor.setToken(it) }

        return checkoutAndTokenNM
    }

    override fun applyDiscount(discountCode: String?): Observable<String> {

        // From the cached checkout, we can get the currently selected gifts.
        // They are sent along with the discount code.
        val currentlySelectedGifts = parseGiftIds(cachedCheckoutNM!!)

        val request = DiscountCodeNM(
            discountCode,
            currentlySelectedGifts
        )

        return cartAndCheckoutApi.applyDiscountCode(request).map { it.message }
    }

    /**
     * For each emission on the io scheduler, the cart and token are saved, then the cache is
     * written, then the addresses are set.
     */
    override fun getCheckout(): Observable<CheckoutAndTokenNM> =
        cartAndCheckoutApi
            .getCheckout()
            .subscribeOn(Schedulers.io())
            .map(::saveTokenAndExtractCheckout)
            .doOnNext { cachedCheckoutNM = it.checkout }
            .doOnNext {
                val checkout = it.checkout
                val shippingAddress = checkout.shippingAddress
                val billingAddress = checkout.billingAddress

                // The driver note comes from the shipping address. It is null when there is no
                // shipping address.
                checkoutAddressInteractor.setCurrentAddresses(
                    shippingAddress,
                    billingAddress,
                    shippingAddress?.driverNote
                )
            }

    /**
     * Throws IllegalStateException if getCheckout has not emitted yet.
     */
    override fun getGifts(): List<GiftNM> =
        cachedCheckoutNM?.availableGift
            ?: throw IllegalStateException("Cached Checkout data is null!")

    /**
     * The stored discount code is sent again with the new gift selection, because both travel in
     * one request.
     */
    override fun selectGifts(giftIds: List<GiftIdNM>): Observable<String> {

        val storedDiscountCode = cachedCheckoutNM!!.discountCode
        val request = DiscountCodeNM(storedDiscountCode, giftIds)

        return cartAndCheckoutApi.applyDiscountCode(request).map { it.message }
    }
}
