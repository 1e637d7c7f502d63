/*
 * One return as a list row shows it: name, RMA id, order id and status text.
 */
package ch.mitaza.android.presentation.myaccount.orders.returns.view.list

data class ReturnItem(
    val name: String,
    val rmaId: String,
    val orderId: String,
    val status: String
)
