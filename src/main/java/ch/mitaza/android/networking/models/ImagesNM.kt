package ch.mitaza.android.networking.models

/**
 * Images of a sale: cover is the URL of its cover image.
 */
data class ImagesNM(
    val cover: String
)
