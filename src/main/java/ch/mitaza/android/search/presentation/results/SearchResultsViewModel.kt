/*
 * Holds the state of a search results screen and turns the user's taps into navigation, cart calls
 * and refreshes. Assigning searchQuery clears both lists and calls fetchResults, which zips the
 * search call with the recently viewed items on an IO thread and publishes ProductData and
 * SaleData lists into Compose state on the main thread. If a deep link was set first, its query
 * parameters become sort and filter choices on searchInteractor, and displayResults then rebuilds
 * the lists from searchInteractor.currentSearchResult while it keeps observing recently viewed
 * items. Click handlers choose a destination activity by business unit. A single-size product is
 * added to the cart directly and the results are refetched; other products go through
 * QuickAddToCartActivity, and an OK result passed to onActivityResult refetches.
 */
package ch.mitaza.android.search.presentation.results

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import ch.mitaza.android.analytics.AdjustAnalyticsHelper
import ch.mitaza.android.analytics.GoogleAnalyticsHelper
import ch.mitaza.android.domain.UrlInteractor
import ch.mitaza.android.domain.cart.CartInteractor
import ch.mitaza.android.domain.language.LanguageInteractor
import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.networking.api.AuthenticationApi
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.presentation.collection.main.view.CollectionActivity
import ch.mitaza.android.presentation.dealproduct.view.CityDealActivity
import ch.mitaza.android.presentation.dealproduct.view.DotdActivity
import ch.mitaza.android.presentation.dealproduct.view.ProductActivity
import ch.mitaza.android.presentation.dealproduct.view.TravelDealActivity
import ch.mitaza.android.presentation.handleBannerClick
import ch.mitaza.android.presentation.quickadd.QuickAddToCartActivity
import ch.mitaza.android.search.domain.Filter
import ch.mitaza.android.search.domain.Option
import ch.mitaza.android.search.domain.RecentlyViewedInteractor
import ch.mitaza.android.search.domain.RecentlyViewedItem
import ch.mitaza.android.search.domain.SearchInteractor
import ch.mitaza.android.search.domain.SearchResult
import ch.mitaza.android.search.domain.Sort
import ch.mitaza.android.util.StringUtils
import ch.mitaza.android.util.TimeUtils
import ch.mitaza.android.util.mitaZaComponentActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.Date

class SearchResultsViewModel(
    private val searchInteractor: SearchInteractor,
    private val recentlyViewedInteractor: RecentlyViewedInteractor,
    private val cartInteractor: CartInteractor,
    private val authenticationApi: AuthenticationApi,
    private val userInteractor: UserInteractor,
    private val languageInteractor: LanguageInteractor,
    private val googleAnalyticsHelper: GoogleAnalyticsHelper,
    private val adjustAnalyticsHelper: AdjustAnalyticsHelper
) : ViewModel() {

    /**
     * Shared loading flag. It is written by fetchResults, by the direct cart add, and by the start
     * and finish callbacks handed to startActivityAfterDealQueue and handleBannerClick.
     */
    val displayLoading = mutableStateOf(false)
    /**
     * The initializer sets the backing field without running the setter. Because firstSearch
     * starts true, the first assignment always fetches, even when it equals currentQuery.
     */
    var searchQuery: String = searchInteractor.currentQuery
        set(value) {
            // Example: with currentQuery "shoes", assigning "shoes" first fetches. Assigning
            // "shoes" again then only calls displayResults. Assigning "bags" clears the lists and
            // fetches.
            if (value != field || firstSearch) {
                firstSearch = false
                field = value
                // The lists are emptied before the request, so results from the previous query are
                // not shown while the new one loads.
                products.value = emptyList()
                sales.value = emptyList()
                fetchResults(value)
            } else if (value == searchInteractor.currentQuery) {
                displayResults()
            }
        }
    val products = mutableStateOf<List<ProductData>>(emptyList())
    val sales = mutableStateOf<List<SaleData>>(emptyList())

    /**
     * Read when a fetch succeeds. It is set back to null only at the end of applyDeepLinkFilters,
     * so a link whose path lacks the app language stays set and sends every later fetch through
     * the displayResults branch.
     */
    private var deepLink: Uri? = null

    /**
     * The last recently viewed list received. Both the zipped fetch and the displayResults
     * observer overwrite it.
     */
    private var recentlyViewedItems: List<RecentlyViewedItem> = emptyList()

    /**
     * Holds cart-add subscriptions. It is only cleared in onCleared, so several adds can run at
     * once.
     */
    private val disposable = CompositeDisposable()
    /**
     * Cleared at the start of each displayResults, so at most one recently-viewed observer is
     * alive.
     */
    private val recentlyViewedDisposable = CompositeDisposable()
    /**
     * Cleared at the start of each fetchResults, so a slower response for an older query cannot
     * overwrite newer results.
     */
    private val searchDisposable = CompositeDisposable()

    /**
     * Forces the first searchQuery assignment to fetch, whatever its value.
     */
    private var firstSearch = true

    /**
     * Any result code other than RESULT_OK leaves the lists as they are. OK refetches the current
     * query, so fields such as qtyInCart are read again.
     */
    fun onActivityResult(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            fetchResults(searchQuery)
        }
    }

    fun onAddToCartClick(
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
        context: Context,
        product: ProductData
    ) {
        // Only PRODUCT adds to the cart. Deal types open their detail screen instead, and the CITY
        // and TRAVEL builders get 0L as their last argument. FOOD is only logged, and every other
        // unit is ignored.
        when (product.businessUnit) {
            SaleType.PRODUCT -> addToCart(resultLauncher, context, product)
            SaleType.DEAL_OF_THE_DAY -> {
                context.startActivity(
                    DotdActivity.buildIntent(context, null, product.id)
                )
            }
            SaleType.CITY -> {
                context.startActivity(
                    CityDealActivity.buildIntent(context, null, product.id, 0L)
                )
            }
            SaleType.TRAVEL -> {
                context.startActivity(
                    TravelDealActivity.buildIntent(context, null, product.id, 0L)
                )
            }
            SaleType.FOOD -> {
                Timber.e("FOOD type no longer supported")
            }
            else -> {}
        }
    }

    private fun addToCart(
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
        context: Context,
        product: ProductData
    ) {
        // Single-size products skip option selection. The first entry of options supplies the
        // attribute and option ids sent to cartInteractor.
        if (product.isUniqueSize) {
            displayLoading.value = true
            val option = product.options[0] as Option
            disposable.add(
                cartInteractor.addToCart(product.id, option.attributeId, option.optionId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Success is tracked with both analytics helpers using the network model.
                        // Loading is then hidden before the refetch, which turns it back on.
                        val productNM = product.toProductNM()
                        googleAnalyticsHelper.trackAddToCart(productNM)
                        adjustAnalyticsHelper.trackAddToCart(productNM)
                        displayLoading.value = false
                        fetchResults(searchQuery)
                    }, {
                        // Failure only hides loading and logs; the lists are not refreshed.
                        displayLoading.value = false
                        Timber.e(it)
                    })
            )
        } else {
            // Products with several sizes open the quick-add screen. Its result arrives through
            // resultLauncher, whose callback can hand it to onActivityResult.
            resultLauncher.launch(
                QuickAddToCartActivity.newIntent(
                    context,
                    product.toProductNM()
                )
            )
        }
    }

    /**
     * Unlike onAddToCartClick, PRODUCT opens ProductActivity here. An unhandled unit yields a null
     * intent, so nothing is started.
     */
    fun onProductClick(context: Context, product: ProductData) {
        val intent = when (product.businessUnit) {
            SaleType.PRODUCT -> ProductActivity.buildIntent(context, null, product.id)
            SaleType.DEAL_OF_THE_DAY -> DotdActivity.buildIntent(context, null, product.id)
            SaleType.CITY -> CityDealActivity.buildIntent(context, null, product.id, 0L)
            SaleType.TRAVEL -> TravelDealActivity.buildIntent(context, null, product.id, 0L)
            else -> {
                Timber.e("BusinessUnit not handled: ${product.businessUnit}")
                null
            }
        }
        // Nothing happens when the context does not resolve to a mitaZaComponentActivity.
        // Otherwise loading is shown and hidden through the two callbacks around the queue step
        // for product.queueId.
        context.mitaZaComponentActivity?.apply {
            if (intent != null) {
                startActivityAfterDealQueue(
                    intent,
                    product.queueId,
                    { displayLoading.value = true },
                    { displayLoading.value = false }
                )
            }
        }
    }

    fun onSaleClick(context: Context, sale: SaleData) {
        // A sale with jumpToUrl is always routed through handleBannerClick, whatever its business
        // unit. Errors there are only logged.
        if (sale.jumpToUrl != null) {
            handleBannerClick(
                context,
                sale.jumpToUrl,
                authenticationApi,
                userInteractor,
                { displayLoading.value = true },
                { displayLoading.value = false },
                { Timber.e(it) }
            )
        } else {
            val intent = when (sale.businessUnit) {
                // A PRODUCT sale opens CollectionActivity with the sale id rather than a single
                // product screen.
                SaleType.PRODUCT -> CollectionActivity.buildIntent(context, null, sale.id)
                SaleType.DEAL_OF_THE_DAY -> DotdActivity.buildIntent(context, null, sale.id)
                SaleType.CITY -> CityDealActivity.buildIntent(context, null, sale.id, 0L)
                SaleType.TRAVEL -> TravelDealActivity.buildIntent(context, null, sale.id, 0L)
                else -> {
                    Timber.e("BusinessUnit not handled: ${sale.businessUnit}")
                    null
                }
            }
            context.mitaZaComponentActivity?.apply {
                if (intent != null) {
                    startActivityAfterDealQueue(
                        intent,
                        sale.queueId,
                        { displayLoading.value = true },
                        { displayLoading.value = false }
                    )
                }
            }
        }
    }

    /**
     * Only takes effect if it is called before a fetch completes, for example before the first
     * searchQuery assignment.
     */
    fun setDeepLink(deepLink: Uri?) {
        this.deepLink = deepLink
    }

    /**
     * Counts applied filters plus one for any sort other than Sort.NONE, compared by identity.
     * Example: two filters with PRICE_ASC gives 3, and no filters with NONE gives 0.
     */
    val numAppliedFilters
        get() = searchInteractor.filters.appliedFilters.size + if (searchInteractor.appliedSort === Sort.NONE) 0 else 1

    /**
     * The available filters are read once before anything is applied. Each family keeps only the
     * available filters whose id appears among the link's values, so unknown ids are dropped.
     * Example: brand=a&brand=zz with only "a" available applies just "a". A family with no
     * available filters is skipped, but an empty match is still passed to applyFilters.
     */
    private fun applyDeepLinkFilters() {
        val availableFilters = searchInteractor.filters.availableFilters
        deepLink?.apply {
            // Only the first sortBy value counts. An unrecognized value still applies Sort.NONE.
            getQueryParameters("sortBy").let {
                if (it.isNotEmpty()) {
                    searchInteractor.applySort(
                        when (it[0]) {
                            "special_price_asc" -> Sort.PRICE_ASC
                            "special_price_desc" -> Sort.PRICE_DESC
                            else -> Sort.NONE
                        }
                    )
                }
            }
            getQueryParameters("size").let { sizes ->
                availableFilters.sizeFilters?.filters?.filter { filter ->
                    sizes.any { it == filter.id }
                }?.let { searchInteractor.applyFilters(it) }
            }
            getQueryParameters("brand").let { brands ->
                availableFilters.brandFilters?.filters?.filter { filter ->
                    brands.any { it == filter.id }
                }?.let { searchInteractor.applyFilters(it) }
            }
            getQueryParameters("category").let { categories ->
                availableFilters.categoryFilters?.filters?.filter { filter ->
                    categories.any { it == filter.id }
                }?.let { searchInteractor.applyFilters(it) }
            }
            getQueryParameters("theme").let { themes ->
                availableFilters.themeFilters?.filters?.filter { filter ->
                    themes.any { it == filter.id }
                }?.let { searchInteractor.applyFilters(it) }
            }
            getQueryParameters("color").let { colors ->
                availableFilters.colorFilters?.filters?.filter { filter ->
                    colors.any { it == filter.id }
                }?.let { searchInteractor.applyFilters(it) }
            }
            getQueryParameters("gender").let { genders ->
                availableFilters.genderFilters?.filters?.filter { filter ->
                    genders.any { it == filter.id }
                }?.let { searchInteractor.applyFilters(it) }
            }
            getQueryParameters("delivery").let { deliveries ->
                availableFilters.deliveryFilters?.filters?.filter { filter ->
                    deliveries.any { it == filter.id }
                }?.let { searchInteractor.applyFilters(it) }
            }
            getQueryParameters("region").let { regions ->
                availableFilters.regionFilters?.filters?.filter { filter ->
                    regions.any { it == filter.id }
                }?.let { searchInteractor.applyFilters(it) }
            }
            // Needs at least two values that both parse as integers. Example:
            // priceRange=10&priceRange=50 applies PriceFilter(10, 50). A single value, a
            // non-numeric value, or values past the second are ignored.
            getQueryParameters("priceRange").let { prices ->
                if (prices.size > 1) {
                    val priceMin = prices[0].toIntOrNull()
                    val priceMax = prices[1].toIntOrNull()
                    if (priceMin != null && priceMax != null) {
                        searchInteractor.applyFilter(
                            Filter.PriceFilter(priceMin, priceMax)
                        )
                    }
                }
            }
        }
        // Cleared so the next successful fetch publishes its lists directly.
        deepLink = null
    }

    /**
     * Combines the app language, the current query, the applied sort and filters, and resetFilters
     * as given into one share URL.
     */
    fun shareUrl(resetFilters: Boolean): String {
        val sort = searchInteractor.appliedSort
        val filters = searchInteractor.filters.appliedFilters
        return UrlInteractor.getSearchShareUrl(
            languageInteractor.appLanguage.language,
            searchQuery,
            resetFilters,
            sort,
            filters
        )
    }

    /**
     * Replaces any earlier observer. Each emission rebuilds both lists from
     * searchInteractor.currentSearchResult, so recently viewed markers follow changes without a
     * new search. It never changes displayLoading, and errors leave the lists as they are.
     */
    private fun displayResults() {
        recentlyViewedDisposable.clear()
        recentlyViewedDisposable.add(
            recentlyViewedInteractor.getRecentlyViewedItemsObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                recentlyViewedItems = items
                products.value =
                    toProductData(
                        searchInteractor.currentSearchResult,
                        recentlyViewedItems
                    )
                sales.value = toSaleData(searchInteractor.currentSearchResult)
            }, {
                Timber.e(it)
            })
        )
    }

    /**
     * The zip emits only after both the search and the recently viewed call succeed. Mapping to
     * display models runs on the IO thread before the pair reaches the main thread.
     */
    private fun fetchResults(searchQuery: String) {
        displayLoading.value = true
        searchDisposable.clear()
        searchDisposable.add(
            Single.zip(
                searchInteractor.getSearchResults(searchQuery),
                recentlyViewedInteractor.getRecentlyViewedItems()
            ) { searchResults, recentlyViewedItems ->
                this.recentlyViewedItems = recentlyViewedItems
                val products = toProductData(searchResults, recentlyViewedItems)
                val sales = toSaleData(searchResults)
                Pair(products, sales)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Without a deep link the zipped lists are published as they are.
                    if (deepLink == null) {
                        products.value = it.first
                        sales.value = it.second
                        displayLoading.value = false
                    } else {
                        // With a deep link the zipped lists are discarded. Filters are applied
                        // only when a path segment equals the app language code, such as a "de"
                        // segment when the language is "de". Either way, the lists are rebuilt by
                        // displayResults.
                        if (deepLink!!.pathSegments.contains(languageInteractor.appLanguage.language)) {
                            applyDeepLinkFilters()
                        }
                        displayResults()
                        displayLoading.value = false
                    }
                }, {
                    // Failure of either zipped call empties both lists and hides loading.
                    products.value = emptyList()
                    sales.value = emptyList()
                    Timber.e(it)
                    displayLoading.value = false
                })
        )
    }

    private fun toProductData(
        searchResult: SearchResult?,
        recentlyViewedItems: List<RecentlyViewedItem>
    ): List<ProductData> {
        // A null result or a null product list gives an empty list.
        return searchResult?.products?.map { product ->
            ProductData(
                id = product.id,
                brand = product.brand,
                title = product.title,
                fullPrice = if (product.anchorPrice == product.price) {
                    // When anchor and price are equal, no struck-through price is produced.
                    // Example: anchor 100 and price 80 format both, while 80 and 80 leave
                    // fullPrice null.
                    null
                } else {
                    // The status flags compare against the current time once per product. A label
                    // is kept only for availability types other than "available", and it is null
                    // when availability is null.
                    StringUtils.formatPrice(product.anchorPrice)
                },
                discountedPrice = StringUtils.formatPrice(product.price),
                pricing = product.pricing,
                isSoldOut = product.availability?.type == "sold_out",
                isOpensSoon = product.availableFrom?.after(Date()) == true,
                isSaleClosed = product.availableUntil?.before(Date()) == true,
                availabilityLabel = if (product.availability?.type != "available") product.availability?.label else null,
                isRecentlyViewed = recentlyViewedItems.any { it.id == product.id },
                imageUrls = product.images,
                businessUnit = product.businessUnit,
                qty = product.qtyInCart,
                discount = product.discount,
                options = product.options,
                isUniqueSize = product.isUniqueSize,
                queueId = product.queueId,
                searchNetworkModel = product.searchNetworkModel
            )
        }?.sortedBy { it.isSoldOut } ?: emptyList()
    }

    /**
     * Sales keep the server order. A null result or sale list gives an empty list, and
     * availableUntil is converted to a date by TimeUtils.
     */
    private fun toSaleData(searchResult: SearchResult?): List<SaleData> {
        return searchResult?.sales?.map {
            SaleData(
                id = it.id,
                title = it.title,
                subTitle = it.subTitle,
                pricing = it.pricingLabel,
                availableUntil = TimeUtils.availableUntilStringToDate(it.availableUntil),
                extraInfo = it.extraInfo,
                imageUrl = it.image,
                businessUnit = it.businessUnit,
                queueId = it.queueId,
                jumpToUrl = it.jumpToUrl
            )
        } ?: emptyList()
    }

    /**
     * All containers are cleared so that no subscription writes to state after the ViewModel is
     * gone.
     */
    override fun onCleared() {
        disposable.clear()
        recentlyViewedDisposable.clear()
        searchDisposable.clear()
        super.onCleared()
    }

}
