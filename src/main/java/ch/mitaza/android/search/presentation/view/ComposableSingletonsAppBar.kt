/*
 * Holds two white icon lambdas for an app bar, a back arrow and a refresh icon, in fields of one
 * singleton object so each lambda is built once and the same instance is shared wherever the field
 * is read.
 */
package ch.mitaza.android.search.presentation.view

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color

@Suppress("ktlint")
internal object ComposableSingletonsAppBarKt {
    @JvmField
    val lambda1 = composableLambdaInstance(-496107063, false, @Composable {
        Icon(
            Icons.Filled.ArrowBack,
            contentDescription = "back",
            tint = Color.White
        )
    })

    /**
     * Icons.Default is the same icon set as Icons.Filled, so this draws the filled refresh glyph,
     * labelled reset for accessibility.
     */
    @JvmField
    val lambda2 = composableLambdaInstance(1994029783, false, @Composable {
        Icon(
            Icons.Default.Refresh,
            contentDescription = "reset",
            tint = Color.White
        )
    })
}
