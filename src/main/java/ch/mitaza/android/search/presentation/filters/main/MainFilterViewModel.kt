/*
 * Builds the filter categories for a main filter screen from the search interactor's available and
 * applied filters, and clears filters or the sort through that interactor. getFilters recomputes
 * the list into a single Compose state object and returns it. removeFilterCategory and
 * removeAllFilters first clear filters in the interactor and then recompute into that same state,
 * so a composable holding it sees the change. The string category ids link building the list to
 * removing filters by category. Sort selection is exposed separately as an Observable derived from
 * the interactor's applied sort.
 */
package ch.mitaza.android.search.presentation.filters.main

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import ch.mitaza.android.search.domain.AvailableFilters
import ch.mitaza.android.search.domain.Filter
import ch.mitaza.android.search.domain.SearchInteractor
import ch.mitaza.android.search.domain.Sort
import ch.mitaza.android.ui.UiText
import ch.mystore.android.R

import io.reactivex.Observable

class MainFilterViewModel(
        private val searchInteractor: SearchInteractor
) : ViewModel() {
    /**
     * Emits true for any applied sort other than Sort.NONE. It is built once at construction, so
     * every caller of isSortSelected() gets this same mapped stream.
     */
    private val isSortSelected: Observable<Boolean> = this.searchInteractor
            .appliedSortObservable
            .map {
                it != Sort.NONE
            }
    /**
     * This one state instance is handed out by getFilters and overwritten by the removal methods.
     * Holders therefore observe updates without fetching it again.
     */
    private val _filters: MutableState<List<FilterCategory>> = mutableStateOf(listOf())

    fun isSortSelected(): Observable<Boolean> {
        return isSortSelected
    }

    /**
     * Only delegates to the interactor and changes no local state, so any change to the sort
     * reaches the UI through isSortSelected.
     */
    fun clearSortFiler() {
        searchInteractor
                .clearSortFilter()
    }

    /**
     * Categories are appended in a fixed order: categories, gender, sizes, colors, theme, brand,
     * price, delivery, region. Each count is the number of applied filters of the matching Filter
     * subtype. For example, two applied SizeFilter entries give "sizes" a count of 2. A missing
     * group label falls back to the literal "N/A".
     */
    private fun getUpdatedFilterCategories(): List<FilterCategory> {
        val searchFilters: List<Filter> = searchInteractor.filters.appliedFilters
        val tmp: AvailableFilters = searchInteractor.filters.availableFilters
        val availableFilters: AvailableFilters = tmp

        val filterCategories: MutableList<FilterCategory> = mutableListOf()
        // Category
        if (availableFilters.categoryFilters?.filters?.isNotEmpty() == true) {
            filterCategories.add(FilterCategory(
                    "categories",
                    searchInteractor.filters.availableFilters.categoryFilters?.label?.let { UiText.DynamicString(it) } ?: UiText.DynamicString("N/A"),
                    searchFilters.count {
                        it is Filter.CategoryFilter
                    }
            ))
        }
        // Gender
        if (availableFilters.genderFilters?.filters?.isNotEmpty() == true) {
            filterCategories.add(FilterCategory(
                    "gender",
                    searchInteractor.filters.availableFilters.genderFilters?.label?.let { UiText.DynamicString(it) } ?: UiText.DynamicString("N/A"),
                    searchFilters.count {
                        it is Filter.GenderFilter
                    }
            ))
        }
        // Size
        if (availableFilters.sizeFilters?.filters?.isNotEmpty() == true) {
            filterCategories.add(FilterCategory(
                    "sizes",
                    searchInteractor.filters.availableFilters.sizeFilters?.label?.let { UiText.DynamicString(it) } ?: UiText.DynamicString("N/A"),
                    searchFilters.count {
                        it is Filter.SizeFilter
                    }
            ))
        }
        // Color
        if (availableFilters.colorFilters?.filters?.isNotEmpty() == true) {
            filterCategories.add(FilterCategory(
                    "colors",
                    searchInteractor.filters.availableFilters.colorFilters?.label?.let { UiText.DynamicString(it) } ?: UiText.DynamicString("N/A"),
                    searchFilters.count {
                        it is Filter.ColorFilter
                    }
            ))
        }

        // Theme
        if (availableFilters.themeFilters?.filters?.isNotEmpty() == true) {
            filterCategories.add(FilterCategory(
                    "theme",
                    searchInteractor.filters.availableFilters.themeFilters?.label?.let { UiText.DynamicString(it) } ?: UiText.DynamicString("N/A"),
                    searchFilters.count {
                        it is Filter.ThemeFilter
                    }
            ))
        }

        // Brand
        if (availableFilters.brandFilters?.filters?.isNotEmpty() == true) {
            filterCategories.add(FilterCategory(
                    "brand",
                    searchInteractor.filters.availableFilters.brandFilters?.label?.let { UiText.DynamicString(it) } ?: UiText.DynamicString("N/A"),
                    searchFilters.count {
                        it is Filter.BrandFilter
                    }
            ))
        }

        // Price
        if (
                availableFilters.priceFilter != null &&
                availableFilters.priceFilter.min < availableFilters.priceFilter.max
        ) {
            // Price is shown only when min is strictly below max. A range of 20 to 20 leaves
            // nothing to choose and is skipped. Its title comes from a string resource rather than
            // from the data.
            filterCategories.add(FilterCategory(
                    "price",
                    UiText.StringResource(R.string.app_bar_price_title),
                    searchFilters.count {
                        it is Filter.PriceFilter
                    }
            ))
        }


        // Delivery
        if (availableFilters.deliveryFilters?.filters?.isNotEmpty() == true) {
            filterCategories.add(FilterCategory(
                    "delivery",
                    searchInteractor.filters.availableFilters.deliveryFilters?.label?.let { UiText.DynamicString(it) } ?: UiText.DynamicString("N/A"),
                    searchFilters.count {
                        it is Filter.DeliveryFilter
                    }
            ))
        }


        // Region
        if (availableFilters.regionFilters?.filters?.isNotEmpty() == true) {
            filterCategories.add(FilterCategory(
                    "region",
                    searchInteractor.filters.availableFilters.regionFilters?.label?.let { UiText.DynamicString(it) } ?: UiText.DynamicString("N/A"),
                    searchFilters.count {
                        it is Filter.RegionFilter
                    }
            ))
        }
        return filterCategories
    }


    /**
     * The list is rebuilt from the interactor on every call, replacing whatever the state held
     * before.
     */
    fun getFilters(): MutableState<List<FilterCategory>> {
        _filters.value = getUpdatedFilterCategories()
        return _filters
    }

    fun removeFilterCategory(filterCategory: FilterCategory) {
        searchInteractor
                .clearFilters {
                    // These ids must match the ones used in getUpdatedFilterCategories. An unknown
                    // id returns false, so no filter matches the predicate, but the state is still
                    // recomputed below.
                    when (filterCategory.id) {
                        "gender" -> {
                            it is Filter.GenderFilter
                        }
                        "categories" -> {
                            it is Filter.CategoryFilter
                        }
                        "theme" -> {
                            it is Filter.ThemeFilter
                        }
                        "sizes" -> {
                            it is Filter.SizeFilter
                        }
                        "colors" -> {
                            it is Filter.ColorFilter
                        }
                        "brand" -> {
                            it is Filter.BrandFilter
                        }
                        "price" -> {
                            it is Filter.PriceFilter
                        }
                        "delivery" -> {
                            it is Filter.DeliveryFilter
                        }
                        "region" -> {
                            it is Filter.RegionFilter
                        }
                        else -> false
                    }
                }
        // The state is recomputed only after clearing, so the counts and the visible categories
        // reflect the removal.
        _filters.value = getUpdatedFilterCategories()
    }

    fun removeAllFilters() {
        searchInteractor
                .clearFilters()
        // The state is rebuilt here for the same reason as in removeFilterCategory.
        _filters.value = getUpdatedFilterCategories()

    }

    /**
     * Counts the products in the current search result, or gives 0 when there is no result or no
     * product list. It is read fresh on each access and is not observable.
     */
    val matchedResults: Int
        get() = searchInteractor
                .currentSearchResult
                ?.products
                ?.size ?: 0
}
