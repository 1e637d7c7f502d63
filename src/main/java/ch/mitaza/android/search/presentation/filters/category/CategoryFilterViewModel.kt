/*
 * Builds the category filter rows for a search screen and tracks the user's pending edits to them.
 * extractFilters turns the interactor's available and applied filters into sorted UIFilter rows,
 * and getFilters publishes those rows as Compose state. Toggles then edit that state, and
 * canApplySelectedFilters stays true while it differs from the last extracted rows. applyFilters
 * relies on domain filters cached by extractFilters, so getFilters must run first.
 */
package ch.mitaza.android.search.presentation.filters.category

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import ch.mitaza.android.search.domain.AvailableFilterGroup
import ch.mitaza.android.search.domain.Filter
import ch.mitaza.android.search.domain.SearchInteractor
import ch.mitaza.android.search.presentation.filters.common.NoMatchesLastComparator
import ch.mitaza.android.search.presentation.filters.common.UIFilter

class CategoryFilterViewModel(private val searchInteractor:SearchInteractor) : ViewModel() {
/**
 * Cached by extractFilters; applyFilters maps selected ids back to these domain objects and does
 * nothing while this is null.
 */
private var domainFilters : AvailableFilterGroup<Filter.CategoryFilter>? = null
    /**
     * Holds the rows as last extracted and is the baseline that edits are compared against, not
     * the interactor's applied filters.
     */
    private var appliedFilters = emptyList<UIFilter>()
    private val _filters = mutableStateOf(emptyList<UIFilter>())
    val canApplySelectedFilters = mutableStateOf(false)

    private fun extractFilters(): List<UIFilter> {
        val availableFilters = searchInteractor.filters.availableFilters
        val appliedFilters = searchInteractor.filters.appliedFilters
        // Counts use results with category filters removed, so each row's number ignores which
        // categories are currently selected.
        val clearedResults = searchInteractor.currentSearchResultsExcluding(Filter.CategoryFilter::class.java)

        val domainFilters = availableFilters.categoryFilters.also {
            this.domainFilters = it
        }

        val filters = domainFilters?.filters.run {
            if (this == null) {
                null
            } else {
                map {
                    UIFilter(
                        id = it.id,
                        name = it.name,
                        header = null,
                        totalNum = searchInteractor.countSearchResultsMatching(clearedResults, it).toString(),
                        isSelected = appliedFilters.any { filter -> filter is Filter.CategoryFilter && filter.id == it.id },
                    )
                }
            }
        } ?: return emptyList()

        // sortedWith is stable, so the alphabetical order from the first pass is kept among rows
        // the comparator treats as equal.
        return filters.sortedBy {
            it.name.lowercase()
        }.sortedWith(NoMatchesLastComparator())

    }

    private fun updateUiFilters() {
        appliedFilters = extractFilters()
        _filters.value = appliedFilters
        // Fresh state equals the baseline, so no edit is pending.
        canApplySelectedFilters.value = false
    }

    fun applyFilters(filters: List<UIFilter>) {
        domainFilters?.filters?.run {
            // Any row whose id appears in the list counts as selected, whatever its isSelected
            // flag.
            val selectedFilters = this.filter { filter ->
                filters.any {
                    it.id == filter.id
                }
            }
            // Clearing first replaces the previous category selection instead of adding to it.
            searchInteractor.clearFilters { it is Filter.CategoryFilter }
            searchInteractor.applyFilters(selectedFilters)
        }
    }

    fun getFilters(): MutableState<List<UIFilter>> {
        updateUiFilters()
        return _filters
    }

    fun getTitle(): String {
        return searchInteractor.filters.availableFilters.run {
            categoryFilters?.label
        } ?: ""
    }

    fun onAllSelected(isSelected: Boolean) {
        with(_filters) {
            value = value.map {
                // Rows that are not available keep their current selection.
                it.copy(isSelected = if (it.isAvailable()) isSelected else it.isSelected)
            }
            canApplySelectedFilters.value = appliedFilters != this.value
        }
    }

    fun onFilterChanged(isSelected: Boolean, filter: UIFilter) {
        val updatedFilterIndex = _filters.value.indexOfFirst {
            filter.id == it.id
        }
        _filters.value = _filters.value.toMutableList().apply {
             this[updatedFilterIndex] = filter.copy(isSelected = isSelected)
        }
        canApplySelectedFilters.value = appliedFilters != _filters.value
    }

    fun resetFilters() {
        searchInteractor.clearFilters { it is Filter.CategoryFilter }
        updateUiFilters()
    }
}
