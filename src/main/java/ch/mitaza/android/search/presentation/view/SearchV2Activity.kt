package ch.mitaza.android.search.presentation.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import ch.mitaza.android.MyApp
import ch.mitaza.android.presentation.MitaZaComponentActivity
import ch.mitaza.android.search.presentation.SearchViewModelsFactory

/**
 * Hosts the search flow (new search, results and filters) as one Compose navigation graph. A
 * launch with a query, as from a search link, starts on the results of that query.
 */
class SearchV2Activity : MitaZaComponentActivity() {

    companion object {
        private const val EXTRA_QUERY = "extra_query"
        private const val EXTRA_DEEP_LINK = "extra_deep_link"

        fun buildIntent(context: Context, query: String?, deepLink: Uri?): Intent =
            Intent(context, SearchV2Activity::class.java).apply {
                putExtra(EXTRA_QUERY, query)
                putExtra(EXTRA_DEEP_LINK, deepLink)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModelFactory = SearchViewModelsFactory((application as MyApp).applicationComponent)
        // Search links carry no page, so a linked search opens on the products page (tab 0).
        // Called from a lambda: the compiler gives a class with a composable supertype no bridge
        // that setContent could call as a plain function.
        val content = SearchV2ActivityOnCreateContent(
            activity = this,
            viewModelFactory = viewModelFactory,
            deepLinkQuery = intent.getStringExtra(EXTRA_QUERY),
            deepLinkTab = 0,
            deepLink = intent.getParcelableExtra(EXTRA_DEEP_LINK)
        )
        setContent { content() }
    }
}
