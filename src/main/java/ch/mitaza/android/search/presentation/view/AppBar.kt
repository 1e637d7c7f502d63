/*
 * Draws a fixed-height red top bar with a back button, a one-line title and two optional trailing
 * actions. Each button only reports clicks through the caller's callbacks, and the select-all
 * state comes in from the caller, so the bar holds no state of its own.
 */
package ch.mitaza.android.search.presentation.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ch.mitaza.android.ui.composables.Colors
import ch.mitaza.android.ui.composables.Dimens

/**
 * The reset button needs both a non-null callback and the flag set, while the select-all button
 * appears whenever its callback is given.
 */
@Composable
fun AppBar(
    text: String,
    onBackClick: () -> Unit,
    onResetClick: (() -> Unit)? = null,
    enableClearFiltersBtn: Boolean? = null,
    isSelectAll: Boolean = false,
    onSelectAll: ((isSelect: Boolean) -> Unit)? = null,
) {
    // The focus manager is read during composition so the back click handler below can use it
    // later.
    val focusManager = LocalFocusManager.current

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        color = Colors.red1,
        elevation = AppBarDefaults.TopAppBarElevation
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = {
                    focusManager.clearFocus()
                    onBackClick()
                },
                modifier = Modifier.padding(start = Dimens.defaultPadding),
            ) {
                Icon(
                    painter = painterResource(id = ch.mystore.android.R.drawable.ic_navigate_back),
                    contentDescription = "back",
                    tint = Colors.white
                )
            }

            // Weight 1 lets the title take all width left over by the buttons, which pushes the
            // optional buttons to the end of the row.
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                color = Color.White,
                fontSize = 18.sp,
                maxLines = 1,
            )

            // A null flag hides the button just like false, because only an exact true passes this
            // check.
            if (enableClearFiltersBtn == true && onResetClick != null) {
                IconButton(onClick = onResetClick) {
                    Icon(
                        painter = painterResource(id = ch.mystore.android.R.drawable.ic_clear_filters),
                        contentDescription = "reset",
                        tint = Colors.white
                    )
                }
            }

            if (onSelectAll != null) {
                IconButton(
                    onClick = { onSelectAll(!isSelectAll) }
                ) {
                    val iconId = if (isSelectAll) ch.mystore.android.R.drawable.ic_select_all_checked
                    else ch.mystore.android.R.drawable.ic_select_all_unchecked

                    Icon(
                        painter = painterResource(id = iconId),
                        contentDescription = "select all",
                        tint = Color.White
                    )
                }
            }
        }
    }
}
