/*
 * Builds the category filter screen of the search graph. When invoked, it fetches the category
 * view model from the activity's view model store through the shared factory. It then passes that
 * view model, with the nav controller, to CategoryFilterRoute. Because the store belongs to the
 * activity, every visit to this destination gets the same instance.
 */
package ch.mitaza.android.search.presentation.view

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ch.mitaza.android.search.presentation.SearchViewModelsFactory
import ch.mitaza.android.search.presentation.filters.category.CategoryFilterRoute
import ch.mitaza.android.search.presentation.filters.category.CategoryFilterViewModel

/**
 * Shows the category filter screen.
 */
class SearchV2ActivityCategoriesFilterEntry(
    private val controller: NavHostController,
    private val activity: SearchV2Activity,
    private val viewModelFactory: SearchViewModelsFactory,
) : @Composable (NavBackStackEntry) -> Unit {
    /**
     * The back-stack entry is not read; the screen depends only on the activity-wide view model.
     */
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // Stored on the activity, so the choice survives popping this screen.
        val categoryViewModel: CategoryFilterViewModel = viewModel(
            viewModelStoreOwner = activity,
            factory = viewModelFactory,
            extras = if (activity is HasDefaultViewModelProviderFactory) {
                // The factory gets the extras the activity would give its own view models.
                activity.defaultViewModelCreationExtras
            } else {
                // An activity without a default factory gives the factory no extras.
                CreationExtras.Empty
            }
        )
        CategoryFilterRoute(
            navController = controller,
            viewModel = categoryViewModel,
        )
    }
}
