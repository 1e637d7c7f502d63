/*
 * Builds a full-width Compose dialog for requesting password recovery, with a title, an email
 * field, and cancel and confirm actions. DisplayForgotPasswordDialog wraps DialogContent in a
 * Dialog, turning a null email into an empty string and treating an outside dismissal as cancel.
 * DialogContent keeps its own copy of the typed email and an error-message state, and forwards
 * each edit to the caller. Confirm runs isEmailValid, which stores the FormUtils.checkEmail result
 * as the visible error, and okOnClick runs only when that result is null.
 */
package ch.mitaza.android.presentation.loginregister.login.view

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import ch.mitaza.android.presentation.loginregister.main.view.EmailInput
import ch.mitaza.android.util.FormUtils
import ch.mystore.android.R

@Composable
fun DialogContent(
    prefilledEmail: String,
    onEmailChanged: (String) -> Unit,
    okOnClick: () -> Unit,
    cancelOnClick: () -> Unit
) {
    val context = LocalContext.current
    // remember has no keys, so prefilledEmail is read only on the first composition. A later
    // change to the argument does not reset this value, and it is the value that confirm
    // validates.
    var email by remember { mutableStateOf(prefilledEmail) }
    // Null means no error is shown. Only isEmailValid sets this state, so an error appears after a
    // confirm press and stays while typing until the next confirm.
    val emailError = remember { mutableStateOf<String?>(null) }
    Column(
        modifier = Modifier
            .padding(start = 20.dp, end = 20.dp)
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = R.string.password_recovery_dialog_title),
                modifier = Modifier.padding(
                    start = 20.dp,
                    top = 20.dp,
                    end = 10.dp,
                    bottom = 10.dp
                ),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // The handler updates the local email before forwarding it, so the confirm check always
        // sees the latest text rather than the prefilled value.
        EmailInput(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp, bottom = 20.dp)
                .focusable(),
            prefilledEmail = prefilledEmail,
            onEmailChanged = {
                email = it
                onEmailChanged(it)
            },
            errorMessage = emailError.value
        )
        // OK button + Dismiss button
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // Cancel calls the callback directly, with no validation and no change to the error
            // state.
            Row(
                modifier = Modifier.clickable(onClick = { cancelOnClick() }),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_cancel_icon),
                    contentDescription = null,
                    modifier = Modifier
                        .height(30.dp)
                        .width(30.dp)
                )
                Text(
                    text = stringResource(id = R.string.cancel_button_label).uppercase(),
                    fontWeight = FontWeight.Bold
                )
            }
            // Padding on an empty Spacer applies to every side, so 15.dp gives a 30dp gap between
            // the two buttons.
            Spacer(modifier = Modifier.padding(15.dp))
            // okOnClick fires only when isEmailValid returns true. Otherwise the message written
            // into emailError recomposes the field with the error, and the dialog stays open.
            Row(
                modifier = Modifier
                    .padding(end = 20.dp)
                    .clickable(onClick = {
                        if (isEmailValid(
                                context = context,
                                emailError = emailError,
                                email = email
                            )
                        ) {
                            okOnClick()
                        }
                    }),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_confirm_icon),
                    contentDescription = null,
                    modifier = Modifier
                        .height(30.dp)
                        .width(30.dp),
                    tint = colorResource(id = R.color.deindealtheme_color)
                )
                Text(
                    text = stringResource(id = R.string.ok_button_label).uppercase(),
                    color = colorResource(id = R.color.deindealtheme_color),
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // Padding of 5.dp on all sides leaves 10dp of space below the buttons.
        Spacer(modifier = Modifier.padding(5.dp))
    }
}

@Composable
fun DisplayForgotPasswordDialog(
    prefilledEmail: String?,
    onEmailChanged: (String) -> Unit,
    okOnClick: () -> Unit,
    cancelOnClick: () -> Unit
) {
    // A back press or a tap outside goes through onDismissRequest and is handled the same as
    // cancel. Turning off the platform default width lets the column, with its 20dp side padding,
    // set the dialog width.
    Dialog(
        onDismissRequest = { cancelOnClick() },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // A null email becomes an empty string, so the field starts blank instead of failing on a
        // missing value.
        DialogContent(prefilledEmail ?: "", onEmailChanged, okOnClick, cancelOnClick)
    }
}

/**
 * Calling this also updates the displayed error as a side effect. For example, an invalid address
 * makes checkEmail return a message, which is shown, and the function returns false. A valid
 * address returns null, which clears any earlier error, and the function returns true.
 */
fun isEmailValid(
    context: Context,
    emailError: MutableState<String?>,
    email: String
): Boolean {
    emailError.value = FormUtils.checkEmail(context, email)
    return emailError.value == null
}
