/*
 * Holds one ordered product line, with its price kept as text.
 */
package ch.mitaza.android.presentation.myaccount.orders.details

data class OrderItem(
    private val id: String,
    val name: String,
    val sku: String,
    val qty: Int,
    val price: String
)
