/*
 * Pairs a sort criterion with the text shown for it.
 */
package ch.mitaza.android.search.presentation.filters.sort

import ch.mitaza.android.search.domain.Sort
import ch.mitaza.android.ui.UiText

data class SortOption(val id: Sort, val text: UiText)
