/*
 * Shows the results of one search as two swipeable pages under a read-only search bar: products in
 * a two-column grid with a filter bar below it, and sales in a single list. SearchResultsRoute
 * reads the view model's current values and creates the pager state and an activity-result
 * launcher. It turns each action into a view-model call, a navigation or a share intent.
 * SearchResultsScreen draws the header, tabs and pager from its parameters alone and reports
 * clicks through callbacks. The tab row and the pager share one PagerState, so the selected tab,
 * the visible page and the share target always agree.
 */
package ch.mitaza.android.search.presentation.results

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import ch.mitaza.android.search.presentation.view.SearchAppBar
import ch.mitaza.android.ui.composables.AppTheme
import ch.mitaza.android.ui.composables.Dimens
import ch.mitaza.android.ui.composables.maxScrollFlingBehavior
import ch.mystore.android.R
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.launch

/**
 * The route reads displayLoading, products and sales through .value while composing and passes
 * plain values down. The tab parameter picks the first visible page: 0 is products and 1 is sales,
 * matching the pager order below.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun SearchResultsRoute(
    navController: NavHostController,
    viewModel: SearchResultsViewModel,
    tab: Int = 0,
    onBackClick: () -> Unit
) {
    val context = LocalContext.current
    // The launcher has to be registered during composition, not inside a click. Add-to-cart hands
    // it to the view model, and any result that comes back is forwarded to
    // viewModel.onActivityResult.
    val resultLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            viewModel.onActivityResult(result)
        }

    // initialPage applies only when the state is first created. rememberPagerState keeps its saved
    // state, so a later change to tab does not move the pager.
    val pagerState = rememberPagerState(initialPage = tab)

    // For sharing, shareUrl gets true while the products page is visible and false on the sales
    // page. The text is then offered through a chooser with no title.
    SearchResultsScreen(
        navController = navController,
        displayLoading = viewModel.displayLoading.value,
        searchQuery = viewModel.searchQuery,
        productList = viewModel.products.value,
        saleList = viewModel.sales.value,
        numAppliedFilters = viewModel.numAppliedFilters,
        pagerState = pagerState,
        onProductClick = { viewModel.onProductClick(context, it) },
        onAddToCartClick = { viewModel.onAddToCartClick(resultLauncher, context, it) },
        onSaleClick = { viewModel.onSaleClick(context, it) },
        onShareClick = {
            var intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, viewModel.shareUrl(pagerState.currentPage == 0))
            context.startActivity(Intent.createChooser(intent, null))
        },
        onSearchClick = {
            navController.navigate("newSearch")
        },
        onBackClick = onBackClick
    )
}

/**
 * The screen takes plain values rather than the view model. navController is used here only to
 * open the "allFilters" route.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun SearchResultsScreen(
    navController: NavHostController,
    displayLoading: Boolean,
    searchQuery: String,
    productList: List<ProductData>,
    saleList: List<SaleData>,
    numAppliedFilters: Int,
    pagerState: PagerState,
    onProductClick: (ProductData) -> Unit,
    onAddToCartClick: (ProductData) -> Unit,
    onSaleClick: (SaleData) -> Unit,
    onShareClick: () -> Unit,
    onSearchClick: () -> Unit,
    onBackClick: () -> Unit
) {

    // The requester is remembered so the same instance survives recomposition. The bar is
    // read-only here, so the requester is only passed through.
    val searchFocusRequester = remember { FocusRequester() }

    AppTheme(displayLoading) {

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The bar is display-only: onTextChange and onSearch ignore input, and the
            // TextFieldValue is rebuilt from searchQuery on each composition. Tapping it goes to
            // "newSearch" through onSearchClick.
            SearchAppBar(
                textFieldValue = TextFieldValue(searchQuery),
                onTextChange = { },
                onSearch = { _ -> },
                onBackClicked = onBackClick,
                isEditable = false,
                onSearchClick = onSearchClick,
                focusRequester = searchFocusRequester,
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .padding(Dimens.defaultPadding),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label is the localized prefix, a space, then the query in bold. For example,
                // a prefix P and the query "shoes" read "P shoes", with only "shoes" bold.
                val label = buildAnnotatedString {
                    append(stringResource(R.string.result_for_txt) + " ")
                    withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                        append(searchQuery)
                    }
                }

                Text(text = label, fontSize = 14.sp)

                // With contentDescription set to null, the share button has no spoken label.
                IconButton(onClick = onShareClick) {
                    Icon(Icons.Outlined.Share, contentDescription = null)
                }
            }

            // Tab clicks call animateScrollToPage, which is a suspend function, so they need a
            // scope tied to this composition. That scope is cancelled when the screen leaves
            // composition.
            val coroutineScope = rememberCoroutineScope()
            // The selected index comes from pagerState.currentPage. The indicator is offset
            // through pagerTabIndicatorOffset, so it tracks the pager while a swipe is in
            // progress, not only after a tap.
            TabRow(pagerState.currentPage,
                modifier = Modifier
                    .height(50.dp)
                    .padding(start = Dimens.defaultPadding)
                    .width(250.dp),
                backgroundColor = Color.Transparent,
                indicator = { tabPositions: List<TabPosition> ->
                    TabRowDefaults.Indicator(
                        Modifier.pagerTabIndicatorOffset(pagerState, tabPositions)
                    )
                }) {
                Tab(selected = pagerState.currentPage == 0, onClick = {
                    coroutineScope.launch {
                        pagerState.animateScrollToPage(0)
                    }
                }) {
                    // Each count is the list size, so an empty result shows "(0)"; for example, 12
                    // products give the title followed by " (12)".
                    Text(
                        stringResource(R.string.search_product_title)
                                + " (" + productList.size + ")",
                        fontSize = 14.sp
                    )
                }
                Tab(selected = pagerState.currentPage == 1, onClick = {
                    coroutineScope.launch {
                        pagerState.animateScrollToPage(1)
                    }
                }) {
                    Text(
                        stringResource(R.string.search_deal_title)
                                + " (" + saleList.size + ")",
                        fontSize = 14.sp
                    )
                }
            }

            // count = 2 has to match the two tabs above. weight(1f) gives the pager the height
            // left over after the bar, label row and tabs.
            HorizontalPager(
                count = 2,
                modifier = Modifier
                    .weight(1f)
                    .padding(top = Dimens.defaultPadding),
                state = pagerState, verticalAlignment = Alignment.Top
            ) { page ->
                when (page) {
                    // Page 0 holds products. Every other index falls to the else branch, which
                    // shows sales.
                    0 -> Column(
                        modifier = Modifier
                            .fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // weight(1f) makes the grid fill the column above Filters, so the filter
                        // bar stays visible at the bottom. Two items go in each row, so 5 products
                        // make three rows, with one item in the last.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(2),
                            modifier = Modifier
                                .background(colorResource(id = R.color.dialog_footer_background))
                                .weight(1f),
                            flingBehavior = maxScrollFlingBehavior()
                        ) {
                            // Each item's callbacks read productList[index] from the list of the
                            // composition that drew it, so a click reports that item's
                            // ProductData.
                            items(productList.size) { index ->
                                ProductItem(productList[index],
                                    onAddToCartClick = { onAddToCartClick(productList[index]) },
                                    onClick = { onProductClick(productList[index]) }
                                )
                            }
                        }

                        // Filters appears only on the products page. It receives the
                        // applied-filter count, and its trailing lambda opens the "allFilters"
                        // route.
                        Filters(selectedFiltersCount = numAppliedFilters) {
                            navController.navigate("allFilters")
                        }
                    }
                    else -> LazyColumn(
                        modifier = Modifier
                            .background(colorResource(id = R.color.dialog_footer_background)),
                        flingBehavior = maxScrollFlingBehavior()
                    ) {
                        // No key is given, so sale rows are identified by position. A click passes
                        // that row's SaleData to onSaleClick.
                        items(saleList) { sale ->
                            DealItem(sale, onClick = {
                                onSaleClick(sale)
                            })
                        }
                    }
                }
            }
        }
    }
}
