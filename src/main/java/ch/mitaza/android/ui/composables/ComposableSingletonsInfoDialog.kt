/*
 * Provides one shared composable lambda for an OK button label inside a RowScope. It is built once
 * with the object and wrapped by composableLambdaInstance.
 */
package ch.mitaza.android.ui.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

import ch.mystore.android.R

object ComposableSingletonsInfoDialogKt {
  // OK button label
  @Suppress("ObjectPropertyName", "UNCHECKED_CAST")
  internal var lambda_1: @Composable RowScope.() -> Unit = run {
    val content: @Composable RowScope.() -> Unit = {
      Text(
        text = stringResource(id = android.R.string.ok),
        color = colorResource(id = R.color.deindealtheme_color)
      )
    }
    composableLambdaInstance(
      key = 511336290,
      tracked = false,
      block = content
    ) as @Composable RowScope.() -> Unit
  }
}
