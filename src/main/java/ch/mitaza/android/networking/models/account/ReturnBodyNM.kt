/*
 * Maps string keys, one per entry, to a return quantity and reason.
 */
package ch.mitaza.android.networking.models.account

data class ReturnBodyNM(
    val items: Map<String, QtyAndReasonNM>,
)
