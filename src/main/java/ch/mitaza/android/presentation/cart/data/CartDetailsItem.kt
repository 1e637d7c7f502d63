/*
 * Cart list row carrying checkout-style detail lines plus optional free-shipping title and
 * subtitle texts.
 */
package ch.mitaza.android.presentation.cart.data

import ch.mitaza.android.presentation.checkout.confirmation.data.CheckoutConfirmationDisplayData

data class CartDetailsItem(
    val detailsData: List<CheckoutConfirmationDisplayData.Detail>?,
    val freeShippingTitle: String?,
    val freeShippingSubtitle: String?
): CartListItem
