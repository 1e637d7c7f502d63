/*
 * Pairs a sale id with a free-text comment for that sale.
 */
package ch.mitaza.android.networking.models.cart

data class FoodNoteNM(
	val saleId: Long,
	val comment: String
)
