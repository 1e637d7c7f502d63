/*
 * Holds a nullable label and sub-label pair, used by GiftEarnedNM.
 */
package ch.mitaza.android.networking.models.cart

data class LabelsNM(
	val label: String?, val subLabel: String?
)
