/*
 * Renders a searchable, checkable list of category filters with a confirm button underneath.
 * CategoryFilter keeps the search text in remembered state, narrows the incoming list by name and
 * draws each match with CategoryFilterCustomRow. A row click reports the inverted selection
 * through onFilterChanged, so the caller owns selection and must pass back an updated list. The
 * confirm button hands back the whole list, not only the visible matches.
 */
package ch.mitaza.android.search.presentation.filters.category

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.sp
import ch.mitaza.android.search.presentation.filters.common.FilterSearchView
import ch.mitaza.android.search.presentation.filters.common.UIFilter
import ch.mitaza.android.search.presentation.filters.common.ValidateSelectionButtonView
import ch.mitaza.android.search.presentation.filters.formatSelectedFilters
import ch.mitaza.android.ui.composables.Dimens
import ch.mystore.android.R
import java.util.Locale

@Composable
fun CategoryFilter(
    modifier: Modifier,
    categoriesList: List<UIFilter>,
    enabled: Boolean,
    onConfirmClick: (newCategoriesList: List<UIFilter>) -> Unit,
    onFilterChanged: (isSelected: Boolean, UIFilter) -> Unit,
) {
    // Counted over the full list, so selections hidden by the search still show in the button's
    // disabled label.
    val selectedFiltersNum = categoriesList.count { it.isSelected }
    // Remembered so the typed query survives recomposition; FilterSearchView edits this state
    // directly.
    val searchText = remember {
        mutableStateOf(TextFieldValue(""))
    }
    var filteredItems: List<UIFilter>
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White),

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The weight lets the list take all height left over, keeping the confirm button pinned
        // below it.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            FilterSearchView(stringResource(id = R.string.search_category_hint), searchText)
            LazyColumn {
                // Reading searchText here re-runs the filter on each keystroke. Both sides are
                // lowercased with Locale.ROOT, so "cat" matches "Category 3"; an empty query shows
                // every item.
                filteredItems = if (searchText.value.text.isEmpty()) {
                    categoriesList
                } else {
                    categoriesList.filter {
                        it.name.lowercase(Locale.ROOT)
                            .contains(searchText.value.text.lowercase(Locale.ROOT))
                    }
                }

                // The row reports its current state, so the negation sends the new state: tapping
                // an unselected row calls onFilterChanged(true, filter).
                itemsIndexed(filteredItems) { _, filter ->
                    CategoryFilterCustomRow(Modifier, filter.isSelected, filter) { selected ->
                        onFilterChanged.invoke(!selected, filter)
                    }
                }
            }
        }

        // Confirm passes categoriesList as received, so any selection changes must already be
        // applied by the caller through onFilterChanged.
        ValidateSelectionButtonView(
            modifier = Modifier,
            enabled = enabled,
            disabledLabel = formatSelectedFilters(selectedFiltersNum),
            onClick = {
                onConfirmClick.invoke(categoriesList)
            }
        )
    }
}

@SuppressLint("UnrememberedMutableState")
@Composable
fun CategoryFilterCustomRow(
    modifier: Modifier,
    isSelected: Boolean,
    filter: UIFilter?,
    onCheckChanged: (Boolean) -> Unit
) {
    // A null filter renders nothing.
    filter?.let {
        // A row counts as enabled only when totalNum is present and not exactly "0"; a missing
        // count disables it just like zero.
        val isEnabled = if (it.totalNum != null) {
            it.totalNum != "0"
        } else {
            false
        }
        val defaultColor =
            if (isEnabled) colorResource(R.color.black) else colorResource(R.color.grey1)
        Row(
            modifier = modifier
                .padding(Dimens.doublePadding)
                .fillMaxWidth()
                .run {
                    // Disabled rows get no click handler, so they can never be toggled.
                    if (isEnabled) {
                        clickable { onCheckChanged.invoke(isSelected) }
                    } else {
                        this
                    }
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // onCheckedChange is null, so the checkbox itself takes no input and the row's click
            // is the only toggle. The two colours fill checkedColor and uncheckedColor by
            // position, switching to the disabled red and grey when the row is not enabled.
            Checkbox(
                checked = isSelected,
                onCheckedChange = null,
                modifier = modifier.align(Alignment.CenterVertically),
                colors = CheckboxDefaults.colors(
                    if (isEnabled) colorResource(R.color.checked_red) else colorResource(
                        R.color.checkbox_disabled_red
                    ), defaultColor
                )
            )
            // Weight 1f lets the name take the free width and pushes the count to the row's end.
            Text(
                it.name,
                modifier = modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = Dimens.customStartPadding)
                    .weight(1f),
                color = defaultColor,
                fontSize = 16.sp,
                fontWeight = if (isSelected) {
                    FontWeight.Bold
                } else {
                    FontWeight.Normal
                }
            )
            // The count is drawn only for enabled rows, so "0" or a missing count is never shown.
            // The elvis fallback below cannot fire here, because isEnabled already requires a
            // non-null count.
            if(isEnabled) {
                Text(
                    text = it.totalNum ?: "",
                    modifier = modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = Dimens.customStartPadding),
                    color = colorResource(R.color.black),
                    fontSize = 15.sp,
                    fontWeight = if (isSelected) {
                        FontWeight.Bold
                    } else {
                        FontWeight.Normal
                    },
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Sample categories with ids "0" to "14". "Category 8" and "Category 12" have no totalNum, so they
 * would render greyed out and unclickable. "Category 7" and "Category 15" carry long counts that
 * exercise the single-line count text.
 */
private val DUMMY_CATEGORIES = listOf(
    UIFilter(
        "0", "Category 1", totalNum = "2132"
    ),
    UIFilter(
        "1", "Category 2", totalNum = "2132"
    ),
    UIFilter(
        "2", "Category 3", totalNum = "2132"
    ),
    UIFilter(
        "3", "Category 4", totalNum = "2132"
    ),
    UIFilter(
        "4", "Category 5", totalNum = "2132"
    ),
    UIFilter(
        "5", "Category 6", totalNum = "2132"
    ),
    UIFilter(
        "6", "Category 7", totalNum = "444444442132"
    ),
    UIFilter(
        "7", "Category 8"
    ),
    UIFilter(
        "8", "Category 9", totalNum = "2132"
    ),
    UIFilter(
        "9", "Category 10", totalNum = "2132"
    ),
    UIFilter(
        "10", "Category 11", totalNum = "2132"
    ),
    UIFilter(
        "11", "Category 12"
    ),
    UIFilter(
        "12", "Category 13", totalNum = "2132"
    ),
    UIFilter(
        "13", "Category 14", totalNum = "2132"
    ),
    UIFilter(
        "14", "Category 15", totalNum = "45466666"
    ),
)
