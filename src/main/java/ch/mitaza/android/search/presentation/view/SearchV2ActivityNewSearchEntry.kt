package ch.mitaza.android.search.presentation.view

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ch.mitaza.android.search.presentation.SearchViewModelsFactory
import ch.mitaza.android.search.presentation.suggestions.NewSearchRoute
import ch.mitaza.android.search.presentation.suggestions.NewSearchViewModel

/**
 * Shows the search input with its suggestions. Back pops to the results it was opened from, or
 * closes the activity when this is the first screen.
 */
class SearchV2ActivityNewSearchEntry(
    private val activity: SearchV2Activity,
    private val viewModelFactory: SearchViewModelsFactory,
    private val navController: NavHostController,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // Scoped to the activity, so the typed query survives leaving and re-entering this screen.
        val newSearchViewModel: NewSearchViewModel = viewModel(
            viewModelStoreOwner = activity,
            factory = viewModelFactory,
            extras = if (activity is HasDefaultViewModelProviderFactory) {
                activity.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        )
        NewSearchRoute(
            navController = navController,
            viewModel = newSearchViewModel,
            onBackClick = { activity.onBackPressedDispatcher.onBackPressed() }
        )
    }
}
