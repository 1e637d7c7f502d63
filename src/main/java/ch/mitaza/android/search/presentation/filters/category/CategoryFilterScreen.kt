/*
 * Connects a category filter view model to a Compose screen: the route takes the title, a filter
 * list state and an apply flag from the view model, and sends each user action back to it or to
 * navigation. The screen reads both states and derives the select-all and anything-selected flags
 * for the app bar. It passes the list and the enabled flag to the filter list.
 */
package ch.mitaza.android.search.presentation.filters.category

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
fun CategoryFilterRoute(navController: NavHostController, viewModel: CategoryFilterViewModel) {
    // getFilters is wrapped in remember keyed on the view model, so the same state object is
    // reused across recompositions and fetched again only for a different view model; confirming
    // passes only the selected filters to applyFilters before leaving the screen.
    CategoryFilterScreen(
        viewModel.getTitle(),
        remember(viewModel) { viewModel.getFilters() },
        viewModel.canApplySelectedFilters,
        onConfirmClick = {
            viewModel.applyFilters(it.filter { uiFilter -> uiFilter.isSelected })
            navController.popBackStack()
        },
        onBackClick = { navController.popBackStack() },
        onResetClick = { viewModel.resetFilters() },
        onFilterChanged = { flag: Boolean, uiFilter: UIFilter ->
            viewModel.onFilterChanged(
                flag,
                uiFilter
            )
        },
        onAllSelected = { flag: Boolean -> viewModel.onAllSelected(flag) }
    )
}

@Composable
private fun CategoryFilterScreen(
    title: String,
    filters: MutableState<List<UIFilter>>,
    canApplyFilters: MutableState<Boolean>,
    onConfirmClick: (List<UIFilter>) -> Unit,
    onBackClick: () -> Unit,
    onResetClick: () -> Unit,
    onFilterChanged: (Boolean, UIFilter) -> Unit,
    onAllSelected: (Boolean) -> Unit
) {
    AppTheme(false) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            with(filters.value) {
                // True when every available filter is selected and at least one is available
                val selectAll = !any { it.isAvailable() && !it.isSelected } && any { it.isAvailable() }
                // Unlike selectAll, this ignores availability, so a selected unavailable filter
                // still counts.
                val isSomethingSelected = any { it.isSelected }
                AppBar(
                    title,
                    onBackClick,
                    onResetClick,
                    isSomethingSelected,
                    selectAll,
                    onAllSelected
                )
            }
            // Reading filters.value and canApplyFilters.value here recomposes the screen whenever
            // the view model changes either state.
            CategoryFilter(
                modifier = Modifier,
                categoriesList = filters.value,
                enabled = canApplyFilters.value,
                onConfirmClick = onConfirmClick,
                onFilterChanged = onFilterChanged
            )
        }
    }
}
