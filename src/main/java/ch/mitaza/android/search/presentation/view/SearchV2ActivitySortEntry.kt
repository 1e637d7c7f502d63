/*
 * Shows the sort screen with a SortFilterViewModel held in the activity's view model store. The
 * chosen sort order therefore stays in one instance shared by the whole search flow. It is not
 * rebuilt each time the destination is entered.
 */
package ch.mitaza.android.search.presentation.view

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ch.mitaza.android.search.presentation.SearchViewModelsFactory
import ch.mitaza.android.search.presentation.filters.sort.SortScreenRoute
import ch.mitaza.android.search.presentation.filters.sort.SortFilterViewModel

class SearchV2ActivitySortEntry(
    private val controller: NavHostController,
    private val activity: SearchV2Activity,
    private val viewModelFactory: SearchViewModelsFactory,
):  @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // The factory is called only when the activity's store has no SortFilterViewModel yet.
        val brandViewModel: SortFilterViewModel = viewModel(
            viewModelStoreOwner = activity,
            factory = viewModelFactory,
            extras = if (activity is HasDefaultViewModelProviderFactory) {
                // Uses the activity's default creation extras when it has them; otherwise empty
                // extras go to the factory.
                activity.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        )

        // The sort screen gets the shared nav controller, so it can pop back to the screen that
        // opened it.
        SortScreenRoute(
            navController = controller,
            viewModel = brandViewModel,
        )
    }
}
