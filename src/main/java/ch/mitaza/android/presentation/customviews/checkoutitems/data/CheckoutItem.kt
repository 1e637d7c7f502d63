/*
 * Models the two kinds of rows a checkout list shows, product rows and category headers, as a
 * sealed hierarchy so the adapter can branch on the subclass.
 */
package ch.mitaza.android.presentation.customviews.checkoutitems.data

import ch.mitaza.android.networking.models.data.SaleType

/**
 * The shared id is what CheckoutItemsView.positionOf matches against.
 */
sealed class CheckoutItem(val id: Long) {
    class Regular(
        id: Long,
        val imageUrl: String?,
        val title: String?,
        val option: String?,
        val quantity: Int,
        val fullPrice: String?,
        val discountedPrice: String?,
        val giftReceiver: String?,
        val isFree: Boolean
    ) : CheckoutItem(id)

    class CategoryHeader(
        id: Long,
        val saleType: SaleType?,
        val categoryName: String?,
        val deliveryDate: String?,
        val showWarning: Boolean,
        val minAmountMessage: String?
    ) : CheckoutItem(id)
}
