/*
 * Holds a title and a description, either of which may be null.
 */
package ch.mitaza.android.networking.models.cart

data class FreeShippingNM(
	val title: String?, val description: String?
)
