/*
 * Edits the price range of a search: the bounds come from the filters available on the search
 * interactor, and the current range comes from the first applied price filter. The screen calls
 * getMatchedResults to seed the result count, then updateUi on each range change to recount
 * without applying anything. It commits through applyFilters. Every change first removes the
 * existing price filters, so at most one is ever added.
 */
package ch.mitaza.android.search.presentation.filters.price

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import ch.mitaza.android.search.domain.Filter
import ch.mitaza.android.search.domain.SearchInteractor

class PriceFilterViewModel(private val searchInteractor: SearchInteractor) : ViewModel() {

    /**
     * Null when no price filter is applied, and callers then fall back to minLimit.
     */
    fun getCurrentMin(): Int? {
        return searchInteractor.filters.appliedFilters.filterIsInstance<Filter.PriceFilter>()
            .firstOrNull()?.min
    }

    fun getCurrentMax(): Int? {
        return searchInteractor.filters.appliedFilters.filterIsInstance<Filter.PriceFilter>()
            .firstOrNull()?.max
    }

    /**
     * Falls back to 0 when the available filters offer no price bounds, and so does maxLimit.
     */
    val minLimit: Int
        get() {
            return searchInteractor.filters.availableFilters.priceFilter?.min ?: 0
        }

    val maxLimit: Int
        get() {
            return searchInteractor.filters.availableFilters.priceFilter?.max ?: 0
        }

    val enabled = mutableStateOf(false)
    private val _matchedResults = mutableStateOf(0)


    /**
     * Recounts for the applied range, or for the full limits if none is applied, so the returned
     * state is current when the screen first reads it.
     */
    fun getMatchedResults(): MutableState<Int> {
        updateUi(getCurrentMin() ?: minLimit, getCurrentMax() ?: maxLimit)
        return _matchedResults
    }

    fun applyFilters(min: Int, max: Int) {
        // With limits 0..500, the range 0..500 clears the filter, and 50..500 replaces it with
        // PriceFilter(50, 500). A range that neither matches nor narrows the limits leaves the
        // filters as they are.
        if (min == minLimit && max == maxLimit) {
            searchInteractor.clearFilters { it is Filter.PriceFilter }
        } else if (min > minLimit || max < maxLimit) {
            searchInteractor.clearFilters { it is Filter.PriceFilter }
            searchInteractor.applyFilter(Filter.PriceFilter(min, max))
        }
    }

    fun updateUi(min: Int, max: Int) {
        _matchedResults.value = searchInteractor.countSearchResultsMatching(Filter.PriceFilter(min, max))
        // Only clears the flag for a full-range selection; this method never sets it.
        if (min == minLimit && max == maxLimit)
            enabled.value = false
    }

    fun resetFilters() {
        searchInteractor.clearFilters { it is Filter.PriceFilter }
        enabled.value = false
    }
}
