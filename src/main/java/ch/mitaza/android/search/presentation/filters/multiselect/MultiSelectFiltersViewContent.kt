package ch.mitaza.android.search.presentation.filters.multiselect

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ch.mitaza.android.search.presentation.filters.common.UIFilter

/**
 * The list and validate button of a multi-select filter screen, drawn by MultiSelectFilterView.
 */
@Composable
fun MultiSelectFiltersView(
    modifier: Modifier,
    listItems: List<UIFilter>,
    canApplyFilters: Boolean,
    onConfirmClick: (List<UIFilter>) -> Unit,
    onFilterChanged: (Boolean, UIFilter) -> Unit
) = MultiSelectFilterView(
    modifier = modifier,
    filters = listItems,
    enabled = canApplyFilters,
    onValidateClick = onConfirmClick,
    onFilterChanged = onFilterChanged
)
