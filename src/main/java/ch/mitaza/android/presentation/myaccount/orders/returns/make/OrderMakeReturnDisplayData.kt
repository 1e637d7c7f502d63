/*
 * Holds one order's returnable rows and the return reason labels.
 */
package ch.mitaza.android.presentation.myaccount.orders.returns.make

data class OrderMakeReturnDisplayData(
        val orderItems: List<OrderItem>,
        val returnReasons: List<String>
)
