/*
 * An event sent from the UI that carries an order id, which may be null.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.viewmodel

import ch.mitaza.android.presentation.uievents.fromui.FromUiEvent

data class TryOpenPdf(
    val orderId: String?
) : FromUiEvent
