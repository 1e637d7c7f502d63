/*
 * Holds one shared composable lambda that draws an indeterminate circular progress spinner
 * centered in a 100 dp square box. The lambda is built once, when the object is initialized, so
 * every read of lambda_1 returns the same instance.
 */
package ch.mitaza.android.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import ch.mystore.android.R

object `ComposableSingletons$CircularIndeterminateProgressBarKt` {
  // Shared composable lambda instance, registered under a fixed key
  @Suppress("ObjectPropertyName", "UNCHECKED_CAST")
  internal var lambda_1: @Composable () -> Unit = run {
    val content: @Composable () -> Unit = {
      Box(modifier = Modifier.size(size = 100.0.dp), contentAlignment = Alignment.Center) {
        // No size or stroke width is passed, so the spinner keeps the library defaults inside the
        // larger box, over a transparent background.
        CircularProgressIndicator(
          modifier = Modifier.background(
            color = Color.Transparent
          ),
          color = colorResource(id = R.color.deindealtheme_color)
        )
      }
    }
    // The cast restores the plain function type, since composableLambdaInstance returns a
    // ComposableLambda wrapper.
    composableLambdaInstance(
      key = 1210647748,
      tracked = false,
      block = content
    ) as @Composable () -> Unit
  }
}
