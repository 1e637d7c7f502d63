/*
 * Builds the multi-select filter screen. It reads the route's id and maps it to one of six filter
 * view model classes. It gets a view model of that class from the activity's store through the
 * shared factory, and passes it with the nav controller to MultiSelectFilterRoute. The view model
 * is looked up by its class, so each filter kind has one instance per activity, and revisiting a
 * filter finds the same one.
 */
package ch.mitaza.android.search.presentation.view

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ch.mitaza.android.search.presentation.SearchViewModelsFactory
import ch.mitaza.android.search.presentation.filters.multiselect.ColorFilterViewModel
import ch.mitaza.android.search.presentation.filters.multiselect.DeliveryFilterViewModel
import ch.mitaza.android.search.presentation.filters.multiselect.GenderFilterViewModel
import ch.mitaza.android.search.presentation.filters.multiselect.MultiSelectFilterRoute
import ch.mitaza.android.search.presentation.filters.multiselect.MultiSelectViewModel
import ch.mitaza.android.search.presentation.filters.multiselect.RegionFilterViewModel
import ch.mitaza.android.search.presentation.filters.multiselect.SizeFilterViewModel
import ch.mitaza.android.search.presentation.filters.multiselect.ThemeFilterViewModel
import kotlin.reflect.KClass

/**
 * Shows the multi-select filter named by the route's id, the filter ids the main filter screen
 * navigates with.
 */
class SearchV2ActivityMultiSelectEntry(
    private val controller: NavHostController,
    private val activity: SearchV2Activity,
    private val viewModelFactory: SearchViewModelsFactory,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // "sizes", for example, selects SizeFilterViewModel. Any other id throws, and so does an
        // entry without arguments: it reaches the else branch with a null id, so the message ends
        // in null.
        val modelClass: KClass<out MultiSelectViewModel> = when (val id = it.arguments?.getString("id")) {
            "colors" -> ColorFilterViewModel::class
            "gender" -> GenderFilterViewModel::class
            "region" -> RegionFilterViewModel::class
            "sizes" -> SizeFilterViewModel::class
            "theme" -> ThemeFilterViewModel::class
            "delivery" -> DeliveryFilterViewModel::class
            else -> throw IllegalArgumentException("Unknown multi-select filter $id")
        }
        // Stored on the activity, so each filter keeps its choices when this screen is popped.
        val multiSelectViewModel: MultiSelectViewModel = viewModel(
            modelClass = modelClass,
            viewModelStoreOwner = activity,
            factory = viewModelFactory,
            extras = if (activity is HasDefaultViewModelProviderFactory) {
                // When the activity provides default creation extras, they are handed to the
                // factory.
                activity.defaultViewModelCreationExtras
            } else {
                // Otherwise the factory gets no extras.
                CreationExtras.Empty
            }
        )
        MultiSelectFilterRoute(
            navController = controller,
            viewModel = multiSelectViewModel,
        )
    }
}
