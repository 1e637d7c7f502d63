/*
 * Shows a message in an alert dialog where each email address in the text is underlined, colored
 * with mitaza_red_new, and opens a mailto URI when tapped. getEmailAddressesInString collects the
 * matches of the platform email pattern in text order. The dialog body styles each match's range
 * and tags it with an "email" string annotation. The click handler then reads that annotation at
 * the tapped offset and passes its URI to the UriHandler.
 */
package ch.mitaza.android.ui.composables

import android.util.Patterns
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import ch.mystore.android.R

@Composable
fun InfoDialog(message: String, onOkClick: () -> Unit) {
    // Dismissing the dialog and pressing OK both call onOkClick, so the caller has no separate
    // dismiss callback.
    AlertDialog(
        onDismissRequest = { onOkClick() },
        confirmButton = { TextButton(onClick = { onOkClick() }) { Text(text = stringResource(id = android.R.string.ok)) } },
        text = {
            val emailHighlightedText = buildAnnotatedString {
                append(message)
                val spanStyle = SpanStyle(
                    textDecoration = TextDecoration.Underline,
                    color = colorResource(R.color.mitaza_red_new)
                )

                var searchFrom = 0
                getEmailAddressesInString(message).forEach {
                    // indexOf searches from the end of the previous match, so each match is styled
                    // at its own occurrence.
                    val start = message.indexOf(it, searchFrom)
                    val end = start + it.length
                    searchFrom = end
                    addStyle(
                        style = spanStyle,
                        start = start,
                        end = end
                    )
                    // The annotation spans exactly the styled range, so only taps on underlined
                    // text resolve to a mailto URI.
                    addStringAnnotation(
                        tag = "email",
                        annotation = "mailto:$it",
                        start = start,
                        end = end
                    )
                }
            }
            val uriHandler = LocalUriHandler.current
            ClickableText(
                text = emailHighlightedText,
                style = TextStyle(
                    color = colorResource(R.color.black),
                    fontSize = 16.sp
                ),
                onClick = { position ->
                    emailHighlightedText.getStringAnnotations(tag = "email", start = position, end = position).firstOrNull()?.let { annotation ->
                        uriHandler.openUri(annotation.item)
                    }
                }
            )
        },
    )
}

/**
 * Returns an empty list when no address matches, and keeps duplicates as separate entries.
 */
fun getEmailAddressesInString(text: String): List<String> = mutableListOf<String>().apply {
    val matcher = Patterns.EMAIL_ADDRESS.matcher(text)
    while (matcher.find()) add(matcher.group())
}
