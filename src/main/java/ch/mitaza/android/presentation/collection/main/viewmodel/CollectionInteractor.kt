/*
 * Loads a category's product listing from the data API using the current sort, filter and facet
 * state, and turns each response into a header row followed by one row per product. setCategoryId
 * must run first: it creates the CollectionState that every apply method, fetchProducts and the
 * accessors read, and the lateinit field throws if touched earlier. The apply methods only change
 * that state, and no request is made until fetchProducts is subscribed. That call sends the
 * state's parameters, lets the state merge the response, publishes the category on categorySubject
 * and reports failures on the shared error stream.
 */
package ch.mitaza.android.presentation.collection.main.viewmodel

import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.networking.api.DataApi
import ch.mitaza.android.networking.models.data.CategoryFullNM
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.presentation.collection.main.data.ProductData
import ch.mitaza.android.presentation.dealproduct.data.ProductDisplayData
import ch.mitaza.android.util.StringUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.SingleSubject
import io.reactivex.subjects.Subject

class CollectionInteractor(
    private val dataApi: DataApi,
    private val userInteractor: UserInteractor
) {

    /**
     * Replaced on every setCategoryId, so filters and sort from a previous category never carry
     * over to the next one.
     */
    private lateinit var collectionState: CollectionState

    /**
     * A new subject is created per category, so observers must re-read this property after
     * setCategoryId; anyone still holding the old subject stops receiving categories. As a
     * BehaviorSubject it hands the latest category to late subscribers.
     */
    var categorySubject = BehaviorSubject.create<CategoryFullNM>()
        private set

    private var finishedLoadingSingle: SingleSubject<Boolean>? = null
    /**
     * Errors reach only observers already subscribed when they occur; a PublishSubject replays
     * nothing.
     */
    private val errorSubject: Subject<Throwable> = PublishSubject.create<Throwable>()

    fun setCategoryId(categoryId: Long) {
        categorySubject = BehaviorSubject.create()
        finishedLoadingSingle = SingleSubject.create()

        collectionState = CollectionState(categoryId)
    }

    fun applyFacetFilter(facetFilter: String?) {
        finishedLoadingSingle = SingleSubject.create()

        // Goes through CollectionState's facet setter, which also clears the size and brand
        // filters and the cached category.
        collectionState.facetFilter = facetFilter
    }

    fun applySizeFilters(sizeFilters: List<String>?) {
        finishedLoadingSingle = SingleSubject.create()

        collectionState.sizeFilters = sizeFilters
    }

    fun applyBrandFilters(brandFilters: List<String>?) {
        finishedLoadingSingle = SingleSubject.create()

        collectionState.brandFilters = brandFilters
    }

    fun applySort(sortCriteria: String?, sortDirection: String?) {
        finishedLoadingSingle = SingleSubject.create()

        // Clears the cached category inside CollectionState, so the next fetch starts a fresh
        // product merge.
        collectionState.setSort(sortCriteria, sortDirection)
    }

    /**
     * Each subscription issues a new request built from the state at that moment. A failure is
     * copied to errorSubject but still reaches this Single's subscriber, because doOnError does
     * not consume it.
     */
    fun fetchProducts(): Single<List<ProductData>> {
        return getCategories(collectionState)
            .doOnSuccess { category -> categorySubject.onNext(category) }
            .map { category -> toDisplayData(category) }
            .doOnError { error -> errorSubject.onNext(error) }
    }

    private fun getCategories(
        state: CollectionState
    ): Single<CategoryFullNM> {
        val sizeFilters = state.sizeFilters
        val brandFilters =state.brandFilters
        // The call is subscribed on the io scheduler. On success the state merges the response
        // into its cache, but the value passed downstream is the raw response, so toDisplayData
        // sees only this response's products, not the merged list.
        return dataApi.getCategory(
            state.categoryId,
            state.sortCriteria,
            state.sortDirection,
            sizeFilters,
            brandFilters,
            state.facetFilter,
            null,
            null
        )
            .subscribeOn(Schedulers.io())
            .doOnSuccess { c -> state.updateWithCategory(c) }
    }

    /**
     * Returns an empty list, without a header, when the category has no products list; otherwise
     * the header comes first and products follow in response order. Null entries are dropped at
     * the end.
     */
    private fun toDisplayData(category: CategoryFullNM): List<ProductData> {
        val categoryProducts = category.products

        val list = categoryProducts?.let {
            val displayData = ArrayList<ProductData?>(it.size)

            // Free-shipping texts appear only for logged-in users who have a message, and never
            // for food sales.
            val shouldShowFreeShippingLabel = userInteractor.isLoggedIn &&
                userInteractor.freeShippingMessage != null &&
                category.saleType != SaleType.FOOD
            // A missing foodDelivery or any unrecognised state counts as OPEN.
            val restaurantState = when (category.foodDelivery?.state) {
                "closed" -> ProductDisplayData.RestaurantState.CLOSED
                "preorder" -> ProductDisplayData.RestaurantState.PREORDER
                else -> ProductDisplayData.RestaurantState.OPEN
            }
            // CLOSED never shows the timing message; PREORDER always does, and OPEN only when both
            // label and timing are present.
            val shouldShowRestaurantMessage =
                (restaurantState == ProductDisplayData.RestaurantState.OPEN &&
                    category.foodDelivery?.formattedMessage?.label != null &&
                    category.foodDelivery?.formattedMessage?.timing != null) ||
                restaurantState == ProductDisplayData.RestaurantState.PREORDER
            // False only for an open restaurant without a minimum order: OPEN with
            // minimumBasketAmount 0 gives minOrder 0.0 and a null state, while CLOSED with 0 still
            // passes the closed title and subtitle.
            val showRestaurantInfo = !(
                restaurantState == ProductDisplayData.RestaurantState.OPEN &&
                category.minimumBasketAmount <= 0
                )

            displayData.add(
                ProductData.createHeader(
                    categoryId = category.id,
                    freeShippingMessage = if (shouldShowFreeShippingLabel) userInteractor.freeShippingMessage else null,
                    freeShippingDisclaimer = if (shouldShowFreeShippingLabel) userInteractor.freeShippingDisclaimer else null,
                    shippingTimeLabel = if (shouldShowRestaurantMessage) category.foodDelivery?.formattedMessage?.label.orEmpty() else null,
                    shippingTimeMessage = if (shouldShowRestaurantMessage) category.foodDelivery?.formattedMessage?.timing else null,
                    minOrder = if (showRestaurantInfo) category.minimumBasketAmount else 0.0,
                    restaurantState = if (showRestaurantInfo) restaurantState else null,
                    restaurantClosedTitle = if (showRestaurantInfo) category.foodDelivery?.closedContent?.title else null,
                    restaurantClosedSubtitle = if (showRestaurantInfo) category.foodDelivery?.closedContent?.subtitle else null
                )
            )

            // Numbers products from 0; the header row takes no index.
            var index = 0
            for (product in it) {
                // Null when availability is missing or its type is available; otherwise the
                // availability label becomes the restriction reason.
                val visibility = product.availability?.run {
                    if (type != "available") label else null
                }

                val price = StringUtils.formatPrice(product.price)
                // Example: price 20 with anchor 25 shows both prices; an anchor equal to the
                // price, or not above 0, gives null.
                val anchorPrice =
                        if (product.price != product.anchorPrice && product.anchorPrice > 0) StringUtils.formatPrice(
                            product.anchorPrice
                        ) else null

                // The brand is filled only when the category response carries brand filters.
                // Sold-out products get respectRatio false, and a missing availability counts as
                // true.
                val toAdd = ProductData.create(
                    id = product.id,
                    brand = if (category.brandFilters == null) null else product.brandLabel,
                    title = product.title,
                    anchorPrice = anchorPrice,
                    price = price,
                    picUrls = product.images,
                    restrictionReason = visibility,
                    respectRatio = product.availability?.type != "sold_out",
                    restaurantState = when (product.foodDelivery?.state) {
                        "closed" -> ProductDisplayData.RestaurantState.CLOSED
                        "preorder" -> ProductDisplayData.RestaurantState.PREORDER
                        else -> ProductDisplayData.RestaurantState.OPEN
                    },
                    isUniqueItem = product.isUniqueSize(),
                    false,
                    -1,
                    index = index++,
                    product = product
                )

                displayData.add(toAdd)
            }
            displayData
        } ?: ArrayList()
        return list.filterNotNull()
    }

    /**
     * Observers receive only the fetchProducts errors raised after they subscribe.
     */
    fun getErrorObservable(): Observable<Throwable> {
        return errorSubject
    }

    //region accessors
    val sizeFilters: List<String>?
        get() = collectionState.sizeFilters


    val brandFilters: List<String>?
        get() = collectionState.brandFilters

    val sortCriteria: String?
        get() = collectionState.sortCriteria

    val sortDirection: String?
        get() = collectionState.sortDirection

    /**
     * Facet id when the facet filter parses as a number, otherwise the category id.
     */
    val shareCategoryId: Long
        get() = collectionState.shareCategoryId
    //endregion
}
