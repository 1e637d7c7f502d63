/*
 * Wraps a list of returns in a single response object.
 */
package ch.mitaza.android.networking.models.account

data class ReturnsNM(
    val items: List<ReturnItemNM>,
)
