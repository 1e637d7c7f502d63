/*
 * One selectable gift row, where isSelected is mutable so the list can toggle it in place.
 */
package ch.mitaza.android.presentation.checkout.gifts.data

data class GiftDisplayData(val id:Long, val name:String, var isSelected:Boolean) {
}
