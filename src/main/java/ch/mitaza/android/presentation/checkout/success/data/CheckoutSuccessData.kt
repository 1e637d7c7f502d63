/*
 * Holds the formatted values the checkout success screen shows: transaction number, price strings,
 * optional gift data and item rows.
 */
package ch.mitaza.android.presentation.checkout.success.data

import ch.mitaza.android.presentation.customviews.GiftEarnedView
import ch.mitaza.android.presentation.customviews.checkoutitems.data.CheckoutItemsDisplayData

data class CheckoutSuccessData(
    val transactionNumber: String,
    val paidAmount: String,
    val savedAmount: String?,
    val giftEarnedData: GiftEarnedView.Data?,
    val items: CheckoutItemsDisplayData
)
