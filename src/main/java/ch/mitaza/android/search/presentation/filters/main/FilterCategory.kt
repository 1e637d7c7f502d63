/*
 * Holds a filter category's id, display name and mutable selection count.
 */
package ch.mitaza.android.search.presentation.filters.main

import ch.mitaza.android.ui.UiText

data class FilterCategory(
    val id: String,
    val name: UiText,
    var numSelected: Int
)
