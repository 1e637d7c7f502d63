/*
 * Backs a multi-select screen for region filters: it lists each available region with a match
 * count and its applied state, tracks local toggles, and writes the chosen set back to the
 * SearchInteractor. Reading filters rebuilds the list through extractFilters, which also caches
 * domainFilters. applyFilters depends on that cache, so it does nothing until filters has been
 * read once. canApplySelectedFilters is true only while the edited list differs from the snapshot
 * last loaded into appliedFilters.
 */
package ch.mitaza.android.search.presentation.filters.multiselect

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import ch.mitaza.android.search.domain.AvailableFilterGroup
import ch.mitaza.android.search.domain.Filter
import ch.mitaza.android.search.domain.SearchInteractor
import ch.mitaza.android.search.presentation.filters.common.NoMatchesLastComparator
import ch.mitaza.android.search.presentation.filters.common.UIFilter

internal class RegionFilterViewModel(searchInteractor: SearchInteractor) :
    MultiSelectViewModel(searchInteractor) {
    private var domainFilters: AvailableFilterGroup<Filter.RegionFilter>? = null
    private var appliedFilters = emptyList<UIFilter>()
    private val _filters: MutableState<List<UIFilter>> = mutableStateOf(emptyList())
    /**
     * Every read rebuilds from the interactor, so toggles not yet applied are lost and
     * canApplySelectedFilters goes back to false.
     */
    override val filters: MutableState<List<UIFilter>>
        get() {
            updateUiFilters()
            return _filters
        }
    override val title: String
        get() = searchInteractor.filters.availableFilters.regionFilters?.label ?: ""
    private val _canApplySelectedFilters: MutableState<Boolean> = mutableStateOf(false)
    override val canApplySelectedFilters: MutableState<Boolean>
        get() =_canApplySelectedFilters

    override fun applyFilters(filters: List<UIFilter>) {
        // Domain filters are matched by id alone, not by isSelected. Clearing before applying
        // replaces the region filters instead of adding to them. A null group or a null filter
        // list skips both steps.
        domainFilters?.let { groupFilter ->
            val suitableForSearchHiddenFilters = groupFilter.filters?.filter { regionFilter ->
                filters.any { uiFilter -> uiFilter.id == regionFilter.id }
            } ?: return@let
            searchInteractor.apply {
                clearFilters { it is Filter.RegionFilter }
                applyFilters(suitableForSearchHiddenFilters)
            }
        }
    }

    override fun onAllSelected(selected: Boolean) {
        // Only available entries follow the switch. Example: snapshot [A off, B on, C unavailable
        // off]; selecting all gives [A on, B on, C off], which differs from the snapshot, so apply
        // becomes enabled.
        _filters.value = _filters.value.map { uiFilter ->
            uiFilter.copy(isSelected = if (uiFilter.isAvailable()) selected else uiFilter.isSelected)
        }
        canApplySelectedFilters.value = appliedFilters != _filters.value
    }

    override fun onFilterChanged(selected: Boolean, filter: UIFilter) {
        // The filter must already be in the list; an unknown id gives -1, and the set below then
        // throws.
        val indexOfFilter = _filters.value.indexOfFirst { it.id == filter.id }
        _filters.value = _filters.value.toMutableList().also { list ->
            list[indexOfFilter] = filter.copy(isSelected = selected)
        }
        canApplySelectedFilters.value = appliedFilters != _filters.value
    }

    override fun resetFilters() {
        searchInteractor.clearFilters { it is Filter.RegionFilter }
        updateUiFilters()
    }
    private fun updateUiFilters() {
        appliedFilters = extractFilters()
        _filters.value = appliedFilters
        canApplySelectedFilters.value = false
    }

    /**
     * Counts come from currentSearchResultsExcluding the RegionFilter class, not from the current
     * results. The second sort is stable, so names stay alphabetical among entries that
     * NoMatchesLastComparator ranks equal.
     */
    private fun extractFilters(): List<UIFilter> {
        val availableFilterGroups = searchInteractor.filters.availableFilters
        val appliedFilterGroups = searchInteractor.filters.appliedFilters
        val resultsExclude = searchInteractor.currentSearchResultsExcluding(Filter.RegionFilter::class.java)
        domainFilters = availableFilterGroups.regionFilters
        return domainFilters?.filters?.map {
            UIFilter(
                id = it.id,
                name = it.name,
                header = null,
                totalNum = searchInteractor.countSearchResultsMatching(resultsExclude, it).toString(),
                isSelected = appliedFilterGroups.any { filter -> filter is Filter.RegionFilter && filter.id == it.id },
            )
        }?.sortedBy { it.name.lowercase() }
            ?.sortedWith(NoMatchesLastComparator())
            ?: emptyList()
    }
}
