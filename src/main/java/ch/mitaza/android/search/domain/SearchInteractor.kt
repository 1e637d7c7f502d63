/*
 * Keeps the latest search result and query in memory and derives filtered, sorted views from them
 * on demand. getSearchResults resets filters and sort when subscribed, drops the cached result on
 * a new query, and caches the result on success. The later reads (currentSearchResult, filters,
 * the counts) all work on that cached result together with appliedFilters and appliedSort. Filters
 * are grouped by class: within a class any filter may match, and every class present must match.
 * Sort changes are also pushed to appliedSortObservable.
 */
package ch.mitaza.android.search.domain

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import kotlin.math.ceil
import kotlin.math.floor

class SearchInteractor(private val searchRepository: SearchRepository) {

    private var searchResult: SearchResult? = null
    private var searchQuery: String = ""

    private val appliedFilters = arrayListOf<Filter>()
    /**
     * The setter publishes every assignment to sortSubject, including repeats of the same value.
     */
    var appliedSort: Sort = Sort.NONE
        private set(value) {
            field = value
            sortSubject.onNext(value)
        }

    /**
     * Starts empty: the initial Sort.NONE is written to the backing field without running the
     * setter, so subscribers get nothing until the first sort change.
     */
    private val sortSubject = BehaviorSubject.create<Sort>()
    val appliedSortObservable: Observable<Sort> = sortSubject

    fun getSearchResults(query: String): Single<SearchResult> =
        searchRepository.search(query).doOnSubscribe {
            // Runs at subscription, before the request, so filters and sort are reset for every
            // search, even a repeat of the same query.
            clearFilters()

            // A new query drops the cached result, so counts read 0 until the new result arrives;
            // the same query keeps the old result in the meantime.
            if (searchQuery != query) searchResult = null

            searchQuery = query
        }.doOnSuccess { searchResult = it }

    fun getSuggestions(query: String) = searchRepository.getSuggestions(query)

    fun applyFilter(filter: Filter) {
        // Duplicates are detected with equals, so a filter applied twice is stored once.
        if (!appliedFilters.contains(filter)) appliedFilters.add(filter)
    }

    fun applyFilters(filters: List<Filter>) = filters.forEach { applyFilter(it) }

    fun clearFilters(condition: (Filter) -> Boolean) {
        appliedFilters.removeAll { condition(it) }
    }

    fun applySort(sort: Sort) {
        appliedSort = sort
    }

    fun clearFilters() {
        appliedFilters.clear()
        appliedSort = Sort.NONE
    }

    fun clearSortFilter() {
        appliedSort = Sort.NONE
    }

    /**
     * Counts how many products would match if filter were added. It keeps the applied filters of
     * other classes, drops those of the same class because they would be alternatives, and then
     * tests filter alone. Returns 0 before any result is cached.
     */
    fun countSearchResultsMatching(filter: Filter): Int {
        return searchResult?.let { results ->
            val filtersWithoutGivenType = appliedFilters.filter { it::class != filter::class }
            val sortedAndFilteredWith = sortedAndFilteredWith(results, filtersWithoutGivenType)

            sortedAndFilteredWith.products.count { matches(it, filter) }
        } ?: 0
    }

    /**
     * Tests the given result directly, ignoring the applied filters and sort; a null result gives
     * 0.
     */
    fun countSearchResultsMatching(searchResult: SearchResult?, filter: Filter): Int {
        return searchResult?.products?.count { matches(it, filter) } ?: 0
    }

    /**
     * Compares each filter's concrete class, so pass the subclass, for example
     * Filter.BrandFilter::class.java.
     */
    fun currentSearchResultsExcluding(filterClass: Class<*>): SearchResult? {
        return searchResult?.let { results ->
            val filtersWithoutGivenType = appliedFilters.filter { it.javaClass != filterClass }

            sortedAndFilteredWith(results, filtersWithoutGivenType)
        }
    }

    val currentQuery get() = searchQuery

    /**
     * With no cached result, every available option is null.
     */
    val filters get() = Filters(appliedFilters, extractAvailableFilters(searchResult))

    val currentSearchResult: SearchResult? get() {
        return searchResult?.let { sortedAndFilteredWith(it, appliedFilters) }
    }

    private fun extractAvailableFilters(result: SearchResult?): AvailableFilters {
        val categoryFilters = result?.apiFilters?.categoryFilters
        val genderFilters = result?.apiFilters?.genderFilters
        val sizeFilters = result?.apiFilters?.sizeFilters
        val colorFilters = result?.apiFilters?.colorFilters
        val themeFilters = result?.apiFilters?.themeFilters
        val brandFilters = result?.apiFilters?.brandFilters
        val deliveryFilters = result?.apiFilters?.deliveryFilters
        val regionFilters = result?.apiFilters?.regionFilters
        val priceFilter = result?.let { extractPriceFilter(it) }

        return AvailableFilters(
            categoryFilters,
            genderFilters,
            sizeFilters,
            colorFilters,
            themeFilters,
            brandFilters,
            deliveryFilters,
            regionFilters,
            priceFilter
        )
    }

    /**
     * Bounds are widened to whole numbers: prices 12.40 and 99.10 give 12 to 100. No products
     * gives 0 to 0.
     */
    private fun extractPriceFilter(result: SearchResult): Filter.PriceFilter {
        val priceStats = result.products.map { it.price }
        val minPrice = priceStats.minOrNull() ?: 0.0
        val maxPrice = priceStats.maxOrNull() ?: 0.0

        return Filter.PriceFilter(floor(minPrice).toInt(), ceil(maxPrice).toInt())
    }

    private fun sortedAndFilteredWith(
        result: SearchResult,
        filters: List<Filter>
    ): SearchResult {
        // Returns the same object when nothing applies; otherwise builds a new SearchResult that
        // keeps apiFilters and sales.
        return if (filters.isEmpty() && appliedSort == Sort.NONE) {
            result
        } else {
            SearchResult(
                result.products.filter { product ->
                    matches(product, filters)
                }.let {
                    // Sort.NONE keeps the filtered products in their original order.
                    when (appliedSort) {
                        Sort.PRICE_ASC -> it.sortedBy { product -> product.price }
                        Sort.PRICE_DESC -> it.sortedByDescending { product -> product.price }
                        else -> it
                    }
                },
                result.apiFilters,
                result.sales
            )
        }
    }

    // Filters of the same type are alternatives; every type present must match.
    private fun matches(product: SearchResultProduct, filters: List<Filter>): Boolean {
        // An empty list gives no groups, so all() is true and every product matches. Brands A and
        // B plus size M keep a product of brand A or B that also has size M.
        val groupedFilters = filters.groupBy { it::class }

        return groupedFilters.values.all { appliedFiltersOfType ->
            appliedFiltersOfType.any { filter ->
                matches(product, filter)
            }
        }
    }

    /**
     * Every case except price also requires the product's business unit to be listed on the
     * filter. DeliveryFilter is tested against the product's themes, as ThemeFilter is. Price
     * bounds are inclusive at both ends.
     */
    private fun matches(product: SearchResultProduct, filter: Filter): Boolean = when (filter) {
        is Filter.CategoryFilter ->
            product.category == filter.id &&
                filter.businessUnits.contains(product.businessUnit)
        is Filter.GenderFilter ->
            product.gender == filter.id &&
                filter.businessUnits.contains(product.businessUnit)
        is Filter.SizeFilter ->
            product.size?.values?.contains(filter.id) == true &&
                filter.businessUnits.contains(product.businessUnit)
        is Filter.ColorFilter ->
            product.colors?.contains(filter.id) == true &&
                filter.businessUnits.contains(product.businessUnit)
        is Filter.ThemeFilter ->
            product.themes?.any { it.id == filter.id } == true &&
                filter.businessUnits.contains(product.businessUnit)
        is Filter.BrandFilter ->
            product.brand == filter.id &&
                filter.businessUnits.contains(product.businessUnit)
        is Filter.DeliveryFilter ->
            product.themes?.any { it.id == filter.id } == true &&
                filter.businessUnits.contains(product.businessUnit)
        is Filter.RegionFilter ->
            product.regions?.any { it.id == filter.id } == true &&
                filter.businessUnits.contains(product.businessUnit)
        is Filter.PriceFilter ->
            filter.min <= product.price && product.price <= filter.max
    }
}
