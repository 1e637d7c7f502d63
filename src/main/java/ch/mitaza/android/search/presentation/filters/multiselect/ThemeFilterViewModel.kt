/*
 * Builds and edits the theme filter options for a multi-select screen, backed by a
 * SearchInteractor. Reading filters rebuilds the list from the interactor's available and applied
 * filters, caches the domain group and stores a snapshot in appliedFilters. The toggle handlers
 * edit _filters and set canApplySelectedFilters by comparing against that snapshot. applyFilters
 * maps the chosen UI ids back to the cached domain group, so it does nothing until filters has
 * been read.
 */
package ch.mitaza.android.search.presentation.filters.multiselect

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import ch.mitaza.android.search.domain.AvailableFilterGroup
import ch.mitaza.android.search.domain.Filter
import ch.mitaza.android.search.domain.SearchInteractor
import ch.mitaza.android.search.presentation.filters.common.NoMatchesLastComparator
import ch.mitaza.android.search.presentation.filters.common.UIFilter

class ThemeFilterViewModel(searchInteractor: SearchInteractor):
    MultiSelectViewModel(searchInteractor) {

    /**
     * Set on each extractFilters call, possibly to null; applyFilters reads it to turn UI ids back
     * into domain filters.
     */
    private var domainFilters: AvailableFilterGroup<Filter.ThemeFilter>? = null
    /**
     * Snapshot of the list as last rebuilt; the toggle handlers compare the edited list against it
     * to decide whether anything changed.
     */
    private var appliedFilters: List<UIFilter> = emptyList()

    private val _filters: MutableState<List<UIFilter>> = mutableStateOf(emptyList())
    /**
     * Each read rebuilds the list and clears canApplySelectedFilters, so toggles made since the
     * last read are replaced by the interactor's applied state.
     */
    override val filters: MutableState<List<UIFilter>>
        get() {
            updateUiFilters()

            return _filters
        }

    override val canApplySelectedFilters = mutableStateOf(false)
    override val title: String
        get() = searchInteractor.filters.availableFilters.themeFilters?.label ?: ""

    private fun extractFilters(): List<UIFilter> {
        val availableFilters = searchInteractor.filters.availableFilters
        val appliedFilters = searchInteractor.filters.appliedFilters
        // Results with theme filters left out, so each count shows what a theme would match given
        // only the other active filters.
        val result = searchInteractor.currentSearchResultsExcluding(Filter.ThemeFilter::class.java)

        val filterGroup: AvailableFilterGroup<Filter.ThemeFilter>? = availableFilters.themeFilters

        domainFilters = filterGroup
        if (filterGroup == null) {
            return emptyList()
        }

        val filters: List<Filter.ThemeFilter> = filterGroup.filters ?: return emptyList()

        return filters
            .map { filter ->
                val size = searchInteractor.countSearchResultsMatching(result, filter)
                UIFilter(
                    id = filter.id,
                    name = filter.name,
                    header = null,
                    totalNum = size.toString(),
                    isSelected = appliedFilters.any { it is Filter.ThemeFilter && it.id == filter.id }
                )
            }
            .sortedBy { it.name.lowercase() }
            .sortedWith(NoMatchesLastComparator())
    }

    private fun updateUiFilters() {
        val uiFilters = extractFilters()
        appliedFilters = uiFilters
        _filters.value = uiFilters
        canApplySelectedFilters.value = false
    }

    override fun resetFilters() {
        searchInteractor.clearFilters { it is Filter.ThemeFilter }
        updateUiFilters()
    }

    override fun applyFilters(filters: List<UIFilter>) {
        val group = domainFilters ?: return
        val selectedFilters = group.filters ?: return
        val filtersToApply = selectedFilters.filter { filter ->
            filters.any { selected -> selected.id == filter.id }
        }
        // Clearing every theme filter first drops themes that were unticked, not just adds the
        // newly ticked ones.
        searchInteractor.clearFilters { it is Filter.ThemeFilter }
        searchInteractor.applyFilters(filtersToApply)
    }

    override fun onFilterChanged(selected: Boolean, filter: UIFilter) {
        val index = _filters.value.indexOfFirst { it.id == filter.id }
        _filters.value = _filters.value.toMutableList().apply {
            this[index] = UIFilter(
                id = filter.id,
                name = filter.name,
                header = filter.header,
                totalNum = filter.totalNum,
                isSelected = selected
            )
        }

        canApplySelectedFilters.value = appliedFilters != _filters.value
    }

    override fun onAllSelected(selected: Boolean) {
        _filters.value = _filters.value.map { filter ->
            UIFilter(
                id = filter.id,
                name = filter.name,
                header = filter.header,
                totalNum = filter.totalNum,
                // unavailable filters keep their current selection
                isSelected = if (!filter.isAvailable()) filter.isSelected else selected
            )
        }

        canApplySelectedFilters.value = appliedFilters != _filters.value
    }
}
