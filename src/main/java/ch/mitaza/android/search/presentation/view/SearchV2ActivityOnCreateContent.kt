/*
 * Sets up the activity's Compose content: a NavHost driven by a remembered controller, whose graph
 * comes from SearchV2ActivityNavGraph. The start destination depends on whether a deep-link query
 * was supplied.
 */
package ch.mitaza.android.search.presentation.view

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController

import android.net.Uri

import ch.mitaza.android.search.presentation.SearchViewModelsFactory

class SearchV2ActivityOnCreateContent(
    private val activity: SearchV2Activity,
    private val viewModelFactory: SearchViewModelsFactory,
    private val deepLinkQuery: String?,
    private val deepLinkTab: Int,
    private val deepLink: Uri?,
):  @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // rememberNavController keeps one controller across recompositions, and that same
        // controller goes to the graph's entries for navigation.
        val navController = rememberNavController()

        // When a deep-link query exists, the start destination is the results route template
        // itself, so its argument values come from the graph's argument setup. Otherwise the flow
        // starts at newSearch.
        NavHost(
            navController = navController,
            startDestination = if (deepLinkQuery != null) {
                "searchResults?query={query}&tab={tab}&isDeepLink={isDeepLink}"
            } else {
                "newSearch"
            },
            route = null as String?,
            builder = SearchV2ActivityNavGraph(
                activity = activity,
                viewModelFactory = viewModelFactory,
                navController = navController,
                deepLinkQuery = deepLinkQuery,
                deepLinkTab = deepLinkTab,
                deepLink = deepLink
            ),
        )
    }
}
