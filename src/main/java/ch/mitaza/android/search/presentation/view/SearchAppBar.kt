/*
 * Draws a red top bar with a back button, then either a live search text field or a read-only,
 * tappable summary of the current query, chosen by isEditable. The caller owns all state: edits
 * leave through onTextChange, the keyboard's search action through onSearch, and taps on the
 * summary through onSearchClick, so the bar changes only when the caller passes updated values
 * back in.
 */
package ch.mitaza.android.search.presentation.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import ch.mitaza.android.ui.composables.Colors
import ch.mitaza.android.ui.composables.Dimens

/**
 * Stateless text field that shows the value it is given and reports every keystroke through
 * onTextChange, so typed text appears only once the caller writes the new value back.
 */
@Composable
private fun EditableSearch(
    value: TextFieldValue,
    onTextChange: (TextFieldValue) -> Unit,
    onSearch: (TextFieldValue) -> Unit,
    focusRequester: FocusRequester
) {
    // The Search IME action hands onSearch the value from the latest composition, which is the
    // caller's current state and not a copy held by the field.
    TextField(value = value,
        onValueChange = onTextChange,
        modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester),
        textStyle = TextStyle(fontSize = MaterialTheme.typography.subtitle1.fontSize),
        placeholder = { Text("Search") },
        trailingIcon = {
            if (value.text.isNotEmpty()) {
                // Clearing uses the same onTextChange path as typing, with an empty value that
                // also resets cursor and selection; once stored, the text is empty and this button
                // is no longer composed.
                IconButton(onClick = {
                    onTextChange(
                        TextFieldValue("")
                    )
                }) {
                    Icon(Icons.Default.Close, null)
                }
            }
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch(value) }),
        singleLine = true,
        colors = TextFieldDefaults.textFieldColors(
            textColor = Color.White,
            backgroundColor = Color.Transparent,
            cursorColor = Color.White
        )
    )
}

/**
 * The whole row is the click target, and neither icon has its own handler, so taps on the text or
 * on either icon all reach onSearchClick.
 */
@Composable
private fun NonEditableSearch(
    text: String,
    onSearchClick: () -> Unit
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onSearchClick() }
    ) {
        // weight(1f) gives the text the width left after the two fixed icons, and maxLines = 1
        // keeps a long query from growing the row.
        Text(
            text = text,
            color = Color.White,
            fontSize = MaterialTheme.typography.subtitle1.fontSize,
            maxLines = 1,
            modifier = Modifier
                .weight(1f)
                .padding(start = 16.dp)
        )
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = "Search Icon",
            modifier = Modifier.padding(8.dp),
            tint = Color.White
        )
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Close Icon",
            modifier = Modifier.padding(8.dp),
            tint = Color.White
        )
    }
}

/**
 * focusRequester is attached to the text field only when isEditable is true.
 */
@Composable
fun SearchAppBar(
    textFieldValue: TextFieldValue,
    onTextChange: (TextFieldValue) -> Unit,
    onSearch: (TextFieldValue) -> Unit,
    onBackClicked: () -> Unit,
    isEditable: Boolean = true,
    onSearchClick: (() -> Unit)? = null,
    focusRequester: FocusRequester
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        color = Colors.red1,
        elevation = AppBarDefaults.TopAppBarElevation,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = onBackClicked,
                modifier = Modifier.padding(start = Dimens.defaultPadding)
            ) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "Back",
                    tint = Color.White
                )
            }
            if (isEditable) {
                EditableSearch(
                    value = textFieldValue,
                    onTextChange = onTextChange,
                    onSearch = onSearch,
                    focusRequester = focusRequester
                )
            } else {
                // In read-only mode onSearchClick must be non-null, because a null value makes the
                // !! throw NullPointerException during composition.
                NonEditableSearch(
                    text = textFieldValue.text, onSearchClick = onSearchClick!!
                )
            }
        }
    }
}
