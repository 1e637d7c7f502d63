/*
 * Builds the data for the checkout success screen from a cart returned by the checkout API.
 * successData first notifies the backend of the finished checkout, sending the quote id. If that
 * response carries a cart, the cart is converted at once; if it has no cart, or on any error, the
 * code waits three seconds and loads the last ordered cart instead. Both paths turn a CartNM into
 * CheckoutSuccessData through parseGiftEarned and parseCheckoutItemsData, with amounts formatted
 * as CHF strings.
 */
package ch.mitaza.android.presentation.checkout.success.viewmodel

import ch.mitaza.android.networking.api.CartAndCheckoutApi
import ch.mitaza.android.networking.models.cart.CartAndTokenNM
import ch.mitaza.android.networking.models.cart.CartNM
import ch.mitaza.android.networking.models.cart.savedAmount
import ch.mitaza.android.presentation.checkout.success.data.CheckoutSuccessData
import ch.mitaza.android.presentation.customviews.GiftEarnedView
import ch.mitaza.android.presentation.customviews.checkoutitems.data.CheckoutItem
import ch.mitaza.android.presentation.customviews.checkoutitems.data.CheckoutItemsDisplayData
import ch.mitaza.android.util.StringUtils

import com.google.gson.JsonObject

import io.reactivex.Completable
import io.reactivex.Single

import java.util.concurrent.TimeUnit

class CheckoutSuccessViewModel(
    cartAndCheckoutApi: CartAndCheckoutApi,
    transactionId: String?,
    quoteId: String?
) {
    /**
     * This is the fallback source. Its map runs only when the Single is subscribed, and
     * successData subscribes it only after a missing cart or an error.
     */
    private val checkoutSuccessData: Single<CheckoutSuccessData> =
        cartAndCheckoutApi.getLastOrderedCart(quoteId).map { cartAndToken: CartAndTokenNM ->
            val cart = cartAndToken.cart
            CheckoutSuccessData(
                transactionNumber = transactionId ?: "",
                paidAmount = "CHF ${StringUtils.formatPrice(cart.total)}",
                savedAmount = "CHF ${StringUtils.formatPrice(cart.savedAmount())}",
                giftEarnedData = parseGiftEarned(cart),
                items = parseCheckoutItemsData(cart)
            )
        }
    /**
     * The request body is {"cart":{"id":quoteId}}, with "N/A" when quoteId is null. It is declared
     * before successData because property initializers run in order and successData reads it.
     */
    private val cartId: JsonObject = JsonObject().apply {
        add("cart", JsonObject().apply {
            addProperty("id", quoteId ?: "N/A")
        })
    }

    val successData: Single<CheckoutSuccessData> =
        cartAndCheckoutApi.notifyCheckoutSuccess(cartId)
            .flatMap {
                if (it.cart == null) {
                    // no cart in the response: fall back to the last ordered cart after a short delay
                    Completable.timer(3L, TimeUnit.SECONDS)
                        .andThen(checkoutSuccessData)
                } else {
                    val cart = it.cart
                    Single.just(
                        CheckoutSuccessData(
                            transactionId ?: "",
                            "CHF ${StringUtils.formatPrice(cart.total)}",
                            "CHF ${StringUtils.formatPrice(cart.savedAmount())}",
                            parseGiftEarned(cart),
                            parseCheckoutItemsData(cart)
                        )
                    )
                }
            }
            .onErrorResumeNext {
                // This catches errors from upstream, including a failed fallback in the null-cart
                // branch, and makes one more delayed last-ordered-cart attempt; an error there
                // reaches the subscriber.
                Completable.timer(3L, TimeUnit.SECONDS)
                    .andThen(checkoutSuccessData)
            }

    private fun parseCheckoutItemsData(nm: CartNM): CheckoutItemsDisplayData {
        val items = mutableListOf<CheckoutItem>()
        // Categories are sorted by id. A null categories list, or a null product below, throws
        // NullPointerException and fails the Single.
        for (category in nm.categories?.sortedBy { it.id }!!) {
            items += CheckoutItem.CategoryHeader(
                id = category.id,
                saleType = category.saleType,
                categoryName = category.name,
                deliveryDate = category.deliveryDate,
                showWarning = false,
                minAmountMessage = category.minimumBasketAmountMessage
            )
            for (item in category.items) {
                val product = item.product!!
                val selectedOption = item.selectedOption
                val regularPrice = product.price * item.qty
                val originalPrice = product.anchorPrice * item.qty
                // Prices are per-line totals. For example, price 12.5 and anchor price 15 with qty
                // 2 give 25 as the discounted price and 30 as the full price. The full price is
                // dropped when it equals the line price or is not above 0, and a line price of 0
                // marks the item as free.
                items += CheckoutItem.Regular(
                    id = item.id,
                    imageUrl = product.images?.firstOrNull(),
                    title = product.title,
                    option = selectedOption
                        ?.takeIf { !it.isUniqueSize }
                        ?.name,
                    quantity = item.qty,
                    fullPrice = originalPrice
                        .takeIf { it != regularPrice && it > 0 }
                        ?.let(StringUtils::formatPrice),
                    discountedPrice = StringUtils.formatPrice(regularPrice),
                    giftReceiver = item.giftReceiverName,
                    isFree = regularPrice == 0f
                )
            }
        }
        // The item count comes from the cart's totalItems, not from the list, which also holds
        // category headers.
        return CheckoutItemsDisplayData(items, nm.totalItems)
    }

    private fun parseGiftEarned(nm: CartNM): GiftEarnedView.Data? {
        val giftEarned = nm.messages?.giftEarned
        val legalText = giftEarned?.cart?.label
        // Returns null unless a gift-earned message with a non-blank cart label exists; the label
        // is only checked, not passed on.
        return if (giftEarned == null
            || legalText == null
            || legalText.isBlank()
        ) null
        else GiftEarnedView.Data(
            giftEarned.success?.label,
            giftEarned.success?.subLabel,
            giftEarned.value
        )
    }
}
