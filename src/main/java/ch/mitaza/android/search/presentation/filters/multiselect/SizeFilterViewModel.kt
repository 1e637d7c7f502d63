/*
 * Drives the multi-select screen for size filters in the same way: the filters getter reloads
 * sizes, counts and applied state from the SearchInteractor, the toggle handlers edit a local
 * copy, and applyFilters replaces the size filters held by the interactor. extractFilters must run
 * before applyFilters, since it is the only place domainFilters is set. Apply is offered only
 * while the local list is unequal to the last loaded snapshot.
 */
package ch.mitaza.android.search.presentation.filters.multiselect

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import ch.mitaza.android.search.domain.AvailableFilterGroup
import ch.mitaza.android.search.domain.Filter
import ch.mitaza.android.search.domain.SearchInteractor
import ch.mitaza.android.search.presentation.filters.common.NoMatchesLastComparator
import ch.mitaza.android.search.presentation.filters.common.UIFilter

internal class SizeFilterViewModel(searchInteractor: SearchInteractor) : MultiSelectViewModel(searchInteractor) {
    /**
     * Assigned only in extractFilters; stays null until the first read of filters.
     */
    private var domainFilters: AvailableFilterGroup<Filter.SizeFilter>? = null
    private var appliedFilters = emptyList<UIFilter>()

    private val _filters: MutableState<List<UIFilter>> = mutableStateOf(emptyList())
    /**
     * Each access reloads the list, discarding edits not yet applied.
     */
    override val filters: MutableState<List<UIFilter>>
        get() {
            updateUiFilters()
            return _filters
        }
    override val title: String
        get() = searchInteractor.filters.availableFilters.sizeFilters?.label ?: ""
    private val _canApplySelectedFilters: MutableState<Boolean> = mutableStateOf(false)
    override val canApplySelectedFilters: MutableState<Boolean>
        get() = _canApplySelectedFilters

    override fun applyFilters(filters: List<UIFilter>) {
        // Any entry whose id appears in the list is applied, whatever its isSelected value. If
        // domainFilters or its filter list is null, nothing is cleared or applied.
        domainFilters?.let { groupFilter ->
            val suitableForSearchHiddenFilters = groupFilter.filters?.filter { sizeFilter ->
                filters.any { uiFilter -> uiFilter.id == sizeFilter.id }
            } ?: return@let
            searchInteractor.apply {
                clearFilters { it is Filter.SizeFilter }
                applyFilters(suitableForSearchHiddenFilters)
            }
        }
    }

    override fun onAllSelected(selected: Boolean) {
        // Unavailable entries keep their value. Example: snapshot [S on, M off]; deselecting all
        // gives [S off, M off], unequal, so apply is enabled; reselecting an available M only
        // restores equality when the list matches the snapshot again.
        _filters.value = _filters.value.map { uiFilter ->
            uiFilter.copy(isSelected = if (uiFilter.isAvailable()) selected else uiFilter.isSelected)
        }
        canApplySelectedFilters.value = appliedFilters != _filters.value
    }

    override fun onFilterChanged(selected: Boolean, filter: UIFilter) {
        // The id must be present; indexOfFirst returns -1 otherwise and the assignment throws.
        val indexOfFilter = _filters.value.indexOfFirst { it.id == filter.id }
        _filters.value = _filters.value.toMutableList().also { list ->
            list[indexOfFilter] = filter.copy(isSelected = selected)
        }
        canApplySelectedFilters.value = appliedFilters != _filters.value
    }

    override fun resetFilters() {
        // Clearing first means the rebuilt list shows no size selected.
        searchInteractor.clearFilters { it is Filter.SizeFilter }
        updateUiFilters()
    }

    private fun updateUiFilters() {
        appliedFilters = extractFilters()
        _filters.value = appliedFilters
        canApplySelectedFilters.value = false
    }

    /**
     * Each total is counted over currentSearchResultsExcluding the SizeFilter class. The second
     * sort is stable, so alphabetical order survives among entries that NoMatchesLastComparator
     * ties.
     */
    private fun extractFilters(): List<UIFilter> {
        val availableFilterGroups = searchInteractor.filters.availableFilters
        val appliedFilterGroups = searchInteractor.filters.appliedFilters
        val resultsExclude = searchInteractor.currentSearchResultsExcluding(Filter.SizeFilter::class.java)
        domainFilters = availableFilterGroups.sizeFilters
        return domainFilters?.filters?.map {
            UIFilter(
                id = it.id,
                name = it.name,
                header = null,
                totalNum = searchInteractor.countSearchResultsMatching(resultsExclude, it).toString(),
                isSelected = appliedFilterGroups.any { filter -> filter is Filter.SizeFilter && filter.id == it.id },
            )
        }?.sortedBy { it.name.lowercase() }
            ?.sortedWith(NoMatchesLastComparator())
            ?: emptyList()
    }
}
