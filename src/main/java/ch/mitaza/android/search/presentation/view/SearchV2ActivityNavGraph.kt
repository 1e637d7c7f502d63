/*
 * Declares the search flow's navigation graph by registering eight composable destinations on the
 * builder that NavHost hands in. Each destination's content lambda builds a fresh entry object on
 * every composition and calls it with the back stack entry. The shared activity, view model
 * factory and nav controller are threaded into every entry. Only the results and multi-select
 * routes declare arguments, and no destination declares deep links.
 */
package ch.mitaza.android.search.presentation.view

import android.net.Uri

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import ch.mitaza.android.search.presentation.SearchViewModelsFactory

/**
 * Holds everything the destinations need. The deep-link query, tab and Uri are used only by the
 * results destination.
 */
class SearchV2ActivityNavGraph(
    private val activity: SearchV2Activity,
    private val viewModelFactory: SearchViewModelsFactory,
    private val navController: NavHostController,
    private val deepLinkQuery: String?,
    private val deepLinkTab: Int,
    private val deepLink: Uri?
): (NavGraphBuilder)->Unit {
    /**
     * Route strings registered here must match, character for character, the strings that callers
     * pass to navigate.
     */
    override fun invoke(graph: NavGraphBuilder) {
        graph.composable(
            route = "newSearch",
            arguments = emptyList(),
            deepLinks = emptyList(),
            content = { entry -> SearchV2ActivityNewSearchEntry(
                activity = activity,
                viewModelFactory = viewModelFactory,
                navController = navController
            )(entry) },
        )
        // Query, tab and isDeepLink sit in query-parameter form, so callers may leave them out and
        // the argument builders' settings apply. The deep-link query and tab are handed to those
        // builders. isDeepLink tells the results entry whether to forward the Uri.
        graph.composable(
            route = "searchResults?query={query}&tab={tab}&isDeepLink={isDeepLink}",
            arguments = listOf(
                navArgument(name = "query", builder = SearchV2ActivityQueryArgument(query = deepLinkQuery)),
                navArgument(name = "tab", builder = SearchV2ActivityTabArgument(deepLinkTab)),
                navArgument(name = "isDeepLink", builder = SearchV2ActivityIsDeepLinkArgument),
            ),
            deepLinks = emptyList(),
            content = { entry -> SearchV2ActivityResultsEntry(
                activity = activity,
                viewModelFactory = viewModelFactory,
                deepLink = deepLink,
                navController = navController
            )(entry) },
        )
        // Leads to the all-filters screen, whose view model is held by the activity.
        graph.composable(
            route = "allFilters",
            arguments = emptyList(),
            deepLinks = emptyList(),
            content = { entry -> SearchV2ActivityAllFiltersEntry(
                controller = navController,
                activity = activity,
                viewModelFactory = viewModelFactory,
            )(entry) },
        )
        graph.composable(
            route = "brandFilter",
            arguments = emptyList(),
            deepLinks = emptyList(),
            content = { entry -> SearchV2ActivityBrandFilterEntry(
                controller = navController,
                activity = activity,
                viewModelFactory = viewModelFactory,
            )(entry) },
        )
        // The capital S is part of the route, so navigating with "sort" would not match.
        graph.composable(
            route = "Sort",
            arguments = emptyList(),
            deepLinks = emptyList(),
            content = { entry -> SearchV2ActivitySortEntry(
                controller = navController,
                activity = activity,
                viewModelFactory = viewModelFactory,
            )(entry) },
        )
        graph.composable(
            route = "priceFilter",
            arguments = emptyList(),
            deepLinks = emptyList(),
            content = { entry -> SearchV2ActivityPriceFilterEntry(
                controller = navController,
                activity = activity,
                viewModelFactory = viewModelFactory,
            )(entry) },
        )
        // Takes no arguments; the categories entry gets everything it needs from the
        // activity-scoped state.
        graph.composable(
            route = "categoriesFilter",
            arguments = emptyList(),
            deepLinks = emptyList(),
            content = { entry -> SearchV2ActivityCategoriesFilterEntry(
                controller = navController,
                activity = activity,
                viewModelFactory = viewModelFactory,
            )(entry) },
        )
        // The id is a path segment, not a query parameter, so a caller has to supply it, for
        // example "multiSelectFilters/colour".
        graph.composable(
            route = "multiSelectFilters/{id}",
            arguments = listOf(
                navArgument(
                    name = "id",
                    builder = SearchV2ActivityIdArgument
                )
            ),
            deepLinks = emptyList(),
            content = { entry -> SearchV2ActivityMultiSelectEntry(
                controller = navController,
                activity = activity,
                viewModelFactory = viewModelFactory,
            )(entry) },
        )
    }
}
