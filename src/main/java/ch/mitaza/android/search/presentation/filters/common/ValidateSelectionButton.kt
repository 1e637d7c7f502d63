/*
 * Draws a full-width bordered button that confirms a filter selection. Its label and colors depend
 * on whether it is enabled and whether a result count was passed. When enabled, it has a black
 * fill and shows either the apply-filter text or a pluralized count. When disabled, it has a white
 * fill and shows the given disabled label.
 */
package ch.mitaza.android.search.presentation.filters.common

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ch.mystore.android.R

@Composable
fun ValidateSelectionButtonView(
    modifier: Modifier,
    enabled: Boolean,
    disabledLabel: String? = null,
    matchedResults: Int? = null,
    onClick: () -> Unit,
) {
    // This is also true when disabledLabel is null, since null never equals the resource string,
    // so a disabled button then keeps a black border and text instead of grey.
    val isDisabledLabelDifferent = disabledLabel != stringResource(R.string.btn_apply_filter)
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(55.dp)
            .padding(start = 2.dp, end = 2.dp, bottom = 5.dp)
            .border(
                width = 1.dp,
                shape = RoundedCornerShape(2.dp),
                color = colorResource(
                    id = if (enabled || isDisabledLabelDifferent) {
                        R.color.black
                    } else {
                        R.color.grey1
                    },
                ),
            ),
        enabled = enabled,
        shape = RoundedCornerShape(0.dp),
        colors = if (enabled) {
            ButtonDefaults.buttonColors(
                backgroundColor = colorResource(R.color.black),
            )
        } else {
            ButtonDefaults.buttonColors(
                disabledBackgroundColor = colorResource(R.color.White),
            )
        }
    ) {
        // With enabled true and matchedResults 3, the second branch runs, and 3 fills the plural
        // resource as both quantity and format argument.
        val textLabel = if (enabled && matchedResults == null) {
            stringResource(R.string.btn_apply_filter)
        } else if (matchedResults != null && enabled) {
            pluralStringResource(
                R.plurals.btn_apply_filter_price,
                matchedResults,
                matchedResults
            )
        } else {
            // Every disabled state lands here, even when a count is given, and "N/A" shows if no
            // disabled label was passed.
            disabledLabel ?: "N/A"
        }
        Text(
            text = textLabel,
            color = if (enabled) {
                // Text color follows the border rule: white on the black fill, black for a
                // distinct disabled label, grey otherwise.
                colorResource(R.color.White)
            } else if (isDisabledLabelDifferent) {
                colorResource(R.color.black)
            } else {
                colorResource(R.color.grey1)
            },
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
