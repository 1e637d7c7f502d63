/*
 * Shows a full-width confirmation dialog that warns about deleting the account for a given email,
 * with a cancel button and a continue button. DeleteAccountDialog wraps DialogContent, which
 * builds the warning text from a string resource. It bolds the text before the first line break,
 * found by extractTitle, and underlines and colors the email matches. Both buttons and any dismiss
 * request only invoke the caller's callbacks, so closing the dialog is left to the caller.
 */
package ch.mitaza.android.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import ch.mystore.android.R

@Composable
fun DeleteAccountDialog(
    userEmail: String,
    onDeleteClick: () -> Unit,
    cancelOnClick: () -> Unit
) {
    // Dismissing by back press or outside tap runs cancelOnClick, the same as the cancel button;
    // disabling the platform default width lets the content's own padding decide the dialog width.
    Dialog(
        onDismissRequest = cancelOnClick,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        DialogContent(
            userEmail = userEmail,
            onDeleteClick = onDeleteClick,
            cancelOnClick = cancelOnClick
        )
    }
}

@Composable
fun DialogContent(
    userEmail: String,
    onDeleteClick: () -> Unit,
    cancelOnClick: () -> Unit
) {
    // Padding comes before background, so the 20dp side margins stay outside the white area; the
    // vertical scroll keeps long warning text reachable on small screens.
    Column(
        modifier = Modifier
            .padding(start = 20.dp, end = 20.dp)
            .background(Color.White)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp)
        ) {
            // Define the text to be displayed
            val deleteAccountWarningText = stringResource(
                R.string.delete_account_warning, userEmail
            )

            // Create an AnnotatedString with a custom style
            val annotatedString = run {
                // Styles are added to the empty builder first and the text is appended afterwards;
                // the ranges are indices into the final text, so they are computed against
                // deleteAccountWarningText itself.
                val builder = AnnotatedString.Builder()

                val title = extractTitle(deleteAccountWarningText)
                title?.let {
                    // For "Delete account?\nBody", the title is "Delete account?" and characters 0
                    // to 15 become bold; with no line break, nothing is bolded.
                    builder.addStyle(style = SpanStyle(fontWeight = FontWeight.Bold), 0, it.length,)
                }

                val emails = getEmailAddressesInString(deleteAccountWarningText)
                emails.forEach { email ->
                    val startIndex = deleteAccountWarningText.indexOf(email)
                    val endIndex = startIndex + email.length
                    builder.addStyle(
                        style = SpanStyle(
                            color = colorResource(R.color.mitaza_red_new),
                            textDecoration = TextDecoration.Underline
                        ),
                        start = startIndex,
                        end = endIndex
                    )
                }
                // Appending after the styles keeps every range offset equal to its position in the
                // warning string.
                builder.append(deleteAccountWarningText)
                builder.toAnnotatedString()
            }

            Text(
                text = annotatedString,
                fontSize = 16.sp,
                modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 10.dp, bottom = 10.dp)
            )
        }

        Row(
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 25.dp, end = 20.dp, bottom = 10.dp)
        ) {
            TextButton(
                onClick = cancelOnClick,
                content = {
                    Text(
                        text = stringResource(R.string.remove_abort_btn),
                    )
                }
            )

            // The padding applies on every side, so the Spacer takes 30dp between the two buttons
            // and 30dp of height in the row.
            Spacer(Modifier.padding(15.dp))

            TextButton(
                onClick = onDeleteClick,
                content = {
                    Text(
                        text = stringResource(R.string.action_continue),
                    )
                }
            )
        }
    }
}

// Function to extract the title from the DeleteAccountDialog text
fun extractTitle(text: String): String? {
    // Check if the text contains a line break (\n)
    return if (text.contains('\n')) {
        // Split the text at the first line break
        val lines = text.split('\n', limit = 2)
        // The limit of 2 splits only at the first line break, so "A\nB\nC" yields "A"; a text
        // starting with a line break yields an empty title.
        lines[0] // Return the first line (title)
    } else {
        // If there's no line break, return null (no title found)
        null
    }
}
