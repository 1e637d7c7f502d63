/*
 * Describes one return with its identifiers, string timestamps, status, refund details and the
 * order items it covers.
 */
package ch.mitaza.android.networking.models.account

data class ReturnItemNM(
    val id: String,
    val rmaId: String,
    val orderId: String,
    val saleName: String,
    val createdAt: String,
    val updatedAt: String,
    val statusName: String,
    val invoiceIncrementId: String,
    val refundType: String,
    val refundText: String,
    val orderItems: List<OrderItemNM>,
)
