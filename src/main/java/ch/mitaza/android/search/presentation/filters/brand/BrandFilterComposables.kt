/*
 * Renders a brand filter screen: a searchable list of brands under sticky initial-letter headers,
 * where each row has a checkbox and a count, with a confirm button below. BrandFilterMainView
 * counts the selected entries for the button label and hands the list to BrandFilterContent, which
 * remembers the search text and passes it to BrandListView. BrandListView narrows the list by a
 * case-insensitive substring match, groups it by first character and emits a BrandFilterCustomRow
 * for each brand. A row tap calls onFilterChanged with the negated selection, and nothing here
 * mutates the list, so the caller must supply an updated list for the checkboxes to change.
 */
package ch.mitaza.android.search.presentation.filters.brand

import android.annotation.SuppressLint
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ch.mitaza.android.search.presentation.filters.common.FilterSearchView
import ch.mitaza.android.search.presentation.filters.common.UIFilter
import ch.mitaza.android.search.presentation.filters.common.ValidateSelectionButtonView
import ch.mitaza.android.search.presentation.filters.formatSelectedFilters
import ch.mitaza.android.ui.composables.Dimens
import ch.mystore.android.R
import java.util.Locale

@Composable
fun BrandFilterMainView(
    filters: List<UIFilter>,
    enabled: Boolean,
    onConfirmClick: (List<UIFilter>) -> Unit,
    onFilterChanged: (Boolean, UIFilter) -> Unit
) {
    // Recomputed on every recomposition, so the button label follows the latest list; with 3 of 10
    // entries selected it shows formatSelectedFilters(3).
    val selected = filters.count { it.isSelected }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The weight of 1f gives the list all the height left over, which keeps the confirm button
        // pinned at the bottom of the column.
        BrandFilterContent(
            Modifier.weight(1f),
            filters,
            onFilterChanged
        )
        // Confirming passes the whole list, unselected entries included, so the receiver must
        // check isSelected itself.
        ValidateSelectionButtonView(
            Modifier,
            enabled,
            formatSelectedFilters(selected)
        ) { onConfirmClick(filters) }
    }

}

@Composable
fun BrandFilterContent(
    modifier: Modifier,
    list: List<UIFilter>,
    onFilterChanged: (Boolean, UIFilter) -> Unit
) {
    // The text state survives recompositions but is lost when this composable leaves the
    // composition; it starts empty, so the full list shows first.
    val textState = remember { mutableStateOf(TextFieldValue("")) }
    BrandListView(
        modifier,
        list,
        textState,
        onFilterChanged
    )
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BrandListView(
    modifier: Modifier,
    list: List<UIFilter>,
    state: MutableState<TextFieldValue>,
    onFilterChanged: (Boolean, UIFilter) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Reading state.value inside the Column makes it recompose on every keystroke, which
        // reruns the filtering below.
        val searchedText = state.value.text
        FilterSearchView(stringResource(R.string.search_brand_hint), state)
        LazyColumn {
            // An empty query keeps the list as is; otherwise both sides are lowercased with
            // Locale.ROOT, so "nik" matches "Nike".
            val filterList = if (searchedText.isEmpty()) list else list.filter {
                it.name.lowercase(Locale.ROOT).contains(searchedText.lowercase(Locale.ROOT))
            }
            // When nothing matches, no headers or rows are emitted and only the search field
            // remains.
            if (filterList.isNotEmpty()) {
                // One sticky header per initial letter, followed by the brands starting with it
                val mappedList = filterList.groupBy { it.name[0] }
                // groupBy keeps keys in the order their initials first appear in filterList, with
                // no sorting, and the keys are case-sensitive, so "adidas" and "Asics" get
                // separate headers.
                mappedList.forEach { (key, list) ->
                    stickyHeader {
                        CharacterHeader(
                            modifier
                                .fillMaxWidth()
                                .background(Color.White), key
                        )
                    }
                    itemsIndexed(list) { _, filter ->
                        BrandFilterCustomRow(
                            Modifier,
                            filter,
                            {
                                // The row passes the current isSelected, and negating it gives the
                                // wanted new state: a selected brand sends false.
                                onFilterChanged(!it, filter)
                            }
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun CharacterHeader(modifier: Modifier, title: Char) {
    Text(
        text = title.toString(),
        modifier = modifier.padding(start = 20.dp, bottom = 10.dp),
        color = colorResource(
            R.color.black
        ),
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold
    )
}

@SuppressLint("UnrememberedMutableState")
@Composable
fun BrandFilterCustomRow(
    modifier: Modifier,
    filter: UIFilter?,
    onCheckChanged: (Boolean) -> Unit
) {
    val paddingMod = Dimens.doublePadding
    filter?.let {
        // A brand is active only when totalNum is not null and is not the string "0"; "12" is
        // active, while null or "0" is greyed out.
        val activeFilter = if (it.totalNum != null && it.totalNum != "0") {
            true
        } else {
            false
        }
        val textColor =
            if (activeFilter) colorResource(id = R.color.black) else colorResource(id = R.color.grey1)
        val mMod = modifier
            .padding(paddingMod)
            .fillMaxWidth()
        // Only active rows are clickable, so taps on greyed-out brands are ignored.
        Row(
            modifier =
            if (activeFilter) mMod.clickable(onClick = { onCheckChanged(filter.isSelected) })
            else mMod,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            val isChecked = filter.isSelected
            // With onCheckedChange null the checkbox takes no input of its own, and the clickable
            // Row handles taps across the whole row, text included.
            Checkbox(
                checked = isChecked,
                onCheckedChange = null,
                colors = CheckboxDefaults.colors(
                    checkedColor =
                    if (activeFilter) colorResource(id = R.color.checked_red)
                    else colorResource(id = R.color.checkbox_disabled_red),
                    uncheckedColor = textColor
                )
            )
            // Bold text marks a selected brand, in line with the checkbox.
            val nameTextWeight = if (isChecked) FontWeight.Bold else FontWeight.Normal
            Text(
                text = filter.name,
                modifier = modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = Dimens.customStartPadding)
                    .weight(1f),
                color = textColor,
                fontSize = 16.sp,
                fontWeight = nameTextWeight
            )
            // The count appears only on active rows, so a null or "0" total is never shown, and
            // the empty-string fallback below only satisfies the nullable type.
            if (activeFilter) {
                val totalTextWeight = if (isChecked) FontWeight.Bold else FontWeight.Normal
                Text(
                    text = filter.totalNum ?: "",
                    modifier = modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = Dimens.customStartPadding),
                    color = colorResource(id = R.color.black),
                    fontSize = 15.sp,
                    fontWeight = totalTextWeight,
                    maxLines = 1
                )
            }
        }
    }
}
