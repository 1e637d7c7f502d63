package ch.mitaza.android.search.presentation.view

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/**
 * The query of the results route. Its default is the launch query, so a graph started on the
 * results route without arguments searches for it.
 */
class SearchV2ActivityQueryArgument(private val query: String?) : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
        builder.nullable = true
        builder.defaultValue = query
    }
}

/**
 * The results page to open first: 0 for products, 1 for deals.
 */
class SearchV2ActivityTabArgument(private val tab: Int) : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.IntType
        builder.defaultValue = tab
    }
}

/**
 * Whether the results entry applies the launch link. Searches started in the app pass false;
 * only the start destination of a deep-linked launch takes the default.
 */
object SearchV2ActivityIsDeepLinkArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.BoolType
        builder.defaultValue = true
    }
}

/**
 * The id of the multi-select filter, a required path segment.
 */
object SearchV2ActivityIdArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
    }
}
