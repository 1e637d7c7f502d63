/*
 * Picks the apply-filter button label: a plural string with the selected-filter count, or a fixed
 * no-selection text.
 */
package ch.mitaza.android.search.presentation.filters

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import ch.mystore.android.R

@Composable
fun formatSelectedFilters(itemsCount: Int?): String {
    // Null and zero both give the no-selection text. For 3, the count picks the plural form and
    // also fills its placeholder.
    return if (itemsCount != null && itemsCount != 0) {
        LocalContext.current.resources.getQuantityString(
            R.plurals.btn_apply_filter_with_selection,
            itemsCount,
            itemsCount
        )
    } else {
        stringResource(R.string.btn_apply_filter_no_selection)
    }
}
