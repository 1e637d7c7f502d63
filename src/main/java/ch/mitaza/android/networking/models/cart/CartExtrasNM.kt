/*
 * Groups per-sale food notes and scheduling entries as two lists.
 */
package ch.mitaza.android.networking.models.cart

data class CartExtrasNM(
	val comments: List<FoodNoteNM>, val scheduling:List<ScheduledNM>
)
