/*
 * Builds the main filter screen in Compose. The route reads the filter categories, the sort state
 * and the match count from the view model. It hands them, along with navigation callbacks, to a
 * stateless screen. The screen stacks an app bar above a scrollable list and a full-width results
 * button. The list puts a sort row first, then one row per category. Taps travel back up as
 * callbacks: the route turns a category id into a navigation destination, and the clear actions
 * call into the view model.
 */
package ch.mitaza.android.search.presentation.filters.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rxjava2.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import ch.mitaza.android.search.presentation.view.AppBar
import ch.mitaza.android.ui.composables.AppTheme
import ch.mystore.android.R

/**
 * Draws one tappable filter row followed by a divider. The whole row calls onFilterClick when
 * tapped. The reset text has its own clickable, so a tap on it goes to onClearFilters instead. The
 * selected count, the bold title and the reset action all appear only when numSelected is above
 * zero.
 */
@Composable
fun FilterRow(
    filterTitle: String,
    numSelected: Int,
    onFilterClick: () -> Unit,
    onClearFilters: () -> Unit
) {
    val defaultMargin = dimensionResource(id = R.dimen.default_margin)
    Row(
        modifier = Modifier
            .padding(start = 10.dp, top = defaultMargin, end = 2.dp, bottom = defaultMargin)
            .fillMaxWidth()
            .clickable { onFilterClick() },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The left and right columns both have weight 1f. So after the fixed 5.dp spacer, each
        // column gets half of the remaining width.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With numSelected = 2, the title is drawn bold and followed by a red "(2)". With
                // 0, the title is drawn in normal weight and no count is shown.
                Text(
                    modifier = Modifier.weight(1f),
                    fontSize = 16.sp,
                    fontWeight = if (numSelected > 0) FontWeight.Bold else FontWeight.Normal,
                    text = filterTitle
                )
                if (numSelected > 0) {
                    Text(
                        text = "($numSelected)",
                        color = colorResource(id = R.color.dein_deal_red),
                        modifier = Modifier.padding(start = 3.dp),
                        fontSize = 16.sp
                    )
                }
            }
        }
        Spacer(modifier = Modifier.width(5.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The reset icon and text exist only while something is selected. With a count of
                // zero, the right column holds only the chevron, pushed to the end by
                // Arrangement.End.
                if (numSelected > 0) {
                    Icon(
                        imageVector = Icons.Rounded.Refresh,
                        contentDescription = null,
                        tint = colorResource(id = R.color.DarkSkyBlueTwo)
                    )
                    val resetFilterText = stringResource(id = R.string.reset_filter_btn_text)
                    // weight(1f) lets the reset text take the free space in the row. This keeps
                    // the chevron after it at the far edge.
                    Text(
                        text = resetFilterText,
                        modifier = Modifier
                            .weight(1f)
                            .clickable { onClearFilters() },
                        color = colorResource(id = R.color.DarkSkyBlueTwo),
                        fontSize = 14.sp
                    )
                }
                Icon(
                    painter = painterResource(id = R.drawable.ic_next),
                    contentDescription = null,
                    tint = colorResource(id = R.color.grey1)
                )

            }
        }
    }
    // The divider is emitted after the Row, not inside it. So it lands in the caller's layout, and
    // in FiltersList's Column it appears under every row.
    Divider(
        modifier = Modifier.fillMaxWidth(),
        color = colorResource(id = R.color.grey2),
        thickness = 1.dp
    )
}


/**
 * Lays out the sort row first, then one FilterRow per category in list order. The sort state is
 * shown as a count of 1 when selected and 0 otherwise. That gives the sort row the same "(1)" and
 * reset action as a category. Each category lambda captures its own category, so the shared
 * callbacks learn which row was tapped or cleared.
 */
@Composable
fun FiltersList(
    filters: List<FilterCategory>,
    onFilterClick: (FilterCategory) -> Unit,
    onClearFilters: (FilterCategory) -> Unit,
    onSortClick: () -> Unit,
    onClearSort: () -> Unit,
    sortIsSelected: Boolean
) {
    Column() {
        FilterRow(
            filterTitle = stringResource(id = R.string.sort_by_text),
            numSelected = if (sortIsSelected) 1 else 0,
            onFilterClick = onSortClick,
            onClearFilters = onClearSort
        )
        filters.forEach { category ->
            FilterRow(
                filterTitle = category.name.asString(),
                numSelected = category.numSelected,
                onFilterClick = { onFilterClick(category) },
                onClearFilters = { onClearFilters(category) }
            )
        }
    }
}

/**
 * Connects the view model and the NavController to MainFilterScreen. The sort flag comes from an
 * RxJava2 stream through subscribeAsState. It reads false until the stream emits, and each
 * emission recomposes with the new value.
 */
@Composable
fun MainFilterRoute(
    navController: NavController,
    viewModel: MainFilterViewModel
) {
    val sortIsSelected by viewModel.isSortSelected().subscribeAsState(initial = false)

    // The ids colors, gender, region, sizes, theme and delivery share one route with the id
    // appended. For example, "gender" navigates to "multiSelectFilters/gender". Brand, price and
    // categories each have a fixed route of their own. Any other id falls into the empty else
    // branch, so tapping it does nothing.
    MainFilterScreen(
        filters = viewModel.getFilters().value,
        onFilterClick = { filter ->
            when(filter.id) {
                "colors" -> navController.navigate("multiSelectFilters/${filter.id}")
                "gender" -> navController.navigate("multiSelectFilters/${filter.id}")
                "region" -> navController.navigate("multiSelectFilters/${filter.id}")
                "brand" -> navController.navigate("brandFilter")
                "price" -> navController.navigate("priceFilter")
                "sizes" -> navController.navigate("multiSelectFilters/${filter.id}")
                "theme" -> navController.navigate("multiSelectFilters/${filter.id}")
                "delivery" -> navController.navigate("multiSelectFilters/${filter.id}")
                "categories" -> navController.navigate("categoriesFilter")
                else -> {}
            }
        },
        onBackClick = { navController.popBackStack() },
        onClearAllFilters = viewModel::removeAllFilters,
        onClearFilter = viewModel::removeFilterCategory,
        matchedResults = viewModel.matchedResults,
        onSortClick = { navController.navigate("Sort") },
        onClearSort = viewModel::clearSortFiler,
        sortIsSelected = sortIsSelected
    )
}

/**
 * Wraps the filter view in the app theme under an app bar. The bar's clear-all button is enabled
 * when sort is selected or any category has a count above zero. For example, no sort with all
 * counts at 0 disables it, while one category with a count of 3 enables it. The results button is
 * given onBackClick, so it only leaves the screen.
 */
@Composable
fun MainFilterScreen(
    filters: List<FilterCategory>,
    onFilterClick: (FilterCategory) -> Unit,
    onBackClick: () -> Unit,
    onClearAllFilters: () -> Unit,
    onClearFilter: (FilterCategory) -> Unit,
    matchedResults: Int,
    onSortClick: () -> Unit,
    onClearSort: () -> Unit,
    sortIsSelected: Boolean
) {
    AppTheme(false) {
        Column {
            val title = stringResource(id = R.string.app_bar_filters_title)
            AppBar(
                text = title,
                onBackClick = onBackClick,
                onResetClick = onClearAllFilters,
                enableClearFiltersBtn =  sortIsSelected || filters.any { it.numSelected > 0 }
            )
            MainFilterView(
                filters = filters,
                matchedResults = matchedResults,
                onFilterClick = onFilterClick,
                onClearFilter = onClearFilter,
                onSeeResultsClick = onBackClick,
                onSortClick = onSortClick,
                onClearSort = onClearSort,
                sortIsSelected = sortIsSelected
            )
        }
    }
}

/**
 * Splits the screen height between the filter list and a 50.dp results button. The list column
 * takes weight 1f and scrolls vertically. That keeps the button fixed at the bottom while long
 * lists scroll above it.
 */
@Composable
fun MainFilterView(
    filters: List<FilterCategory>,
    matchedResults: Int,
    onFilterClick: (FilterCategory) -> Unit,
    onClearFilter: (FilterCategory) -> Unit,
    onSeeResultsClick: () -> Unit,
    onSortClick: () -> Unit,
    onClearSort: () -> Unit,
    sortIsSelected: Boolean
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            FiltersList(
                filters = filters,
                onFilterClick = onFilterClick,
                onClearFilters = onClearFilter,
                onSortClick = onSortClick,
                onClearSort = onClearSort,
                sortIsSelected = sortIsSelected
            )
        }
        Button(
            onClick = onSeeResultsClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            shape = RoundedCornerShape(0),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Black)
        ) {
            // matchedResults is passed twice. It is used once as the quantity that picks the
            // plural form and once as the format argument that fills in the number. For example, 1
            // selects the singular wording and 12 selects the plural wording with 12 inserted.
            Text(
                text = pluralStringResource(id = R.plurals.btn_apply_filter_main, matchedResults, matchedResults),
                color = Color.White,
                fontSize = 16.sp
            )
        }
    }
}
