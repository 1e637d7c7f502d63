package ch.mitaza.android.presentation.cart.data

import ch.mitaza.android.presentation.checkout.confirmation.data.CheckoutConfirmationDisplayData

/**
 * Private fields still count in equals and hashCode.
 */
data class CartDetailsItem(
    private val detailsData: List<CheckoutConfirmationDisplayData.Detail>?,
    private val freeShippingTitle: String?,
    private val freeShippingSubtitle: String?
): CartListItem
