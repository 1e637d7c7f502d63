/*
 * Shows the sort options and binds them to a SortFilterViewModel. The route turns screen events
 * into view-model calls and navigation. The screen itself only lays out an app bar above the
 * option list.
 */
package ch.mitaza.android.search.presentation.filters.sort

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController

import ch.mitaza.android.search.presentation.view.AppBar
import ch.mitaza.android.ui.composables.AppTheme
import ch.mystore.android.R

/**
 * Calling getCurrentSortOption here resyncs the pending selection and both button states from the
 * applied sort when this first composes.
 */
@Composable
fun SortScreenRoute(navController: NavHostController, viewModel: SortFilterViewModel) {
 // Because of remember(viewModel), getCurrentSortOption runs once per view model, so
 // recompositions do not overwrite a pending choice with the applied sort.
 SortScreen(
        appliedSortOption = remember(viewModel) { viewModel.getCurrentSortOption() },
        sortOptions = viewModel.getSortOptions(),
        enabled = viewModel.enabled,
        onConfirmClick = {
            if (it != null) {
                // A null choice does nothing. Otherwise the sort is applied before leaving, so the
                // previous screen sees it when it resumes.
                viewModel.applySort(it)
                navController.popBackStack()
            }
        },
        onBackClick = { navController.popBackStack() },
        onSortChanged = { viewModel.onSortChanged(it) },
        filterIsApplied = viewModel.enableClearFiltersBtn,
        onResetClick = { viewModel.reset() })

}

/**
 * Holds no state of its own. All state holders and callbacks come from the route, so it can be
 * driven by any source.
 */
@Composable
private fun SortScreen(
    appliedSortOption: MutableState<SortOption>,
    sortOptions: List<SortOption>,
    enabled: MutableState<Boolean>,
    onConfirmClick: (SortOption?) -> Unit,
    onBackClick: () -> Unit,
    onSortChanged: (SortOption) -> Unit,
    filterIsApplied: MutableState<Boolean>,
    onResetClick: () -> Unit,
) {
    AppTheme(false) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Reading filterIsApplied.value here subscribes this composable, so the reset action
            // updates whenever the view model flips the flag.
            AppBar(stringResource(R.string.sort_by_text), onBackClick, onResetClick, filterIsApplied.value)
            // The selection and enabled flag go in as MutableState objects rather than values, so
            // the view model's writes reach the list directly. The confirm callback is wired as
            // the item click.
            SortView(
                selectedOption = appliedSortOption,
                sortOptions = sortOptions,
                enabled = enabled,
                onSortChanged = onSortChanged,
                onItemClick = onConfirmClick
            )

        }
    }
}
