/*
 * Shows a material alert dialog with a bold title, a message body and one or two uppercase text
 * buttons aligned to the right edge. The caller supplies every label and callback, and the dialog
 * keeps no state of its own. A click or a dismiss only runs the matching callback, so the dialog
 * stays visible until the caller stops composing it.
 */
package ch.mitaza.android.presentation.loginregister.register.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ch.mystore.android.R

@Composable
fun EventDialog(
    title: String,
    message: String,
    positiveButtonTitle: String,
    onPositiveButtonClick: () -> Unit,
    negativeButtonTitle: String? = null,
    onNegativeButtonClick: (() -> Unit)? = null,
    onDismissRequest: (() -> Unit)? = null) {

    // A tap outside the dialog or a back press calls onDismissRequest only when one was passed;
    // when it is null the request is ignored and the dialog stays open.
    AlertDialog(
        onDismissRequest = {
            onDismissRequest?.invoke()
        },
        buttons = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // The negative button is composed only when its title is non-null. If the title is
                // set but onNegativeButtonClick is null, tapping the button does nothing. It comes
                // before the positive button, so with End arrangement the positive button ends up
                // rightmost.
                negativeButtonTitle?.let {
                    TextButton(
                        onClick = { onNegativeButtonClick?.invoke() }
                    ) {
                        Text(
                            text = it.uppercase(),
                            Modifier.padding(end = 20.dp, bottom = 20.dp),
                            color = colorResource(id = R.color.deindealtheme_color),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
                // The positive button is always shown and its callback is required.
                TextButton(
                    onClick = { onPositiveButtonClick.invoke() }
                ) {
                    Text(
                        text = positiveButtonTitle.uppercase(),
                        Modifier.padding(end = 20.dp, bottom = 20.dp),
                        color = colorResource(id = R.color.deindealtheme_color),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        },
        modifier = Modifier.fillMaxWidth(), // size of the dialog
        title = {
            Text(
                text = title,
                Modifier.padding(end = 16.dp),
                color = Color.Black,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Text(
                text = message,
                Modifier.padding(end = 16.dp),
                fontSize = 16.sp
            )
        }
    )
}
