/*
 * Shows the new-search page: a search app bar above a list of suggestions, with a progress bar
 * shown when the view model asks for it. NewSearchRoute reads the query, suggestions and progress
 * flag from NewSearchViewModel and turns user actions into view model calls or navigation.
 * NewSearchScreen only lays out the page and passes events up. Submitting a non-blank query, typed
 * or picked from the plain-text suggestions, opens the results route. Keyboard focus goes to the
 * search field shortly after the screen first appears.
 */
package ch.mitaza.android.search.presentation.suggestions

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.TextFieldValue
import androidx.navigation.NavHostController

import ch.mitaza.android.search.presentation.view.SearchAppBar
import ch.mitaza.android.ui.composables.AppTheme
import ch.mitaza.android.ui.composables.Dimens

import kotlinx.coroutines.delay

/**
 * Displays a search bar with suggestions; submitting a query opens the search results.
 */
@Composable
fun NewSearchRoute(
    navController: NavHostController,
    viewModel: NewSearchViewModel,
    onBackClick: () -> Unit
) {
    // The focus manager and context are read here, during composition, because the callbacks below
    // run later and cannot read composition locals themselves.
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current

    NewSearchScreen(
        query = viewModel.searchQuery.value,
        suggestions = viewModel.searchSuggestions.value,
        onSearch = { query ->
            focusManager.clearFocus()

            if (query.text.isNotBlank()) {
                // The URL below is built from the view model's query after this call, not from the
                // callback argument.
                viewModel.onSearch(query)

                // Uri.encode escapes characters such as spaces, ampersands and question marks, so
                // a query of "  red & blue " becomes "red%20%26%20blue" and cannot break the query
                // string.
                navController.navigate(
                    "searchResults?query=" + Uri.encode(viewModel.searchQuery.value.text.trim()) +
                        "&tab=0&isDeepLink=false"
                ) {
                    // clear the backstack
                    popUpTo(0)
                }
            }
        },
        onQueryChanged = { viewModel.onSearchQueryChanged(it) },
        onProductClick = { viewModel.onProductClick(context, it) },
        onDealClick = { viewModel.onSaleClick(context, it) },
        onBackClick = {
            focusManager.clearFocus()
            onBackClick()
        },
        displayProgressBar = viewModel.displayProgressBar.value
    )
}

/**
 * Holds no state of its own apart from the focus requester, so the caller supplies every value and
 * handles every event.
 */
@Composable
fun NewSearchScreen(
    query: TextFieldValue,
    suggestions: List<SearchSuggestionItem>,
    onSearch: (TextFieldValue) -> Unit,
    onQueryChanged: (TextFieldValue) -> Unit,
    onProductClick: (SearchSuggestionItem.Product) -> Unit,
    onDealClick: (SearchSuggestionItem.Sale) -> Unit,
    onBackClick: () -> Unit,
    displayProgressBar: Boolean
) {

    // Remembered so that the same requester survives recomposition, which keeps the LaunchedEffect
    // key stable and the focus request to one run.
    val focusRequester = remember { FocusRequester() }

    AppTheme(displayProgressBar) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SearchAppBar(
                textFieldValue = query,
                onTextChange = { onQueryChanged(it) },
                onSearch = { onSearch(it) },
                onBackClicked = onBackClick,
                focusRequester = focusRequester
            )

            // A tap on a plain-text suggestion submits its title through the same onSearch path as
            // a typed query.
            SearchSuggestions(
                items = suggestions,
                modifier = Modifier.padding(
                    start = Dimens.defaultPadding,
                    end = Dimens.defaultPadding
                ),
                onSimpleTextClick = {
                    onSearch(TextFieldValue(it.title))
                },
                onProductClick =  onProductClick,
                onDealClick = onDealClick
            )
        }

    }

    LaunchedEffect(focusRequester) {
        // The short wait gives the app bar's text field time to be placed before focus is
        // requested.
        delay(100)
        focusRequester.requestFocus()
    }
}
