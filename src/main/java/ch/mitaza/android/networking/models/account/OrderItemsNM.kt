/*
 * Wraps a list of order items in a single response object.
 */
package ch.mitaza.android.networking.models.account

data class OrderItemsNM(
    val items: List<OrderItemNM>,
)
