/*
 * Holds one shared composable lambda that draws the outlined share icon, with "share" as its
 * content description.
 */
package ch.mitaza.android.search.presentation.results

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.runtime.Composable

object ComposableSingletonsSearchResultsScreenKt {
  internal val lambda1: @Composable () -> Unit = {
    Icon(
          imageVector = Icons.Outlined.Share,
          contentDescription = "share",
        )
  }
}
