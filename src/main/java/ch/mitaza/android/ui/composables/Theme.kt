/*
 * Wraps screen content in a MaterialTheme using a red-based light palette, inside a full-size
 * white Box, and passes the progress bar flag down to a composable drawn over that content.
 */
package ch.mitaza.android.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

private val LightThemeColors = lightColors(
    primary = Colors.red1,
    primaryVariant = Colors.red2
)

@Composable
fun AppTheme(
    displayProgressBar: Boolean,
    content: @Composable() () -> Unit
) {
    MaterialTheme(
        colors = LightThemeColors
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.White)
        ) {
            content()
            // Box stacks its children in call order, so the progress bar added after content is
            // drawn above it.
            CircularIndeterminateProgressBar(displayProgressBar)
        }
    }
}
