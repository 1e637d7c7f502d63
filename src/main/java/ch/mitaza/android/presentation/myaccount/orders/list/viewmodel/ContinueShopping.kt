/*
 * UI events asking to continue shopping, from either the orders list or the gifts list.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.viewmodel

import ch.mitaza.android.presentation.uievents.fromui.FromUiEvent

sealed class ContinueShopping : FromUiEvent {
    object OrdersContinueShopping: ContinueShopping()
    object GiftsContinueShopping: ContinueShopping()
}
