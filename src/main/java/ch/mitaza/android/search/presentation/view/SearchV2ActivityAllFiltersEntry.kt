/*
 * Shows the all-filters screen for a navigation destination by fetching a MainFilterViewModel and
 * passing it, with the nav controller, to MainFilterRoute. The view model is scoped to the
 * activity, not to the back stack entry. So it outlives this destination and is the same instance
 * that any other caller asking the activity's store for that class gets.
 */
package ch.mitaza.android.search.presentation.view

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ch.mitaza.android.search.presentation.SearchViewModelsFactory
import ch.mitaza.android.search.presentation.filters.main.MainFilterRoute
import ch.mitaza.android.search.presentation.filters.main.MainFilterViewModel

class SearchV2ActivityAllFiltersEntry(
    private val controller: NavHostController,
    private val activity: SearchV2Activity,
    private val viewModelFactory: SearchViewModelsFactory,
):  @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // With the activity as store owner, the factory only runs on the first request; later
        // compositions get the stored instance back.
        val brandViewModel: MainFilterViewModel = viewModel(
            viewModelStoreOwner = activity,
            factory = viewModelFactory,
            extras = if (activity is HasDefaultViewModelProviderFactory) {
                // Forwards the activity's default creation extras so the factory can read them;
                // otherwise the factory gets none.
                activity.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        )
        MainFilterRoute(
            navController = controller,
            viewModel = brandViewModel
        )
    }
}
