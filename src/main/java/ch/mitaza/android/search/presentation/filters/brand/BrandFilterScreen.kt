/*
 * Connects a brand filter view model to a screen that has no state of its own. The route passes
 * the view model's observable filter list and apply flag, and turns user actions into view model
 * calls. Confirming applies only the selected filters, then leaves the screen. Because the screen
 * reads `.value` of each `MutableState`, it redraws whenever the view model replaces the list or
 * flag.
 */
package ch.mitaza.android.search.presentation.filters.brand

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.navigation.NavController

import ch.mitaza.android.search.presentation.filters.common.UIFilter
import ch.mitaza.android.search.presentation.view.AppBar
import ch.mitaza.android.ui.composables.AppTheme

@Composable
internal fun BrandFilterRoute(navController: NavController, viewModel: BrandFilterViewModel) {
    BrandFilterScreen(
        title = viewModel.title,
        brandFilters = remember(viewModel) { viewModel.filters },
        canApplyFilters = viewModel.canApplySelectedFilters,
        onConfirmClick = { list ->
            viewModel.applyFilters(list.filter { it.isSelected })
            navController.popBackStack()
        },
        onBackClick = { navController.popBackStack() },
        onResetFilters = { viewModel.resetFilters() },
        onFilterChanged = { isChecked, filter -> viewModel.onFilterChanged(isChecked, filter) },
        onAllSelected = { selected -> viewModel.onAllSelected(selected) },
    )
}

@Composable
private fun BrandFilterScreen(
    title: String,
    brandFilters: MutableState<List<UIFilter>>,
    canApplyFilters: MutableState<Boolean>,
    onConfirmClick: (UIFilters: List<UIFilter>) -> Unit,
    onBackClick: () -> Unit,
    onResetFilters: () -> Unit,
    onFilterChanged: (Boolean, UIFilter) -> Unit,
    onAllSelected: (Boolean) -> Unit,
) {
    // No progress bar on this screen.
    AppTheme(displayProgressBar = false) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Unavailable filters are ignored. With A available and selected and B unavailable,
            // this is false, so select-all shows as checked. An empty list gives false everywhere.
            val unselectedAvailableFilter = brandFilters.value.any { uiFilter ->
                uiFilter.isAvailable() && !uiFilter.isSelected
            }
            AppBar(
                text = title,
                onBackClick = onBackClick,
                onResetClick = onResetFilters,
                enableClearFiltersBtn = brandFilters.value.any { it.isSelected },
                // All available filters are selected and at least one filter is available
                isSelectAll = !unselectedAvailableFilter && brandFilters.value.any { it.isAvailable() },
                onSelectAll = onAllSelected,
            )
            // `enabled` follows the view model's apply flag.
            BrandFilterMainView(
                filters = brandFilters.value,
                enabled = canApplyFilters.value,
                onConfirmClick = onConfirmClick,
                onFilterChanged = onFilterChanged,
            )
        }
    }
}
