/*
 * Backs a multi-select screen for delivery filters by keeping a local, editable copy of the
 * delivery options held by the SearchInteractor. Reading filters rebuilds that copy and snapshots
 * it, and each edit compares the list with the snapshot to set canApplySelectedFilters. Nothing
 * reaches the interactor until applyFilters or resetFilters runs.
 */
package ch.mitaza.android.search.presentation.filters.multiselect

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import ch.mitaza.android.search.domain.AvailableFilterGroup
import ch.mitaza.android.search.domain.Filter
import ch.mitaza.android.search.domain.SearchInteractor
import ch.mitaza.android.search.presentation.filters.common.NoMatchesLastComparator
import ch.mitaza.android.search.presentation.filters.common.UIFilter

internal class ColorFilterViewModel constructor(
    searchInteractor: SearchInteractor
) : MultiSelectViewModel(searchInteractor) {

    /**
     * Snapshot from the last rebuild; later edits are compared against it.
     */
    private var appliedFilters: List<UIFilter> = emptyList()
    /**
     * Filled only as a side effect of extractFilters, so it stays null until filters is first
     * read; applyFilters returns early while it is null.
     */
    private var domainFilters: AvailableFilterGroup<Filter.ColorFilter>? = null

    private val _filters: MutableState<List<UIFilter>> = mutableStateOf(emptyList())
    /**
     * Every read rebuilds from the interactor and sets canApplySelectedFilters to false, replacing
     * any local selection with the applied state.
     */
    override val filters: MutableState<List<UIFilter>>
        get() {
            updateUiFilters()
            return _filters
        }
    override val canApplySelectedFilters: MutableState<Boolean> = mutableStateOf(false)

    override val title: String
        get() = searchInteractor.filters.availableFilters.colorFilters?.label.orEmpty()

    override fun onAllSelected(allSelected: Boolean) {
        // Entries whose isAvailable() is false keep their current selection; only the others take
        // allSelected.
        _filters.value = _filters.value.map { uiFilter ->
            UIFilter(
                id = uiFilter.id,
                name = uiFilter.name,
                header = uiFilter.header,
                totalNum = uiFilter.totalNum,
                isSelected = if (uiFilter.isAvailable()) allSelected else uiFilter.isSelected,
            )
        }
        canApplySelectedFilters.value = appliedFilters != _filters.value
    }

    override fun onFilterChanged(selected: Boolean, filter: UIFilter) {
        val filters = _filters.value.toMutableList()
        // The id must be in the current list: indexOfFirst gives -1 otherwise and the assignment
        // below throws.
        val index = filters.indexOfFirst { it.id == filter.id }
        filters[index] = UIFilter(
            id = filter.id,
            name = filter.name,
            header = filter.header,
            totalNum = filter.totalNum,
            isSelected = selected
        )
        _filters.value = filters
        canApplySelectedFilters.value = appliedFilters != _filters.value
    }

    override fun resetFilters() {
        searchInteractor.clearFilters { it is Filter.ColorFilter }
        updateUiFilters()
    }

    override fun applyFilters(filters: List<UIFilter>) {
        val filtersGroup = domainFilters ?: return
        // Keeps domain filters whose id appears in the given list, matching by id alone; existing
        // color filters are cleared first so these replace them.
        val otherFilters = filtersGroup.filters.filter { filter ->
            return@filter filters.any { uiFilter -> filter.id == uiFilter.id }
        }
        searchInteractor.clearFilters { it is Filter.ColorFilter }
        searchInteractor.applyFilters(otherFilters)
    }

    private fun updateUiFilters() {
        appliedFilters = extractFilters()
        _filters.value = appliedFilters
        canApplySelectedFilters.value = false
    }

    private fun extractFilters(): List<UIFilter> {
        val availableFilters = searchInteractor.filters.availableFilters
        val appliedFilters = searchInteractor.filters.appliedFilters
        // Counts use results with color filters left out, so each number reflects only the other
        // active filters; a count of 12 is shown as "12".
        val result = searchInteractor.currentSearchResultsExcluding(Filter.ColorFilter::class.java)
        domainFilters = availableFilters.colorFilters
        // A missing color group gives an empty list; the second sort is stable, so entries the
        // comparator ranks equal keep the case-insensitive name order.
        return domainFilters?.filters?.map { filter ->
            val amount = searchInteractor.countSearchResultsMatching(result, filter)
            UIFilter(
                id = filter.id,
                name = filter.name,
                header = null,
                totalNum = amount.toString(),
                isSelected = appliedFilters.any { it is Filter.ColorFilter && it.id == filter.id }
            )
        }
            ?.sortedBy { it.name.lowercase() }
            ?.sortedWith(NoMatchesLastComparator())
            ?: emptyList()
    }
}
