/*
 * Holds slug entries keyed by language code in two separate maps.
 */
package ch.mitaza.android.networking.models.data

data class ChannelSlugNM(
    val ch: Map<String, SlugNM>,
    val dd: Map<String, SlugNM>,
)
