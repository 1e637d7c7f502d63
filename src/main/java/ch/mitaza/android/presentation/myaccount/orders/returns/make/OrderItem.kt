/*
 * One order line on the return screen, whose check state, selected reason and return quantity are
 * mutable so rows can be edited in place.
 */
package ch.mitaza.android.presentation.myaccount.orders.returns.make

data class OrderItem(
    val id: String,
    var isChecked: Boolean,
    val name: String,
    val sku: String,
    val qtyShipped: Int,
    var selectedReason: Int,
    var qtyToReturn: Int
)
