/*
 * Renders a full-width, single-line outlined text field for filtering. Its text lives in a
 * MutableState owned by the caller, so the caller can read the query and also sees every edit. The
 * trailing icon is a clear button while the state holds text and a search glyph while it is empty.
 * The keyboard's Done action drops focus.
 */
package ch.mitaza.android.search.presentation.filters.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ch.mystore.android.R

@Composable
fun FilterSearchView(textLabel : String, state : MutableState<TextFieldValue>) {

    // Read during composition so the keyboard action lambda below can clear focus later.
    val focusManager = LocalFocusManager.current
    // The field only displays state.value, so typed text appears only because onValueChange writes
    // each new value back into the shared state.
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp)
        ,
        textStyle = TextStyle(color = Color.Black, fontSize = 18.sp),
        label = { Text(text = textLabel) },
        trailingIcon = {
            if (state.value != TextFieldValue("")) {
                // Shown only while the state differs from an empty TextFieldValue. Tapping it
                // resets the state, which recomposes the field with the search icon instead.
                IconButton(
                    onClick = {
                        state.value = TextFieldValue("")
                    }
                ) {
                    Icon(Icons.Default.Close, "Clear")
                }
            } else {
                // Shown when the field is empty. It has no click handler, so it only marks the
                // field as a search input.
                Icon(Icons.Default.Search, "", Modifier.padding(15.dp).size(24.dp))
            }
        },

        singleLine = true,
        shape = RectangleShape,
        colors = TextFieldDefaults.textFieldColors(
                textColor = Color.White,
                cursorColor = colorResource(id = R.color.dein_deal_red),
                trailingIconColor = Color.Gray,
                backgroundColor = colorResource(id = R.color.pf_white),
                focusedIndicatorColor = colorResource(id = R.color.dein_deal_red),
                unfocusedIndicatorColor = colorResource(id = R.color.grey1),
                disabledIndicatorColor = colorResource(id = R.color.grey1)
        ),
        keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(onAny = {
            focusManager.clearFocus()
        }),
)
}
