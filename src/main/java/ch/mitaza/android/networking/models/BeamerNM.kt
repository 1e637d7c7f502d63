/*
 * Pairs a non-nullable key string with an active flag.
 */
package ch.mitaza.android.networking.models

data class BeamerNM(
    val active: Boolean,
    val key: String,
)
