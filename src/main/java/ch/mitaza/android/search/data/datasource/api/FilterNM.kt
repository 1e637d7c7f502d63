/*
 * Filter with an id, an optional label and sale types, and its value groups.
 */
package ch.mitaza.android.search.data.datasource.api

import ch.mitaza.android.networking.models.data.SaleType

data class FilterNM(
    val id: String,
    val label: String?,
    val filterBusinessUnit: List<SaleType>?,
    val groups: List<FilterGroupNM>
)
