package ch.mitaza.android.networking.models

/**
 * The pattern a deep-link pattern belongs to; id is the parent channel's code.
 */
data class Parent(
    val id: String?
)
