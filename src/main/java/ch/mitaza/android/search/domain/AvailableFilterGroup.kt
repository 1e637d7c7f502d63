/*
 * Pairs an id and a label with a list of filters of a single type.
 */
package ch.mitaza.android.search.domain

data class AvailableFilterGroup<T>(
    val id: String,
    val label: String,
    val filters: List<T>,
)
