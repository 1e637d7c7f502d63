/*
 * Renders a pair of mutually exclusive gender options styled as checkboxes. CheckBoxView holds no
 * state: its checkbox has no handler of its own, and a click anywhere on the row reports the
 * inverted selection to onCheckChanged. GenderCheckboxes keeps the chosen GENDER in remembered
 * state and derives each box's checked flag by comparing against it. Selecting one option
 * therefore clears the other, and deselecting the current one returns to NONE. Every change is
 * passed to onGenderChanged after the state updates.
 */
package ch.mitaza.android.presentation.loginregister.register.view

import android.annotation.SuppressLint
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ch.mystore.android.R

@SuppressLint("UnrememberedMutableState")
@Composable
fun CheckBoxView(
    modifier: Modifier,
    isGenderSelected: Boolean,
    gender: String,
    onCheckChanged: (Boolean) -> Unit
) {
    val paddingLarge = dimensionResource(id = R.dimen.padding_large)
    Row(modifier = modifier
        .padding(
            top = paddingLarge,
            bottom = paddingLarge,
            start = 4.dp, end = paddingLarge,
        )
        .clickable { onCheckChanged(!isGenderSelected) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top) {

        Checkbox(
            checked = isGenderSelected,
            onCheckedChange = null,
            colors = CheckboxDefaults.colors(checkedColor = colorResource(id = R.color.deindealtheme_color)),

        )
        Text(text = gender, modifier = Modifier
            .align(Alignment.CenterVertically)
            .padding(start = 5.dp), color = colorResource(id = R.color.black), fontSize = 16.sp)
    }
}

@Composable
fun GenderCheckboxes(onGenderChanged: (GENDER) -> Unit) {
    val defaultMargin = dimensionResource(R.dimen.default_margin)
    // remember keeps the selection across recompositions, starting at NONE so neither box is
    // checked.
    var gender by remember {
        mutableStateOf(GENDER.NONE)
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 12.dp, top = defaultMargin),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        CheckBoxView(
            modifier = Modifier.weight(1f),
            isGenderSelected = gender == GENDER.MALE,
            gender = stringResource(R.string.male_label),
            onCheckChanged = { isSet ->
                gender = if (isSet) GENDER.MALE else GENDER.NONE
                onGenderChanged(gender)
            }
        )
        CheckBoxView(
            modifier = Modifier.weight(1f),
            isGenderSelected = gender == GENDER.FEMALE,
            gender = stringResource(R.string.female_label),
            onCheckChanged = { isSet ->
                gender = if (isSet) GENDER.FEMALE else GENDER.NONE
                onGenderChanged(gender)
            }
        )
    }
}
