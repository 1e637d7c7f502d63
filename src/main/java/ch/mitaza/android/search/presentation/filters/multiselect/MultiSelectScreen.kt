/*
 * Connects a multi-select filter view model to a Compose screen made of an app bar above the
 * filter list. The route hands over the view model's state holders and wraps each of its actions
 * in a lambda. Confirming applies only the selected filters and then pops the back stack, while
 * back pops without applying. The screen reads the shared MutableState values during composition,
 * so changes made through the callbacks redraw it.
 */
package ch.mitaza.android.search.presentation.filters.multiselect

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import ch.mitaza.android.search.presentation.filters.common.UIFilter
import ch.mitaza.android.search.presentation.view.AppBar
import ch.mitaza.android.ui.composables.AppTheme

@Composable
fun MultiSelectFilterRoute(
    navController: NavHostController,
    viewModel: MultiSelectViewModel
) {

    MultiSelectFilterScreen(
        viewModel.title,
        remember(viewModel) { viewModel.filters },
        viewModel.canApplySelectedFilters,
        {
            // The confirm callback receives the whole list, so unselected entries are dropped
            // here; if nothing is selected, applyFilters gets an empty list.
            viewModel.applyFilters(it.filter { filter -> filter.isSelected })
            // Navigation back happens only after the filters are handed to the view model.
            navController.popBackStack()
        },
        {
            navController.popBackStack()
        },
        {
            viewModel.resetFilters()
        },
        { isSelected, item ->
            viewModel.onFilterChanged(isSelected, item)
        },
        {
            viewModel.onAllSelected(it)
        }
    )
}

@Composable
private fun MultiSelectFilterScreen(
    screenTitle: String,
    list: MutableState<List<UIFilter>>,
    canApplyFilters: MutableState<Boolean>,
    onConfirmClick: (List<UIFilter>) -> Unit,
    onBackClick: () -> Unit,
    onResetFilters: () -> Unit,
    onFilterChanged: (Boolean, UIFilter) -> Unit,
    onAllSelected: (Boolean) -> Unit,
) {
    AppTheme(false) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // "all selected" only when at least one filter is available and every available one is selected
            val allSelected = list.value.none {
                !it.isSelected && it.isAvailable()
            } && list.value.any { it.isAvailable() }
            // Unlike allSelected, this also counts selected filters that are unavailable, and it
            // enables the clear button.
            val anySelected = list.value.any { it.isSelected }
            AppBar(
                text = screenTitle,
                onBackClick = onBackClick,
                onResetClick = onResetFilters,
                enableClearFiltersBtn = anySelected,
                isSelectAll = allSelected,
                onSelectAll = onAllSelected
            )
            MultiSelectFiltersView(
                modifier = Modifier,
                listItems = list.value,
                canApplyFilters = canApplyFilters.value,
                onConfirmClick = onConfirmClick,
                onFilterChanged = onFilterChanged
            )
        }
    }
}
