/*
 * Pair of image URLs, small and large, either of which may be null.
 */
package ch.mitaza.android.networking.models.data

data class SubnavImagesNM(
	val small: String?,
	val large: String?
)
