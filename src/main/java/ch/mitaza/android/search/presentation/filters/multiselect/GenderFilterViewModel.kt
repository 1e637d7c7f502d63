package ch.mitaza.android.search.presentation.filters.multiselect

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import ch.mitaza.android.search.domain.AvailableFilterGroup
import ch.mitaza.android.search.domain.Filter
import ch.mitaza.android.search.domain.SearchInteractor
import ch.mitaza.android.search.presentation.filters.common.NoMatchesLastComparator
import ch.mitaza.android.search.presentation.filters.common.UIFilter

/**
 * viewModel for the multi-select gender filter
 */
internal class GenderFilterViewModel(
    searchInteractor: SearchInteractor
) : MultiSelectViewModel(searchInteractor) {

    private var domainFilters: AvailableFilterGroup<Filter.GenderFilter>? = null

    private var appliedFilters: List<UIFilter> = emptyList()
    private val _filters: MutableState<List<UIFilter>> = mutableStateOf(emptyList())
    /**
     * Every read rebuilds the list from the interactor, so any selection not yet applied is
     * replaced and the apply flag is reset.
     */
    override val filters: MutableState<List<UIFilter>>
        get() {
            updateUiFilters()
            return _filters
        }

    override val title: String
        get() = searchInteractor.filters.availableFilters.genderFilters?.label ?: ""

    override val canApplySelectedFilters: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Extract all filters which should be shown for this screen
     */
    private fun extractFilters(): List<UIFilter> {
        val availableFilters = searchInteractor.filters.availableFilters
        val appliedDomainFilters = searchInteractor.filters.appliedFilters
        val result =
            searchInteractor.currentSearchResultsExcluding(Filter.GenderFilter::class.java)
        return (availableFilters.genderFilters.also {
            // Kept so applyFilters can map UI ids back to domain filters; until this runs,
            // applyFilters does nothing.
            domainFilters = it
        }?.filters ?: emptyList()).map {
            UIFilter(
                id = it.id,
                name = it.name,
                header = null,
                totalNum = searchInteractor.countSearchResultsMatching(result, it).toString(),
                isSelected = appliedDomainFilters.any { af -> af is Filter.GenderFilter && af.id == it.id }
            )
        }.sortedBy {
            it.name.lowercase()
        }.sortedWith(NoMatchesLastComparator())
    }

    /**
     * Extract all the filters from the SearchInteractor and update the UI
     */
    private fun updateUiFilters() {
        appliedFilters = extractFilters()
        _filters.value = appliedFilters
        canApplySelectedFilters.value = false
    }

    /**
     * Apply the given filters on SearchInteractor
     */
    override fun applyFilters(filters: List<UIFilter>) {
        val availableFilters = (domainFilters?.filters ?: return)
        // isSelected is not checked here, so the caller must pass only the filters to apply.
        val toBeAppliedFilters = availableFilters.filter { af ->
            filters.any { f -> f.id == af.id }
        }

        // Clearing first removes genders that were deselected, not just adds the new ones.
        searchInteractor.clearFilters { it is Filter.GenderFilter }
        searchInteractor.applyFilters(toBeAppliedFilters)
    }

    /**
     * Called when all should be selected or not selected.
     * @param selectAll whether all should be marked selected or not
     */
    override fun onAllSelected(selectAll: Boolean) {
        val selectedState = _filters.value.map {
            UIFilter(
                id = it.id,
                name = it.name,
                header = it.header,
                totalNum = it.totalNum,
                isSelected = if (it.isAvailable()) {
                    selectAll
                } else {
                    it.isSelected
                }
            )
        }
        _filters.value = selectedState
        // Apply is enabled only while the selection differs from the last extracted state.
        canApplySelectedFilters.value = appliedFilters != _filters.value
    }

    /**
     * Called when a filter has been (un)selected
     * @param isSelected whether the filter is selected or not
     * @param filter the filter that has been changed
     */
    override fun onFilterChanged(isSelected: Boolean, filter: UIFilter) {
        // The filter must be in the current list; otherwise the index is -1 and the assignment
        // throws.
        val itemIdx = _filters.value.indexOfFirst { it.id == filter.id }
        val selectionRemoved = _filters.value.toMutableList()
        selectionRemoved[itemIdx] = UIFilter(
            id = filter.id,
            name = filter.name,
            header = filter.header,
            totalNum = filter.totalNum,
            isSelected = isSelected
        )
        _filters.value = selectionRemoved
        canApplySelectedFilters.value = appliedFilters != _filters.value
    }

    /**
     * Clear all applied filters for this screen from the SearchInteractor
     */
    override fun resetFilters() {
        searchInteractor.clearFilters { it is Filter.GenderFilter }
        updateUiFilters()
    }
}
