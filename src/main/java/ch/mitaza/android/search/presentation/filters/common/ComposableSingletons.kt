/*
 * Keeps composable lambdas in singleton objects so that one instance is shared. The nested object
 * holds a 24dp close icon with 15dp padding and an empty content description.
 */
package ch.mitaza.android.search.presentation.filters.common

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsCommon {
  object CustomSearchViewKt {
    // Close icon shown in the custom search view
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
          Icons.Default.Close, "",
          Modifier.padding(15.dp).size(24.dp)
        )
    }
  }
}
