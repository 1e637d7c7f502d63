/*
 * Holds the brand filter screen's state: it builds a selectable list from the interactor's
 * available brand filters, lets the user toggle entries locally, and sends the chosen set back to
 * the interactor. Reading filters rebuilds the list from the interactor and drops any pending
 * toggles. canApplySelectedFilters turns true when the edited list differs from the last rebuilt
 * one.
 */
package ch.mitaza.android.search.presentation.filters.brand

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import ch.mitaza.android.search.domain.AvailableFilterGroup
import ch.mitaza.android.search.domain.Filter
import ch.mitaza.android.search.domain.SearchInteractor
import ch.mitaza.android.search.presentation.filters.common.NoMatchesLastComparator
import ch.mitaza.android.search.presentation.filters.common.UIFilter

internal class BrandFilterViewModel(private val searchInteractor: SearchInteractor) : ViewModel() {

    private var appliedFilters: List<UIFilter> = listOf()
    private var domainFilters: AvailableFilterGroup<Filter.BrandFilter>? = null
    private val _filters: MutableState<List<UIFilter>> = mutableStateOf(emptyList())
    /**
     * Each read calls updateUiFilters, which replaces the list and resets canApplySelectedFilters
     * to false.
     */
    val filters get() = _filters.also { updateUiFilters() }
    val title get() = searchInteractor.filters.availableFilters.brandFilters?.label ?: ""
    val canApplySelectedFilters = mutableStateOf(false)

    fun applyFilters(filters: List<UIFilter>) {
        // Keeps the domain filters whose id appears in the passed list, and returns without
        // changes if no brand group has been loaded yet.
        val filtersToApply =
            domainFilters?.filters?.filter { filter -> filters.any { it.id == filter.id } }
                ?: return
        // Existing brand filters are cleared first, so the new set replaces them rather than
        // adding to them.
        searchInteractor.clearFilters { filter -> filter is Filter.BrandFilter }
        searchInteractor.applyFilters(filtersToApply)
    }

    fun onAllSelected(selected: Boolean) {
        _filters.value = _filters.value.map {
            // Only available entries follow the select-all flag; the others keep their current
            // selection.
            UIFilter(
                id = it.id,
                name = it.name,
                header = it.header,
                totalNum = it.totalNum,
                isSelected = if (it.isAvailable()) selected else it.isSelected
            )
        }
        canApplySelectedFilters.value = appliedFilters != _filters.value
    }

    fun onFilterChanged(selected: Boolean, filter: UIFilter) {
        // An id absent from the list gives -1, and set then throws IndexOutOfBoundsException.
        val index = _filters.value.indexOfFirst { it.id == filter.id }
        _filters.value = _filters.value.toMutableList().apply {
            set(
                index,
                UIFilter(
                    id = filter.id,
                    name = filter.name,
                    header = filter.header,
                    totalNum = filter.totalNum,
                    isSelected = selected
                )
            )
        }
        canApplySelectedFilters.value = appliedFilters != _filters.value
    }

    fun resetFilters() {
        searchInteractor.clearFilters { it is Filter.BrandFilter }
        updateUiFilters()
    }

    private fun extractFilters(): List<UIFilter> {
        val availableFilters = searchInteractor.filters.availableFilters
        val appliedFilters = searchInteractor.filters.appliedFilters
        // Results are computed with brand filters excluded, so each brand's count reflects only
        // the other active filters.
        val allResults = searchInteractor.currentSearchResultsExcluding(Filter.BrandFilter::class.java)
        val brandFilters = availableFilters.brandFilters
        // Cached so applyFilters can map UI ids back to domain filters.
        domainFilters = brandFilters
        // The second sort is stable, so alphabetical order holds among entries the comparator
        // treats as equal.
        return brandFilters?.filters?.map { brandFilter ->
            UIFilter(
                id = brandFilter.id,
                name = brandFilter.name,
                header = null,
                totalNum = searchInteractor.countSearchResultsMatching(allResults, brandFilter).toString(),
                isSelected = appliedFilters.any { it is Filter.BrandFilter && it.id == brandFilter.id }
            )
        }?.sortedBy { it.name.lowercase() }?.sortedWith(NoMatchesLastComparator()) ?: emptyList()
    }

    private fun updateUiFilters() {
        // The rebuilt list becomes the baseline that later edits are compared against.
        appliedFilters = extractFilters()
        _filters.value = appliedFilters
        canApplySelectedFilters.value = false
    }
}
