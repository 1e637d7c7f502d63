/*
 * Backs a multi-select screen for delivery filters by holding an editable copy of the delivery
 * options from the SearchInteractor. Reading filters rebuilds that copy and keeps a snapshot; each
 * selection change is compared with the snapshot to drive canApplySelectedFilters. Selections
 * reach the interactor only when applyFilters or resetFilters is called.
 */
package ch.mitaza.android.search.presentation.filters.multiselect

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import ch.mitaza.android.search.domain.AvailableFilterGroup
import ch.mitaza.android.search.domain.Filter
import ch.mitaza.android.search.domain.SearchInteractor
import ch.mitaza.android.search.presentation.filters.common.NoMatchesLastComparator
import ch.mitaza.android.search.presentation.filters.common.UIFilter

internal class DeliveryFilterViewModel constructor(
    searchInteractor: SearchInteractor
) : MultiSelectViewModel(searchInteractor) {

    /**
     * Snapshot taken at the last rebuild, used as the baseline for detecting edits.
     */
    private var appliedFilters: List<UIFilter> = emptyList()
    /**
     * Assigned only inside extractFilters, so it is null until filters has been read once;
     * applyFilters then does nothing.
     */
    private var domainFilters: AvailableFilterGroup<Filter.DeliveryFilter>? = null

    private val _filters: MutableState<List<UIFilter>> = mutableStateOf(emptyList())
    /**
     * Each read rebuilds from the interactor and clears canApplySelectedFilters, so local edits
     * made earlier are replaced by the applied state.
     */
    override val filters: MutableState<List<UIFilter>>
        get() {
            updateUiFilters()
            return _filters
        }
    override val canApplySelectedFilters: MutableState<Boolean> = mutableStateOf(false)

    override val title: String
        get() = searchInteractor.filters.availableFilters.deliveryFilters?.label.orEmpty()

    override fun onAllSelected(allSelected: Boolean) {
        // Only entries whose isAvailable() is true take allSelected; the rest keep their
        // selection.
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
        // Precondition: the filter's id is in the current list, since an index of -1 makes the
        // assignment below throw.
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
        searchInteractor.clearFilters { it is Filter.DeliveryFilter }
        updateUiFilters()
    }

    override fun applyFilters(filters: List<UIFilter>) {
        val filtersGroup = domainFilters ?: return
        // Selects domain filters by id presence in the given list only; delivery filters already
        // applied are cleared first so the result replaces them.
        val otherFilters = filtersGroup.filters.filter { filter ->
            return@filter filters.any { uiFilter -> filter.id == uiFilter.id }
        }
        searchInteractor.clearFilters { it is Filter.DeliveryFilter }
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
        // Results exclude delivery filters, so each count shows what that option would match under
        // the remaining filters; 3 matches become "3".
        val result = searchInteractor.currentSearchResultsExcluding(Filter.DeliveryFilter::class.java)
        domainFilters = availableFilters.deliveryFilters
        // An absent delivery group yields an empty list; because sortedWith is stable, ties under
        // the comparator stay in case-insensitive name order.
        return domainFilters?.filters?.map { filter ->
            val amount = searchInteractor.countSearchResultsMatching(result, filter)
            UIFilter(
                id = filter.id,
                name = filter.name,
                header = null,
                totalNum = amount.toString(),
                isSelected = appliedFilters.any { it is Filter.DeliveryFilter && it.id == filter.id }
            )
        }
            ?.sortedBy { it.name.lowercase() }
            ?.sortedWith(NoMatchesLastComparator())
            ?: emptyList()
    }
}
