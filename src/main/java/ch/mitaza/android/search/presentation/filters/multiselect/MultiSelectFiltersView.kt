/*
 * Renders a scrollable list of checkbox rows for multi-select search filters, with a validation
 * button underneath. Each row takes its selection from the caller and reports taps through
 * onFilterChanged with the requested new state. No selection state is kept here, so the caller
 * must update the UIFilter list and recompose before a check appears. Rows whose count is missing
 * or "0" are greyed out and ignore taps. The button's label is built from the number of selected
 * filters, and a click passes the full filter list to onValidateClick.
 */
package ch.mitaza.android.search.presentation.filters.multiselect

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import ch.mitaza.android.search.presentation.filters.common.UIFilter
import ch.mitaza.android.search.presentation.filters.common.ValidateSelectionButtonView
import ch.mitaza.android.search.presentation.filters.formatSelectedFilters
import ch.mitaza.android.ui.composables.Dimens
import ch.mystore.android.R

private val DUMMY_THEME_FILTER = listOf(
    UIFilter(id = "0", name = "Femme"),
    UIFilter(id = "1", name = "Homme"),
    UIFilter(id = "2", name = "Enfant"),
    UIFilter(id = "3", name = "Maquillage"),
    UIFilter(id = "4", name = "Chaussuers"),
    UIFilter(id = "5", name = "Fitness and running"),
    UIFilter(id = "6", name = "Vins"),
    UIFilter(id = "7", name = "Vetements de ski"),
    UIFilter(id = "8", name = "Maillots de bais"),
    UIFilter(id = "9", name = "Femme"),
    UIFilter(id = "10", name = "Homme"),
    UIFilter(id = "11", name = "Enfant"),
)

private val DUMMY_COLORS = listOf(
    UIFilter(id = "0", name = "Blue", totalNum = "23 334"),
    UIFilter(id = "1", name = "Red", totalNum = "234"),
    UIFilter(id = "2", name = "White", totalNum = "4"),
    UIFilter(id = "3", name = "Orange", totalNum = "34"),
    UIFilter(id = "4", name = "Yellow", totalNum = "0"),
    UIFilter(id = "5", name = "Pink"),
    UIFilter(id = "6", name = "Black", totalNum = "2546"),
    UIFilter(id = "7", name = "Purple", totalNum = "8979"),
)

private val DUMMY_GENDER = listOf(
    UIFilter(id = "0", name = "Femme", totalNum = "23 334"),
    UIFilter(id = "1", name = "Homme", totalNum = "234"),
    UIFilter(id = "2", name = "Enfant", totalNum = "4"),
)

/**
 * Draws one filter as a checkbox, its name and its result count; a null filter draws nothing. The
 * tap lands on the whole row rather than the checkbox, and it reports the opposite of isSelected,
 * so tapping a selected row sends false with that filter.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
fun MultiSelectFilterCustomRow(
    modifier: Modifier,
    isSelected: Boolean,
    filter: UIFilter?,
    onFilterChanged: (Boolean, UIFilter) -> Unit
) {
    if (filter != null) {
        // Filters without a result count (or with "0") are greyed out and can't be toggled
        val hideCheckingBox = filter.totalNum == null || filter.totalNum == "0"
        // Grey marks a row that can't be toggled, and the same colour also tints the unchecked box
        // below.
        val textColor = if (!hideCheckingBox) colorResource(id = R.color.black) else colorResource(
            id = R.color.grey1
        )
        val mod = modifier
            .padding(Dimens.doublePadding)
            .fillMaxWidth()
            .let { modif ->
                if (!hideCheckingBox) {
                    // Only countable rows get a click handler, so tapping a greyed row produces no
                    // callback at all.
                    modif.clickable { onFilterChanged.invoke(!isSelected, filter) }
                } else {
                    modif
                }
            }
        Row(
            modifier = mod,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ){
            // The checkbox only displays state: it is disabled and has no handler, so it takes no
            // taps and the row's clickable handles them.
            Checkbox(
                enabled = false,
                checked = isSelected,
                onCheckedChange = null,
                colors = CheckboxDefaults.colors(
                    uncheckedColor = textColor,
                    checkedColor = if (!hideCheckingBox) colorResource(id = R.color.checked_red) else {
                        // A checked row that can't be toggled uses the lighter disabled red
                        // instead of the normal checked red.
                        colorResource(id = R.color.checkbox_disabled_red)
                    }
                ),
                modifier = Modifier
                    .align(Alignment.CenterVertically)
            )
            // weight(1f) gives the name all free width, which pushes the count to the end of the
            // row.
            Text(
                modifier = modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = Dimens.customStartPadding)
                    .weight(1f),
                text = filter.name, fontSize = 16.sp, fontWeight = if (isSelected) {
                    // Bold text mirrors the checkbox, so selected rows stand out even where the
                    // box colours are muted.
                    FontWeight.Bold
                } else {
                    FontWeight.Normal
                }, color = textColor,
            )
            // The count is shown only for countable rows, so greyed rows show just the name.
            if (!hideCheckingBox){
                // totalNum is never null inside this branch, because hideCheckingBox already
                // excluded null.
                Text(
                    modifier = modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = Dimens.customStartPadding),
                    text = filter.totalNum ?: "", fontSize = 15.sp, fontWeight = if (isSelected) {
                        FontWeight.Bold
                    } else {
                        FontWeight.Normal
                    }, color = colorResource(id = R.color.black),
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Lays out the filter list above a validation button and forwards each row toggle unchanged to
 * onFilterChanged.
 */
@Composable
fun MultiSelectFilterView(
    modifier: Modifier,
    filters: List<UIFilter>,
    enabled: Boolean,
    onValidateClick: (List<UIFilter>) -> Unit,
    onFilterChanged: (Boolean, UIFilter) -> Unit
){
    // Recomputed on every recomposition from the filters' own flags; for example, Femme and Enfant
    // selected gives 2 for the button label.
    val count = filters.count { it.isSelected }
    Column(
        modifier = modifier.fillMaxWidth().background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ){
        // weight(1f) lets the list take all the height the button leaves, so the button stays
        // pinned at the bottom while the rows scroll.
        Column(modifier= Modifier.weight(1f)){
            LazyColumn(){
                itemsIndexed(filters){ _, filter ->
                    val isSelected = filter.isSelected
                    MultiSelectFilterCustomRow(
                        Modifier,
                        isSelected,
                        filter,
                        onFilterChanged
                    )
                }
            }
        }
        // enabled comes straight from the caller and is not derived from count. A click hands over
        // the whole list, selected and unselected, so the receiver must check isSelected itself.
        ValidateSelectionButtonView(
            modifier = Modifier,
            enabled = enabled,
            disabledLabel = formatSelectedFilters(count),
            onClick = {
                onValidateClick.invoke(filters)
            }
        )
    }

}
