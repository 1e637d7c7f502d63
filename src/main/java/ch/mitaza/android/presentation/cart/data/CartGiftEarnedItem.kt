/*
 * Cart list row showing the earned-gift texts held in GiftEarnedView.Data.
 */
package ch.mitaza.android.presentation.cart.data

import ch.mitaza.android.presentation.customviews.GiftEarnedView

data class CartGiftEarnedItem(
    val giftTexts: GiftEarnedView.Data
): CartListItem
