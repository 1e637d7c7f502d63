package ch.mitaza.android.search.presentation.filters.brand

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.navigation.NavController

import ch.mitaza.android.search.presentation.filters.common.UIFilter
import ch.mitaza.android.search.presentation.view.AppBar
import ch.mitaza.android.ui.composables.AppTheme

@Composable
fun BrandFilterRoute(navController: NavController, viewModel: BrandFilterViewModel) {
    // Confirm hands the ViewModel only the selected filters, then pops the back stack; back and
    // reset never apply anything.
    BrandFilterScreen(
        title = viewModel.title,
        brandFilters = viewModel.filters,
        canApplyFilters = viewModel.canApplySelectedFilters,
        onConfirmClick = { list ->
            viewModel.applyFilters(list.filter { it.isSelected() })
            navController.popBackStack()
        },
        onBackClick = { navController.popBackStack() },
        onResetFilters = { viewModel.resetFilters() },
        onFilterChanged = { isChecked, filter -> viewModel.onFilterChanged(isChecked, filter) },
        onAllSelected = { selected -> viewModel.onAllSelected(selected) },
    )
}

/**
 * Reads the states' values inside composition, so changes made by the ViewModel recompose the app
 * bar and list.
 */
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
    // Always uses the light theme, whatever the system setting.
    AppTheme(useDarkTheme = false) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // False when no filter is available, so an empty or all-unavailable list alone would
            // count as fully selected; the any-available check below guards that.
            val unselectedAvailableFilter = brandFilters.value.any { uiFilter ->
                uiFilter.isAvailable() && !uiFilter.isSelected()
            }
            AppBar(
                title = title,
                onBackClick = onBackClick,
                onResetFilters = onResetFilters,
                resetEnabled = brandFilters.value.any { it.isSelected() },
                // All available filters are selected and at least one filter is available
                toggleAllEnabled = !unselectedAvailableFilter && brandFilters.value.any { it.isAvailable() },
                onToggleAll = onAllSelected,
            )
            BrandFilterMainView(
                locationFilters = brandFilters.value,
                applyButtonEnabled = canApplyFilters.value,
                onConfirmClick = onConfirmClick,
                onFilterSelected = onFilterChanged,
            )
        }
    }
}
