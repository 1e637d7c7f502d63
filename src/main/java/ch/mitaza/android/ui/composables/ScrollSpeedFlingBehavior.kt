/*
 * Runs a fling as a decay animation from 0 at the clamped velocity. Each frame's change in value
 * is passed to scrollBy. The method returns the velocity left when the animation ends.
 */
package ch.mitaza.android.ui.composables

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.animateDecay
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollScope
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Fling behavior that caps the initial velocity and decays the scroll with [flingDecay]
 */
internal class ScrollSpeedFlingBehavior(private val flingDecay: DecayAnimationSpec<Float>) : FlingBehavior {

    override suspend fun ScrollScope.performFling(initialVelocity: Float): Float {
        // Clamps the speed to ±10000, so 15000 becomes 10000 and -12000 becomes -10000.
        val velocity = if (initialVelocity > 0) min(initialVelocity, 10000f) else max(initialVelocity, -10000f)
        // At speeds of 1 or less, nothing is animated and the velocity is returned unchanged.
        return if (abs(velocity) > 1f) {
            var velocityLeft = velocity
            var lastValue = 0f
            AnimationState(
                initialValue = 0f, initialVelocity = velocity
            ).animateDecay(flingDecay) {
                // value is the total distance since the start, so subtracting lastValue gives only
                // this frame's step.
                val delta = value - lastValue
                val consumed = scrollBy(delta)
                lastValue = value
                velocityLeft = this.velocity
                // Stop once the scroll can no longer consume the delta
                if (abs(delta - consumed) > 0.5f) this.cancelAnimation()
            }
            velocityLeft
        } else {
            velocity
        }
    }

    companion object
}
