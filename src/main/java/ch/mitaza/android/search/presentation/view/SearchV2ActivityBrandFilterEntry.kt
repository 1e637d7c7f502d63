package ch.mitaza.android.search.presentation.view

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ch.mitaza.android.search.presentation.SearchViewModelsFactory
import ch.mitaza.android.search.presentation.filters.brand.BrandFilterRoute
import ch.mitaza.android.search.presentation.filters.brand.BrandFilterViewModel

class SearchV2ActivityBrandFilterEntry(
    private val controller: NavHostController,
    private val activity: SearchV2Activity,
    private val viewModelFactory: SearchViewModelsFactory,
):  @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // The factory is consulted only when the activity's store has no BrandFilterViewModel yet.
        val brandViewModel: BrandFilterViewModel = viewModel(
            viewModelStoreOwner = activity,
            factory = viewModelFactory,
            extras = if (activity is HasDefaultViewModelProviderFactory) {
                // Uses the activity's default creation extras when it offers them; otherwise the
                // factory gets empty extras.
                activity.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        )
        BrandFilterRoute(
            navController = controller,
            viewModel = brandViewModel,
        )
    }
}
