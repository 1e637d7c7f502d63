/*
 * Holds one order line with quantities, optional prices and reason codes.
 */
package ch.mitaza.android.networking.models.account

data class OrderItemNM(
    val name: String,
    val sku: String,
    val itemId: String,
    val qtyOrdered: Int,
    val qtyShipped: Int,
    val qty: Int,
    val reason: Int,
    val reasonValidated: Int?,
    val rowTotalInclTax: Double?,
    val originalPrice: Double?,
    val qtyRefundedReturn: String?,
) {
    /**
     * The validated reason wins when present; a null reasonValidated falls back to reason.
     */
    val finalReason: Int get() = reasonValidated ?: reason
}
