/*
 * Holds one group of filter values.
 */
package ch.mitaza.android.search.data.datasource.api

data class FilterGroupNM(
    val values: List<FilterValueNM>
)
