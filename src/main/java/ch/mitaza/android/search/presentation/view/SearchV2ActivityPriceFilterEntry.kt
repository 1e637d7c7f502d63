/*
 * Shows the price filter screen with a PriceFilterViewModel taken from the activity's view model
 * store, so the price state is shared for as long as the activity lives. It does not disappear
 * when this destination leaves the back stack.
 */
package ch.mitaza.android.search.presentation.view

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ch.mitaza.android.search.presentation.SearchViewModelsFactory
import ch.mitaza.android.search.presentation.filters.price.PriceFilterRoute
import ch.mitaza.android.search.presentation.filters.price.PriceFilterViewModel

class SearchV2ActivityPriceFilterEntry(
    private val controller: NavHostController,
    private val activity: SearchV2Activity,
    private val viewModelFactory: SearchViewModelsFactory,
):  @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // The factory creates the instance only on the first request; later requests return the
        // stored one.
        val brandViewModel: PriceFilterViewModel = viewModel(
            viewModelStoreOwner = activity,
            factory = viewModelFactory,
            extras = if (activity is HasDefaultViewModelProviderFactory) {
                // Extras come from the activity when it provides defaults, otherwise they are
                // empty.
                activity.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        )
        // Navigation from the price screen runs through the shared controller passed in here.
        PriceFilterRoute(
            navController = controller,
            viewModel = brandViewModel
        )
    }
}
