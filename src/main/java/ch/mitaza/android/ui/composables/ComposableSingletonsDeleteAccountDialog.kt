/*
 * Supplies two shared composable lambdas used as dialog button content inside a RowScope: a cancel
 * label and a delete label. Both are uppercased and drawn at weight 700. The cancel label is black
 * and the delete label uses a separate color resource, which sets the two actions apart. Each is
 * built once with the object and wrapped by composableLambdaInstance under its own key.
 */
package ch.mitaza.android.ui.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import java.util.Locale

import ch.mystore.android.R

object ComposableSingletonsDeleteAccountDialogKt {
  // Cancel button label
  @Suppress("ObjectPropertyName", "UNCHECKED_CAST")
  internal var lambda_1: @Composable RowScope.() -> Unit = run {
    val content: @Composable RowScope.() -> Unit = {
      Text(
        text = stringResource(id = R.string.cancel_button_label).uppercase(
          locale = Locale.ROOT
        ),
        fontWeight = FontWeight(weight = 700),
        color = colorResource(id = R.color.black)
      )
    }
    composableLambdaInstance(
      key = 1568500327,
      tracked = false,
      block = content
    ) as @Composable RowScope.() -> Unit
  }

  // Delete button label
  @Suppress("ObjectPropertyName", "UNCHECKED_CAST")
  internal var lambda_2: @Composable RowScope.() -> Unit = run {
    val content: @Composable RowScope.() -> Unit = {
      Text(
        text = stringResource(id = R.string.delete_label).uppercase(
          locale = Locale.ROOT
        ),
        fontWeight = FontWeight(weight = 700),
        color = colorResource(id = R.color.deindealtheme_color)
      )
    }
    composableLambdaInstance(
      key = -1132867504,
      tracked = false,
      block = content
    ) as @Composable RowScope.() -> Unit
  }
}
