/*
 * Shows a circular progress indicator, tinted from a colour resource and centred horizontally at
 * the top of a full-width row, or draws nothing when hidden.
 */
package ch.mitaza.android.presentation.myaccount

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import ch.mystore.android.R

@Composable
fun ProgressBar(isDisplayed: Boolean) {
    // When false, the composable emits no layout at all, so the row takes no space in the parent
    // Box.
    if (isDisplayed) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(50.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            CircularProgressIndicator(
                color = colorResource(R.color.dein_deal_red)
            )
        }
    }
}
