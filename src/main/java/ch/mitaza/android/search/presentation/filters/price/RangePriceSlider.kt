/*
 * Renders a price range filter in which two numeric text fields and a range slider edit the same
 * pair of bounds, held in MutableState that the caller owns. The text fields keep the raw typed
 * text in the string states and derive clamped integers from it. The slider writes rounded
 * integers and then rewrites both strings to match. Every edit reports the bounds through
 * onValueChanged and updates the enabled flag, and the bottom button passes the integer bounds to
 * onConfirmClick. The slider and the button read only the integer states, so the strings can
 * differ from them while a field is being typed in.
 */
package ch.mitaza.android.search.presentation.filters.price

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.RangeSlider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ch.mitaza.android.search.presentation.filters.common.ValidateSelectionButtonView
import ch.mitaza.android.ui.composables.Dimens
import ch.mystore.android.R

import timber.log.Timber

/**
 * All state is hoisted: this composable only reads and writes the caller's MutableState objects. A
 * change the caller makes to any of them causes a recompose here, and every change made here is
 * visible to the caller at once.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PriceSlider(
    minLimit: Int,
    maxLimit: Int,
    currentMinStr: MutableState<String>,
    currentMaxStr: MutableState<String>,
    currentMin: MutableState<Int>,
    currentMax: MutableState<Int>,
    onConfirmClick: (min: Int, max: Int) -> Unit,
    onValueChanged: (newMin: Int, newMax: Int) -> Unit,
    matchedResults: MutableState<Int>,
    enabled: MutableState<Boolean>
) {
    val focusManager = LocalFocusManager.current
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.TopCenter)
                .padding(
                    start = Dimens.doublePadding,
                    top = Dimens.doublePadding,
                    end = Dimens.doublePadding
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .padding(Dimens.pricePadding)
                        .height(50.dp)
                        .border(Dimens.borderWidth, Color.Gray),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The label turns bold once the lower bound has been raised above minLimit,
                    // which shows that this side of the filter is active.
                    Text(
                        text = "CHF",
                        fontSize = 14.sp,
                        fontWeight = if (currentMin.value > minLimit) FontWeight.Bold else FontWeight.Normal
                    )
                    // Text that is not a number, including empty text, falls back to minLimit, and
                    // any result is raised to at least minLimit. The typed text is stored as it
                    // is, whatever integer is then derived from it.
                    BasicTextField(
                        value = currentMinStr.value, onValueChange = { newMin ->
                            Timber.d("newMin = $newMin")
                            currentMinStr.value = newMin
                            var tmpNewMin = newMin.toIntOr(minLimit).coerceAtLeast(minLimit)
                            if (tmpNewMin < currentMax.value) {
                                currentMin.value = tmpNewMin
                            } else if (tmpNewMin > currentMax.value) {
                                // A typed minimum above the current maximum is moved to 5 below
                                // it, but never below minLimit. For example, with a maximum of
                                // 200, typing 350 gives 195. A value equal to currentMax matches
                                // neither branch and leaves currentMin unchanged.
                                currentMin.value = (currentMax.value - 5).coerceAtLeast(minLimit)
                            }
                            onValueChanged(currentMin.value, currentMax.value)
                            enabled.value = currentMin.value > minLimit
                        }, modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(start = 5.dp)
                            .width(50.dp)
                            .onFocusChanged {
                                // When focus leaves the field, its text is reset to the committed
                                // integer. Text such as "abc", or an out-of-range number, is then
                                // replaced by the value that was actually accepted. The keyboard
                                // action below does the same before it clears focus.
                                if (!it.hasFocus) {
                                    currentMinStr.value = currentMin.value.toString()
                                }
                            }, textStyle = TextStyle(
                            color = Color.Black,
                            fontSize = 14.sp,
                            fontWeight = if (currentMin.value > minLimit) FontWeight.Bold else FontWeight.Normal
                        ), singleLine = true,
                        maxLines = 1,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        keyboardActions = KeyboardActions(
                            onAny = {
                                currentMinStr.value = currentMin.value.toString()
                                focusManager.clearFocus()
                            }),
                    )
                }
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .padding(Dimens.pricePadding)
                        .height(50.dp)
                        .border(Dimens.borderWidth, Color.Gray),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "CHF",
                        fontSize = 14.sp,
                        fontWeight = if (currentMax.value < maxLimit) FontWeight.Bold else FontWeight.Normal
                    )
                    // This mirrors the minimum field. The fallback and the cap are both maxLimit.
                    // A value above currentMin is taken. A value below it sets the maximum to 5
                    // above currentMin, capped at maxLimit, so with a minimum of 100, typing 40
                    // gives 105. An equal value leaves currentMax unchanged. After this edit,
                    // enabled reflects only whether the upper bound is below maxLimit.
                    BasicTextField(
                        value = currentMaxStr.value, onValueChange = { newMax ->
                            Timber.d("newMax = $newMax")
                            currentMaxStr.value = newMax
                            var tmpNewMax = newMax.toIntOr(maxLimit).coerceAtMost(maxLimit)
                            if (currentMin.value < tmpNewMax) currentMax.value = tmpNewMax
                            else if (tmpNewMax < currentMin.value) currentMax.value =
                                (currentMin.value + 5).coerceAtMost(maxLimit)
                            onValueChanged(currentMin.value, currentMax.value)
                            enabled.value = currentMax.value < maxLimit
                        }, modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(start = 5.dp)
                            .width(50.dp)
                            .onFocusChanged {
                                if (!it.hasFocus) {
                                    // This resyncs the text to the accepted maximum when focus is
                                    // lost, in the same way as the minimum field.
                                    currentMaxStr.value = currentMax.value.toString()
                                }
                            }, textStyle = TextStyle(
                            color = Color.Black,
                            fontSize = 14.sp,
                            fontWeight = if (currentMax.value < maxLimit) FontWeight.Bold else FontWeight.Normal
                        ), singleLine = true,
                        maxLines = 1,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        keyboardActions = KeyboardActions(
                            onAny = {
                                currentMaxStr.value = currentMax.value.toString()
                                focusManager.clearFocus()
                            }),
                    )
                }
            }
            // Because steps = 0 makes the slider continuous, snapping to multiples of 5 happens
            // here. Each thumb value is rounded, then kept at least 5 away from the other bound's
            // current value. For example, with currentMax at 100, dragging the start thumb to 98
            // rounds to 100, which exceeds 95, so newMin becomes 95.
            RangeSlider(
                value = currentMin.value.toFloat()..currentMax.value.toFloat(), onValueChange = {
                    val rawNewMin = it.start.toInt()
                    val rawNewMax = it.endInclusive.toInt()
                    Timber.d("currentMin: ${currentMin.value} currentMax: ${currentMax.value}")
                    Timber.d("rawNewMin: $rawNewMin rawNewMax: $rawNewMax")
                    var newMin = rawNewMin.roundToStep(minLimit)
                    if (newMin > currentMax.value - 5) {
                        newMin = (currentMax.value - 5).roundToStep(minLimit)
                    }
                    var newMax = rawNewMax.roundToStep(max = maxLimit)
                    if (newMax < currentMin.value + 5) {
                        newMax = (currentMin.value + 5).roundToStep(max = maxLimit)
                    }
                    Timber.d("newMin: $newMin newMax: $newMax")
                    if (newMin < newMax) {
                        currentMin.value = newMin
                        currentMax.value = newMax
                        currentMinStr.value = currentMin.value.toString()
                        currentMaxStr.value = currentMax.value.toString()
                    }
                    onValueChanged(currentMin.value, currentMax.value)
                    enabled.value =
                        currentMin.value > minLimit || currentMax.value < maxLimit
                }, modifier = Modifier.padding(
                    start = 15.dp, top = Dimens.rangeSliderTopPadding, end = 15.dp
                ), valueRange = minLimit.toFloat()..maxLimit.toFloat(), steps = 0, colors = SliderDefaults.colors(
                    thumbColor = Color.Black,
                    activeTrackColor = Color.Black,
                    inactiveTrackColor = Color.Gray,
                    activeTickColor = Color.Black
                )
            )
        }
        // This button is always enabled
        ValidateSelectionButtonView(
            modifier = Modifier.align(Alignment.BottomCenter),
            enabled = true,
            disabledLabel = stringResource(R.string.btn_apply_filter),
            matchedResults = matchedResults.value
        ) {
            // The integer states are sent, not the field text. A field that still holds unparsed
            // text therefore confirms the value derived from it, such as minLimit for an emptied
            // minimum field when that value is below currentMax.
            onConfirmClick(currentMin.value, currentMax.value)
        }
    }
}

/**
 * This rounds to the nearest multiple of 5, with halves going up for positive values, because 5 /
 * 2 is the integer 2. So 12 gives 14 / 5 = 2, which is 10, and 13 gives 15 / 5 = 3, which is 15. A
 * value at or below min returns min, and a value at or above max returns max. The slider passes
 * only one limit per call, so the other side keeps its Int default.
 */
private fun Int.roundToStep(min: Int = Int.MIN_VALUE, max: Int = Int.MAX_VALUE): Int {
    val division = (this + 5 / 2) / 5
    var newValue = min
    if (this > min) newValue = if (this < max) 5 * division else max
    return newValue
}

/**
 * This returns the parsed integer, or the given value when parsing throws. That covers empty text,
 * non-digits and numbers outside the Int range. A leading sign, as in "-5", still parses, and the
 * callers then clamp the result.
 */
private fun String.toIntOr(min: Int): Int {
    return try {
        Integer.parseInt(this)
    } catch (e: NumberFormatException) {
        min
    }
}
