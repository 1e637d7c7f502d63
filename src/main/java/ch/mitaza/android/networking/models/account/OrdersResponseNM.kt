package ch.mitaza.android.networking.models.account

/**
 * One page of the customer's orders.
 */
data class OrdersResponseNM(
    val items: List<OrderNM>?
)
