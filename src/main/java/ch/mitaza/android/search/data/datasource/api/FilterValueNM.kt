/*
 * Holds one selectable filter value with its id, optional label and count.
 */
package ch.mitaza.android.search.data.datasource.api

data class FilterValueNM(
    val id: String,
    val label: String?,
    val count: Int,
)
