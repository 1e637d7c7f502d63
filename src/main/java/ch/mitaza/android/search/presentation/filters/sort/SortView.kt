/*
 * Shows sort options as a scrollable radio list with an apply button pinned below it. The caller
 * owns the selection: tapping a row or its radio button only reports that option through
 * onSortChanged. The highlighted option changes only when the caller writes selectedOption. The
 * apply button hands the option held at tap time to onItemClick, and enabled.value controls
 * whether the button can be pressed.
 */
package ch.mitaza.android.search.presentation.filters.sort

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ch.mitaza.android.search.presentation.filters.common.ValidateSelectionButtonView
import ch.mitaza.android.ui.composables.Dimens
import ch.mystore.android.R

@Composable
fun SortView(
    selectedOption: MutableState<SortOption>,
    sortOptions: List<SortOption>,
    enabled: MutableState<Boolean>,
    onSortChanged: (SortOption) -> Unit,
    onItemClick: (SortOption) -> Unit
) {
    Column(Modifier.fillMaxWidth().fillMaxHeight().background(Color.White)) {
        // weight(1f) gives the list only the height the button leaves free, so a long list scrolls
        // while the button stays on screen.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            // Selection is checked with data-class equality on both id and text, so two options
            // with equal fields would both show as selected.
            sortOptions.forEach { option ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .selectable(
                            selected = option == selectedOption.value,
                            onClick = { onSortChanged(option) }
                        )
                        .padding(start = Dimens.doublePadding)
                ) {
                    // The radio button repeats the row's click handler, so tapping either one
                    // reports the same option.
                    RadioButton(
                        selected = (option == selectedOption.value),
                        onClick = { onSortChanged(option) },
                        modifier = Modifier.padding(8.dp),
                        colors = RadioButtonDefaults.colors(selectedColor = colorResource(id = R.color.checked_red))
                    )
                    // The selected option's label is also drawn in bold.
                    val weight =
                        if (option == selectedOption.value) FontWeight.Bold else FontWeight.Normal
                    Text(
                        text = option.text.asString(),
                        Modifier
                            .padding(start = 10.dp)
                            .align(Alignment.CenterVertically),
                        fontSize = 18.sp,
                        fontWeight = weight
                    )
                }
            }
        }
        // The lambda reads selectedOption.value when tapped, so it sends the newest selection.
        ValidateSelectionButtonView(
            Modifier,
            enabled.value,
            stringResource(id = R.string.btn_apply_filter),
            onClick = { onItemClick(selectedOption.value) }
        )
    }
}
