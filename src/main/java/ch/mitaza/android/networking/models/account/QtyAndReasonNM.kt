/*
 * Pairs a quantity to return with a reason given as text.
 */
package ch.mitaza.android.networking.models.account

data class QtyAndReasonNM(
    val returnQty: Int,
    val reason: String,
)
