/*
 * Declares what a multi-select filter screen needs: a title, an observable filter list, an
 * apply-enabled flag and the select, reset and apply actions.
 */
package ch.mitaza.android.search.presentation.filters.multiselect

import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModel
import ch.mitaza.android.search.domain.SearchInteractor
import ch.mitaza.android.search.presentation.filters.common.UIFilter

abstract class MultiSelectViewModel(
    val searchInteractor: SearchInteractor
) : ViewModel() {

    abstract val title: String

    /**
     * The screen reads this state's value, so a subclass must assign a new value for changes to
     * appear.
     */
    abstract val filters: MutableState<List<UIFilter>>

    abstract val canApplySelectedFilters: MutableState<Boolean>

    abstract fun applyFilters(selectedFilters: List<UIFilter>)

    abstract fun onAllSelected(selected: Boolean)

    abstract fun onFilterChanged(isSelected: Boolean, uiFilter: UIFilter)

    abstract fun resetFilters()
}
