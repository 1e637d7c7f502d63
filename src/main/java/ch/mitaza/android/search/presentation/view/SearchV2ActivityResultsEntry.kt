/*
 * Shows search results. It gets the activity-scoped SearchResultsViewModel, then copies the query,
 * deep-link flag and tab from the back stack entry's arguments into it. These values are passed on
 * to SearchResultsRoute together with a back handler tied to the activity.
 */
package ch.mitaza.android.search.presentation.view

import android.net.Uri

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ch.mitaza.android.search.presentation.SearchViewModelsFactory
import ch.mitaza.android.search.presentation.results.SearchResultsRoute
import ch.mitaza.android.search.presentation.results.SearchResultsViewModel

class SearchV2ActivityResultsEntry(
    private val activity: SearchV2Activity,
    private val viewModelFactory: SearchViewModelsFactory,
    private val deepLink: Uri?,
    private val navController: NavHostController
): @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // Scoped to the activity, so the results state survives navigating to the filter screens
        // and back.
        val searchResultsViewModel: SearchResultsViewModel = viewModel(
            viewModelStoreOwner = activity,
            factory = viewModelFactory,
            extras = if (activity is HasDefaultViewModelProviderFactory) {
                activity.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        )
        // Runs on every composition and overwrites the field. Missing arguments or a missing query
        // give an empty query.
        searchResultsViewModel.searchQuery = it.arguments?.getString("query") ?: ""
        // The Uri is forwarded only when isDeepLink is true; otherwise null is set. getBoolean on
        // a missing key returns false.
        searchResultsViewModel.setDeepLink(if (it.arguments?.getBoolean("isDeepLink") == true) deepLink else null)
        // A missing tab or missing arguments both give tab 0.
        val selectedTabIndex = it.arguments?.getInt("tab") ?: 0
        SearchResultsRoute(
            navController = navController,
            viewModel = searchResultsViewModel,
            tab = selectedTabIndex,
            onBackClick = remember(activity) {
                // Remembered per activity so the route gets the same back handler across
                // recompositions.
                SearchV2ActivityResultsEntryBack(activity)
            }
        )
    }
}
