/*
 * Pairs a fetched order with its mapped item rows, which may be null.
 */
package ch.mitaza.android.presentation.myaccount.orders.details

import ch.mitaza.android.networking.models.account.OrderNM

data class OrderDetailsDisplayData(
    val orderNM: OrderNM,
    val items: List<OrderItem>?
)
