/*
 * Builds a FlingBehavior with spline-based decay and a capped fling speed, remembered across
 * recompositions.
 */
package ch.mitaza.android.ui.composables

import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Remembers a [FlingBehavior] whose fling velocity is capped
 */
@Composable
fun maxScrollFlingBehavior(): FlingBehavior {
    val flingSpec = rememberSplineBasedDecay<Float>()
    // Keyed on the decay spec, so a new behavior is created only when the spec changes.
    return remember(flingSpec) {
        ScrollSpeedFlingBehavior(flingSpec)
    }
}
