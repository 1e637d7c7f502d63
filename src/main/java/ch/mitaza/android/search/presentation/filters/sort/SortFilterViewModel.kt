/*
 * Keeps a pending sort choice apart from the sort applied on the search interactor. enabled is
 * true while the pending choice differs from the applied sort. enableClearFiltersBtn is true while
 * the relevant sort is not NONE. onSortChanged changes only the pending choice. applySort and
 * reset write to the interactor, and getCurrentSortOption resyncs both flags from it.
 */
package ch.mitaza.android.search.presentation.filters.sort

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import ch.mitaza.android.search.domain.SearchInteractor
import ch.mitaza.android.search.domain.Sort
import ch.mitaza.android.ui.UiText
import ch.mystore.android.R

class SortFilterViewModel(private val searchInteractor: SearchInteractor) : ViewModel() {
    var enabled = mutableStateOf(false)
        private set
    val enableClearFiltersBtn = mutableStateOf(false)
    /**
     * Seeded from the interactor at construction, so it starts out equal to the applied sort.
     */
    private val _currentSortOption: MutableState<SortOption> = mutableStateOf(getAppliedSortOption())


    private fun getAppliedSortOption() = searchInteractor.appliedSort.let {
        SortOption(it, it.textFor())
    }

    /**
     * Used as an expression, so the when must cover every Sort value. Adding one to the enum
     * requires a label here.
     */
    private fun Sort.textFor() = when (this) {
        Sort.NONE -> UiText.StringResource(R.string.sort_by_relevance_option_text)
        Sort.PRICE_ASC ->  UiText.StringResource(R.string.sort_asc_option_text)
        Sort.PRICE_DESC ->  UiText.StringResource(R.string.sort_desc_option_text)
    }

    private fun updateSortUi() {
        _currentSortOption.value = searchInteractor.appliedSort.let {
            SortOption(it, it.textFor())
        }
        enabled.value = false
        // Looks at the applied sort, not a pending one, because this runs after a resync.
        enableClearFiltersBtn.value = getAppliedSortOption() != SortOption(Sort.NONE, UiText.StringResource(R.string.sort_by_relevance_option_text))
    }

    fun applySort(sort: SortOption) {
        searchInteractor.applySort(sort.id)
        // The clear flag is left unchanged here.
        enabled.value = false
    }

    fun getCurrentSortOption(): MutableState<SortOption> {
        updateSortUi()
        return _currentSortOption
    }

    /**
     * One option per Sort constant, in enum declaration order.
     */
    fun getSortOptions(): List<SortOption> = Sort.values().map {
        SortOption(it, it.textFor())
    }

    fun onSortChanged(sort: SortOption) {
        _currentSortOption.value = sort
        // For example, with PRICE_ASC applied, choosing NONE enables confirm and turns the clear
        // button off.
        enabled.value = getAppliedSortOption() != _currentSortOption.value
        enableClearFiltersBtn.value = _currentSortOption.value != SortOption(Sort.NONE, UiText.StringResource(R.string.sort_by_relevance_option_text))
    }

    fun reset() {
        // Takes effect on the interactor right away, without waiting for confirmation, and the
        // resync then turns both buttons off.
        searchInteractor.applySort(Sort.NONE)
        updateSortUi()
    }

}
