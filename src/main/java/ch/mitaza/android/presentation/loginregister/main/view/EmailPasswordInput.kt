/*
 * Email and password text fields for the login and registration screens, built on Material
 * TextField. Each field keeps its typed text in remembered local state and reports every change to
 * the caller through a callback. An error message or a strength level only changes colors and adds
 * hint text under the field. PasswordInputWithRules also lists password policy rules two to a row,
 * and PasswordPolicyRule draws one rule.
 */
package ch.mitaza.android.presentation.loginregister.main.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ch.mitaza.android.presentation.customviews.password.PolicyRulesAdapterData
import ch.mitaza.android.presentation.customviews.password.StrengthLevel
import ch.mystore.android.R

/**
 * Email field whose accent color switches to the theme error color whenever errorMessage is
 * non-null, with the message shown below the field.
 */
@Composable
fun EmailInput(
    modifier: Modifier = Modifier,
    prefilledEmail: String?,
    onEmailChanged: (String) -> Unit,
    errorMessage: String? = null,
    onNext: ((String) -> Unit)? = null
) {
    // prefilledEmail is read only when the state is first created, so a later change to it does
    // not replace text already in the field; null starts the field empty.
    var email by remember { mutableStateOf(prefilledEmail ?: "") }
    val focusColor = if (errorMessage != null) {
        MaterialTheme.colors.error
    } else {
        colorResource(id = R.color.deindealtheme_color)
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The local state is updated before the callback so the field shows the new text even if
        // the caller ignores it.
        TextField(
            value = email,
            onValueChange = {
                email = it
                onEmailChanged(it)
            },
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(fontSize = 18.sp),
            label = { Text(text = "Email") },
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Color.Transparent,
                cursorColor = focusColor,
                focusedIndicatorColor = focusColor,
                focusedLabelColor = focusColor,
                unfocusedLabelColor = Color.LightGray
            ),
            isError = errorMessage != null,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(
                onNext = {
                    onNext?.invoke(email)
                }
            ),
            singleLine = true,
            maxLines = 1,
        )
        if (errorMessage != null) {
            Text(
                text = errorMessage,
                modifier = Modifier.padding(8.dp),
                color = focusColor,
                fontSize = 12.sp
            )
        }
    }
}
/**
 * Password field with a show/hide toggle; the text always starts empty and is reported to the
 * caller on each edit.
 */
@Composable
fun PasswordInputView(
    modifier: Modifier = Modifier,
    onPasswordChanged: (String) -> Unit,
    errorMessage: String? = null,
    onNext: ((String) -> Unit)? = null,
    onDone: (() -> Unit)? = null
) {
    var password by remember { mutableStateOf("") }
    // Starts hidden; the trailing icon flips this flag, which switches both the masking and the
    // icon.
    var passwordVisible by remember { mutableStateOf(false) }
    val focusColor = if (errorMessage != null) {
        MaterialTheme.colors.error
    } else {
        colorResource(id = R.color.deindealtheme_color)
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TextField(
            value = password,
            onValueChange = {
                password = it
                onPasswordChanged(it)
            },
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(fontSize = 18.sp),
            label = { Text(text = "Password") },
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Color.Transparent,
                cursorColor = focusColor,
                focusedIndicatorColor = focusColor,
                focusedLabelColor = focusColor,
                unfocusedLabelColor = Color.LightGray
            ),
            isError = errorMessage != null,
            visualTransformation = if (passwordVisible) {
                VisualTransformation.None
            } else {
                PasswordVisualTransformation()
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = { onDone?.invoke() },
                onNext = { onNext?.invoke(password) }
            ),
            trailingIcon = {
                val image = if (passwordVisible)
                    Icons.Filled.VisibilityOff
                else Icons.Filled.Visibility
                IconButton(onClick = { passwordVisible = !passwordVisible }) {
                    Icon(imageVector = image, contentDescription = "")
                }
            }
        )
        if (errorMessage != null) {
            Text(
                text = errorMessage,
                modifier = Modifier.padding(8.dp),
                color = focusColor,
                fontSize = 12.sp
            )
        }
    }
}
/**
 * Password field driven by strength feedback: level sets the accent color and a label under the
 * field, and list supplies the policy rules shown below it.
 */
@Composable
fun PasswordInputWithRules(
    modifier: Modifier = Modifier,
    level:StrengthLevel?,
    list:List<PolicyRulesAdapterData>?,
    onPasswordChanged: (String) -> Unit,
    focusRequester: FocusRequester,
    onDone: (() -> Unit)? = null
) {
    var password by remember { mutableStateOf("") }
    var passwordVisible by remember { mutableStateOf(false) }

    // The field is in error while any required rule is unchecked; a null list means no error, and
    // so does a list whose rules are all optional or checked.
    val hasError = list?.any { it.isRequired && !it.isChecked } ?: false
    val focusColor = if (level != null) {
        // gaugeColor is parsed with android.graphics.Color.parseColor, which throws
        // IllegalArgumentException if the string is not a color it can read.
        Color(android.graphics.Color.parseColor(level.gaugeColor))
    } else {
        colorResource(id = R.color.deindealtheme_color)
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TextField(
            value = password,
            onValueChange = {
                password = it
                onPasswordChanged(it)
            },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
            textStyle = TextStyle(fontSize = 18.sp),
            label = { Text(text = "Password") },
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Color.Transparent,
                cursorColor = focusColor,
                focusedIndicatorColor = focusColor,
                focusedLabelColor = focusColor,
                unfocusedLabelColor = Color.LightGray
            ),
            isError = hasError,
            visualTransformation = if (passwordVisible) {
                VisualTransformation.None
            } else {
                PasswordVisualTransformation()
            },
            keyboardOptions = if (passwordVisible) {
                KeyboardOptions(imeAction = ImeAction.Done)
            } else {
                KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done
                )
            },
            keyboardActions = KeyboardActions(
                onDone = { onDone?.invoke() }
            ),
            trailingIcon = {
                val image = if (passwordVisible)
                    Icons.Filled.VisibilityOff
                else Icons.Filled.Visibility
                IconButton(onClick = { passwordVisible = !passwordVisible }) {
                    Icon(imageVector = image, contentDescription = "")
                }
            }
        )
            // The strength label is drawn only when a level is given, in that level's own label
            // color.
            level?.let {
                Text(
                    text = it.label,
                    modifier = Modifier.padding(8.dp),
                    color = Color(android.graphics.Color.parseColor(it.labelColor)),
                    fontSize = 12.sp
                )
            }

        // Policy rules are shown two per row
        list?.let {
            // Steps through the rules two at a time. With 5 rules, i takes 0, 2 and 4, so rows
            // hold rules 0 and 1, then 2 and 3, then 4 alone, because getOrNull(5) returns null.
            for (i in it.indices step 2) {
                val firstRule = it[i]
                val secondRule = it.getOrNull(i + 1)
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Both cells use weight 1f, so two rules split the row evenly and a lone rule
                    // in the last row fills the whole width.
                    PasswordPolicyRule(
                        Modifier.weight(1f),
                        firstRule
                    )
                    secondRule?.let {
                        PasswordPolicyRule(
                            Modifier.weight(1f),
                            it
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one policy rule as a checkmark and a label, both tinted by the rule's state.
 */
@Composable
fun PasswordPolicyRule(modifier: Modifier, policyRule: PolicyRulesAdapterData) {
    // The first matching branch wins: a required rule that is unchecked uses the red resource, any
    // checked rule uses the green one, and an optional unchecked rule uses the neutral text color.
    val textColor = if (!policyRule.isChecked && policyRule.isRequired) {
        colorResource(id = R.color.dein_deal_red)
    } else if (policyRule.isChecked) {
        colorResource(id = R.color.checked_strength_green)
    } else {
        colorResource(id = R.color.text_empty_screen)
    }
    Row(
        modifier = modifier.padding(4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_checkmark),
            contentDescription = null,
            tint = textColor
        )
        Text(
            text = policyRule.label,
            modifier = Modifier.padding(start = 4.dp),
            color = textColor,
        )
    }

}
