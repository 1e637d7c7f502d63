/*
 * Shows the price filter: a route composable seeds slider state from the view model and wires its
 * callbacks, and a private screen draws the app bar and the price slider. Chosen bounds live in
 * remembered MutableState objects that both composables and the slider share, as Int values with
 * matching String copies. Moving the slider reports through updateUi, confirming applies the
 * bounds and pops the back stack, and resetting restores both bounds to the view model's limits.
 */
package ch.mitaza.android.search.presentation.filters.price

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController

import ch.mitaza.android.search.presentation.view.AppBar
import ch.mitaza.android.ui.composables.AppTheme

import ch.mystore.android.R

@Composable
fun PriceFilterRoute(
    navController: NavHostController,
    viewModel: PriceFilterViewModel,
) {
    val minLimit = viewModel.minLimit
    val maxLimit = viewModel.maxLimit
    // Remembered only on first composition, so later changes in the view model do not re-seed it;
    // a null current bound falls back to its limit.
    val min = remember { mutableStateOf(viewModel.getCurrentMin() ?: minLimit) }
    val max = remember { mutableStateOf(viewModel.getCurrentMax() ?: maxLimit) }
    // The text copies are separate state, so any code that sets the Int bounds must also set
    // these, as the reset handler does.
    val minStr = remember { mutableStateOf(min.value.toString()) }
    val maxStr = remember { mutableStateOf(max.value.toString()) }
    val enableClearFiltersBtn = remember { mutableStateOf(false) }
    PriceFilterScreen(
        minLimit = minLimit,
        maxLimit = maxLimit,
        min = min,
        max = max,
        minStr = minStr,
        maxStr = maxStr,
        onBackClick = { navController.popBackStack() },
        onConfirmClick = { newMin, newMax ->
            viewModel.applyFilters(newMin, newMax)
            navController.popBackStack()
        },
        onValueChanged = { newMin, newMax ->
            viewModel.updateUi(newMin, newMax)
        },
        matchedResults = remember(viewModel) { viewModel.getMatchedResults() },
        onResetClick = {
            viewModel.resetFilters()
            min.value = minLimit
            max.value = maxLimit
            minStr.value = minLimit.toString()
            maxStr.value = maxLimit.toString()
            enableClearFiltersBtn.value = false
            viewModel.updateUi(minLimit, maxLimit)
        },
        enabled = viewModel.enabled,
    )
}

/**
 * Holds no state of its own; every change goes through the MutableState objects passed in by the
 * route.
 */
@Composable
private fun PriceFilterScreen(
    minLimit: Int,
    maxLimit: Int,
    min: MutableState<Int>,
    max: MutableState<Int>,
    minStr: MutableState<String>,
    maxStr: MutableState<String>,
    onBackClick: () -> Unit,
    onConfirmClick: (Int, Int) -> Unit,
    onValueChanged: (Int, Int) -> Unit,
    matchedResults: MutableState<Int>,
    onResetClick: () -> Unit,
    enabled: MutableState<Boolean>
) {
    AppTheme(displayProgressBar = false) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            AppBar(
                text = stringResource(id = R.string.app_bar_price_title),
                onBackClick = onBackClick,
                onResetClick = onResetClick,
                enableClearFiltersBtn = min.value > minLimit || max.value < maxLimit
            )

            PriceSlider(
                minLimit = minLimit,
                maxLimit = maxLimit,
                currentMinStr = minStr,
                currentMaxStr = maxStr,
                currentMin = min,
                currentMax = max,
                onConfirmClick = onConfirmClick,
                onValueChanged = onValueChanged,
                matchedResults = matchedResults,
                enabled = enabled,
            )
        }
    }
}
