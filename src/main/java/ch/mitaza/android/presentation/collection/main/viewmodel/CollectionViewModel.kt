/*
 * Drives a product collection screen by subscribing to the category stream from
 * CollectionInteractor, turning each emitted category into header data and cached size, brand,
 * sort and facet option lists, and pushing product lists to the adapter through a subject. Tapping
 * filter or sort opens a picker for result, and onActivityResult hands the chosen values to the
 * interactor and reloads products. setCategoryIdWithSort has to run first so the interactor knows
 * the category, and setResources has to run before a category with facets arrives. The
 * shouldTrackProducts flag makes the next category emission after a reload send one product-list
 * tracking event.
 */
package ch.mitaza.android.presentation.collection.main.viewmodel

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.text.TextUtils
import ch.mitaza.android.analytics.AdjustAnalyticsHelper
import ch.mitaza.android.analytics.GoogleAnalyticsHelper
import ch.mitaza.android.domain.Over18Interactor
import ch.mitaza.android.domain.UrlInteractor
import ch.mitaza.android.domain.cart.CartInteractor
import ch.mitaza.android.domain.language.LanguageInteractor
import ch.mitaza.android.networking.models.data.CategoryFullNM
import ch.mitaza.android.networking.models.data.ProductNM
import ch.mitaza.android.networking.models.filtersort.FacetNM
import ch.mitaza.android.networking.models.filtersort.FilterNM
import ch.mitaza.android.networking.models.filtersort.SortingNM
import ch.mitaza.android.notificationcenter.domain.NotificationCenterInteractor
import ch.mitaza.android.presentation.MitaZaActivity
import ch.mitaza.android.presentation.categoryfilter.view.CategoryFilterActivity
import ch.mitaza.android.presentation.collection.main.data.CollectionInfoData
import ch.mitaza.android.presentation.collection.main.data.ProductData
import ch.mitaza.android.presentation.customviews.CollectionItem
import ch.mitaza.android.presentation.customviews.categoryfilter.data.CategoryFilterData
import ch.mitaza.android.presentation.dealproduct.view.ProductActivity
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl
import ch.mitaza.android.presentation.sizefilter.data.FilterRowDisplayData
import ch.mitaza.android.presentation.sizefilter.view.SizeFilterActivity
import ch.mitaza.android.presentation.sort.data.SortRowDisplayData
import ch.mitaza.android.presentation.sort.view.SortActivity
import ch.mystore.android.R
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import timber.log.Timber

/**
 * Keeps the last emitted category and the option lists built from it, so click handlers and
 * shareUrl can use them later without another fetch.
 */
class CollectionViewModel(private val collectionInteractor: CollectionInteractor,
                          private val cartInteractor: CartInteractor,
                          private val googleAnalyticsHelper: GoogleAnalyticsHelper,
                          private val languageInteractor: LanguageInteractor,
                          private val adjustAnalyticsHelper: AdjustAnalyticsHelper,
                          private val over18Interactor: Over18Interactor,
                          private val notificationCenterInteractor: NotificationCenterInteractor) : HandledErrorViewModelImpl() {

    /**
     * Read only for the root label of the facet tree, and there through !!, so it must be set
     * before a category with facets is emitted.
     */
    private var resources: Resources? = null
    /**
     * A null value here and in the next three fields means the category offered no such options,
     * and the matching click handler then does nothing.
     */
    private var sizeFilterOptions: ArrayList<FilterRowDisplayData>? = null
    private var brandFilterOptions: ArrayList<FilterRowDisplayData>? = null
    private var sortOptions: ArrayList<SortRowDisplayData>? = null
    private var filterOptions: ch.mitaza.android.presentation.customviews.categoryfilter.data.TreeNode<CategoryFilterData>? = null
    /**
     * A PublishSubject does not replay, so a subscriber gets only the product lists emitted after
     * it subscribed.
     */
    private val adapterDataSubject: Subject<List<ProductData>> = PublishSubject.create()

    /**
     * Stays 0 until setCategoryIdWithSort runs, and shares and product links are built from it.
     */
    private var categoryId = 0L
    private var channelSlug: String? = null

    /**
     * Set by every call that changes what is shown and cleared once the next category emission has
     * been tracked.
     */
    private var shouldTrackProducts = false

    private var categoryNM: CategoryFullNM? = null

    /**
     * Holds the last product list delivered by refreshAdapterData.
     */
    private var currentlyDisplayedProductData: List<ProductData>? = null

    init {
        // Errors the interactor reports are routed to handleError, while a failure of that error
        // stream itself is only logged.
        collectionInteractor.getErrorObservable().subscribe({ error -> handleError(error) }, { throwable -> Timber.e(throwable) })
    }

    /**
     * Exposed as a plain Observable so callers can listen but cannot push lists into the subject.
     */
    val adapterData: Observable<List<ProductData>>
        get() = adapterDataSubject

    val collectionInfo: Observable<CollectionInfoData>
        get() {
            // Each read of this property builds a new chain, so every subscriber runs the
            // analytics, context and tracking side effects below on its own.
            return collectionInteractor.categorySubject
                    .doOnNext { categoryFullNM -> this.categoryNM = categoryFullNM }
                    .doOnNext { categoryFullNM ->
                        googleAnalyticsHelper.trackCustomDimension(40, categoryFullNM.tag)
                        // The category id and its brands are sent to the notification center with
                        // the context type "product".
                        val contextId = categoryFullNM.id.toString()
                        // Stays null when the category has no brand list, and an empty list gives
                        // an empty string instead.
                        var brands: String? = null
                        if (categoryFullNM.brands != null) {
                            var brandsBuilder = ""
                            categoryFullNM.brands?.forEach { brand -> brandsBuilder += "|" + brand }

                            // Brands are joined with "|" and the leading one stripped, so brands a
                            // and b build "|a|b" and end as "a|b".
                            brands = brandsBuilder.removePrefix("|")
                        }
                        notificationCenterInteractor.onContextChanged(contextId = contextId, brandIds = brands, contextType = "product")
                    }
                    .doOnNext { categoryFullNM ->
                        if (shouldTrackProducts) {
                            trackProductList()
                            // Clearing the flag keeps later emissions from tracking again until
                            // another reload sets it.
                            shouldTrackProducts = false
                        }
                    }
                    .map { this.toDisplayData(it) }
                    .doOnError { e -> handleError(e) }
        }

    /**
     * A getter with side effects: each read records a share event in both analytics helpers before
     * the URL is built.
     */
    val shareUrl: String
        get() {
            adjustAnalyticsHelper.trackShare(categoryId.toString(), null)
            googleAnalyticsHelper.trackShare(categoryId.toString())
            return UrlInteractor.getCollectionShareUrl(channelSlug,
                    languageInteractor.appLanguage.language,
                    collectionInteractor.shareCategoryId,
                    categoryNM?.slug,
                    collectionInteractor.sizeFilters, collectionInteractor.brandFilters, collectionInteractor.sortCriteria, collectionInteractor.sortDirection)
        }

    fun setResources(resources: Resources?) {
        this.resources = resources
    }

    // region Data Transformers
    private fun toDisplayData(data: CategoryFullNM): CollectionInfoData {
        // Each emission replaces all four cached option lists, so the pickers always show the
        // options of the latest category.
        this.sizeFilterOptions = toSizeFilterDisplayData(data.sizeFilters)
        this.brandFilterOptions = toBrandFilterDisplayData(data.brandFilters)
        this.sortOptions = toSortDisplayData(data.sorting)
        this.filterOptions = toFilterDisplayData(data.facetCategories)
        val collectionTitle = data.title

        val stats = data.stats
        // -1 marks a missing stats block rather than an empty collection.
        val itemCount = stats?.total ?: -1

        var ageConfirmationNeeded = false
        if (data.products != null && data.products!!.isNotEmpty()) {
            // Only the first product is checked, so age confirmation is asked when that product
            // needs it and the user has not yet confirmed being over 18.
            ageConfirmationNeeded = data.products?.get(0)?.isAgeConfirmationRequired == true && !over18Interactor.hasConfirmedIsOver18()
        }
        // isFilterApplied is always false here, whatever filters the interactor holds.
        return CollectionInfoData(
                title = collectionTitle,
                hasSizeFilters = this.sizeFilterOptions != null,
                hasBrandFilters = this.brandFilterOptions != null,
                hasFilters = this.filterOptions != null,
                hasSort = this.sortOptions != null,
                brands = data.brands,
                numberOfItems = itemCount,
                isFilterApplied = false,
                isAgeConfirmationRequired = ageConfirmationNeeded,
                id = data.id.toString()
        )
    }

    private fun toFilterDisplayData(filterNMS: List<FacetNM>?): ch.mitaza.android.presentation.customviews.categoryfilter.data.TreeNode<CategoryFilterData>? {
        // A null or empty facet list gives no tree, which hides the filter entry through
        // hasFilters.
        if (filterNMS == null || filterNMS.isEmpty()) {
            return null
        } else {
            // The synthetic root has id 0, the localized "all" label, no selection and no API id.
            val rootData = CategoryFilterData(0, resources!!.getString(R.string.all), false, null)
            val rootNode = ch.mitaza.android.presentation.customviews.categoryfilter.data.TreeNode(rootData)
            addChildNodes(rootNode, filterNMS)
            return rootNode
        }
    }

    /**
     * Builds the tree depth first, in the order of the given list, so each facet's children sit
     * under the node made for it.
     */
    private fun addChildNodes(parentNode: ch.mitaza.android.presentation.customviews.categoryfilter.data.TreeNode<CategoryFilterData>, children: List<FacetNM>?) {
        if (children == null || children.isEmpty()) {
            return
        }
        for (child in children) {
            // The row id is the hash code of the facet's string id widened to Long, and the
            // original id is kept as the last argument for the API.
            val childData = CategoryFilterData(child.id.hashCode().toLong(), child.label, child.selected, child.id)
            val childNode = parentNode.addChild(childData)
            addChildNodes(childNode, child.children)
        }
    }

    /**
     * Unlike the size version, a group's header row is added only when its label is not empty.
     */
    private fun toBrandFilterDisplayData(filterNM: FilterNM?): ArrayList<FilterRowDisplayData>? {
        val groupNMList = filterNM?.groups

        if (groupNMList == null || groupNMList.isEmpty()) {
            return null
        }

        val displayDataArray = ArrayList<FilterRowDisplayData>()
        for (groupNM in groupNMList) {
            val groupLabel = groupNM.label
            if (!TextUtils.isEmpty(groupLabel)) {
                // Header rows use id -1 and no API id, with the third argument set to true and the
                // fourth false.
                displayDataArray.add(FilterRowDisplayData(-1, groupLabel, true, false, null))
            }
            val values = groupNM.values
            if (values != null) {
                for (valueNM in values) {
                    // A value without an id gets row id 0 and a null API id.
                    displayDataArray.add(FilterRowDisplayData((valueNM.id?.hashCode() ?: 0).toLong(), valueNM.label, false, valueNM.isSelected, valueNM.id))
                }
            }
        }
        return displayDataArray
    }

    private fun toSizeFilterDisplayData(filterNM: FilterNM?): ArrayList<FilterRowDisplayData>? {
        val groupNMList = filterNM?.groups

        if (groupNMList == null || groupNMList.isEmpty()) {
            return null
        }

        val displayDataArray = ArrayList<FilterRowDisplayData>()
        for (groupNM in groupNMList) {
            // Every size group gets a header row, even when its label is empty.
            val groupDisplayData = FilterRowDisplayData(-1, groupNM.label, true, false, null)
            displayDataArray.add(groupDisplayData)

            val values = groupNM.values
            if (values != null) {
                for (valueNM in values) {
                    val rowDisplayData = FilterRowDisplayData((valueNM.id?.hashCode() ?: 0).toLong(), valueNM.label, false, valueNM.isSelected, valueNM.id)
                    displayDataArray.add(rowDisplayData)
                }
            }
        }
        return displayDataArray
    }

    private fun toSortDisplayData(sortingNMList: List<SortingNM>?): ArrayList<SortRowDisplayData>? {
        if (sortingNMList == null || sortingNMList.isEmpty()) {
            return null
        }

        val displayDataArray = ArrayList<SortRowDisplayData>()
        for (sortingNM in sortingNMList) {
            // The row id comes from the hash of the label, and field and direction are kept for
            // applySort.
            displayDataArray.add(SortRowDisplayData(sortingNM.label.hashCode().toLong(), sortingNM.label, sortingNM.isSelected, sortingNM.field, sortingNM.direction))
        }
        return displayDataArray

    }
    // endregion

    // region Interaction Event Handlers
    fun onItemClick(activity: MitaZaActivity, collectionItem: CollectionItem) {

        val product = collectionItem.product

        // A click is ignored when the item's id does not match the id of the product it carries.
        if (product!!.id != collectionItem.id) {
            return
        }

        googleAnalyticsHelper.trackProductClick(product, collectionItem.index)
        adjustAnalyticsHelper.trackProductClick(product.id.toString(), product.productType, "category")

        val intent = ProductActivity.buildIntent(activity, channelSlug, categoryId, product.id, 0L)
        // A product with a queue id opens after that deal queue, and any other product opens after
        // the global queue.
        if (product.queueId != null) {
            activity.startActivityAfterDealQueue(intent, product.queueId)
        } else {
            activity.startActivityAfterGlobalQueue(intent)
        }
    }

    fun onFilterClick(activity: Activity) {
        // Without a facet tree from the last category there is nothing to pick, so the tap is
        // ignored.
        if (filterOptions != null) {
            activity.startActivityForResult(CategoryFilterActivity.newIntent(activity, filterOptions!!), REQUEST_CATEGORIES_FILTER)
        }
    }

    fun onSortClick(activity: Activity) {
        // The sort screen opens only when the last category offered at least one sort option.
        if (sortOptions != null && sortOptions!!.size > 0) {
            activity.startActivityForResult(SortActivity.newIntent(activity, sortOptions), REQUEST_SORT)
        }
    }

    fun onSizeFilterClick(activity: Activity) {
        if (sizeFilterOptions != null && sizeFilterOptions!!.size > 0) {
            activity.startActivityForResult(SizeFilterActivity.newIntent(activity, activity.getString(R.string.size), sizeFilterOptions), REQUEST_SIZE_FILTER)
        }
    }

    fun onBrandFilterClick(activity: Activity) {
        if (brandFilterOptions != null && brandFilterOptions!!.size > 0) {
            // Brand filtering reuses the size filter screen with a different title and request
            // code.
            activity.startActivityForResult(SizeFilterActivity.newIntent(activity, activity.getString(R.string.brand), brandFilterOptions),
                    REQUEST_BRAND_FILTER)
        }
    }

    fun onOver18Confirmed() {
        over18Interactor.setConfirmed()
        // Products are fetched again so the list reflects the new age confirmation.
        refreshAdapterData()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, extras: Intent?) {
        // Cancelled or failed pickers change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CATEGORIES_FILTER -> {
                // Unlike the sort case, this branch expects extras and an API id on the chosen
                // node, and throws if either is missing.
                val categoryFilterData: CategoryFilterData = extras!!.getParcelableExtra("key_category_filter_result")
                applyFilter(categoryFilterData.apiId!!)
            }
            REQUEST_SORT -> {
                if (extras != null) {
                    val sortData: SortRowDisplayData? = extras.getParcelableExtra("key_sort_result")
                    if(sortData!=null) applySort(sortData.field, sortData.direction)
                }
            }
            REQUEST_SIZE_FILTER -> {
                // collect the API ids of the selected size filter rows
                val data = extras!!.getParcelableArrayListExtra<FilterRowDisplayData>("key_size_result")!!

                val newFilters = ArrayList<String>()
                for (filterRow in data) {
                    newFilters.add(filterRow.apiId)
                }
                applySizeFilter(newFilters)
            }
            REQUEST_BRAND_FILTER -> {
                // collect the API ids of the selected brand filter rows
                val data = extras!!.getParcelableArrayListExtra<FilterRowDisplayData>("key_size_result")!!

                val newFilters = ArrayList<String>()
                for (filterRow in data) {
                    newFilters.add(filterRow.apiId)
                }
                applyBrandFilter(newFilters)
            }
        }
    }

    fun addToCart(product: ProductNM): Completable {
        // Always adds the product's first option, so the product must have at least one option.
        val option = product.options!![0]
        return cartInteractor.addToCart(product.id, option.attributeId, option.optionId)
                .ignoreElements()
                .doOnError { e -> handleError(e) }
                .doOnComplete {
                    // Add-to-cart is tracked only after the cart call completes without error.
                    googleAnalyticsHelper.trackAddToCart(product)
                    adjustAnalyticsHelper.trackAddToCart(product)
                }
    }
    // endregion

    // region Helper Functions
    fun refreshAdapterData() {


        // Each call starts a new subscription on the IO scheduler, so adapterData emissions arrive
        // off the main thread unless fetchProducts switches threads.
        collectionInteractor.fetchProducts()
                .subscribeOn(Schedulers.io())
                .subscribe({ productData ->
                    currentlyDisplayedProductData = productData
                    adapterDataSubject.onNext(productData)
                }) { throwable -> handleError(throwable) }
    }

    private fun applySort(sortBy: String, sortDirection: String) {
        // Setting the flag before the reload lets the category emission that follows send one
        // product-list event.
        shouldTrackProducts = true
        collectionInteractor.applySort(sortBy, sortDirection)
        refreshAdapterData()
    }

    /**
     * Takes the API id of the chosen facet node and reloads products with it applied.
     */
    private fun applyFilter(newFilter: String) {
        shouldTrackProducts = true
        collectionInteractor.applyFacetFilter(newFilter)
        refreshAdapterData()
    }

    private fun applySizeFilter(sizeFilters: List<String>) {
        shouldTrackProducts = true
        collectionInteractor.applySizeFilters(sizeFilters)
        refreshAdapterData()
    }

    private fun applyBrandFilter(brandFilters: List<String>) {
        shouldTrackProducts = true
        collectionInteractor.applyBrandFilters(brandFilters)
        refreshAdapterData()
    }

    /**
     * Only configures the interactor and does not fetch, so refreshAdapterData must be called
     * afterwards.
     */
    fun setCategoryIdWithSort(channelSlug: String?, categoryId: Long, sortBy: String?, sortDirection: String?,
                              sizeFilters: List<String>?, brandFilters: List<String>?) {
        this.channelSlug = channelSlug
        this.categoryId = categoryId
        this.shouldTrackProducts = true
        collectionInteractor.setCategoryId(categoryId)
        // A sort is applied only when both the field and the direction are present, while empty
        // filter lists are still passed on.
        if (sortBy != null && sortDirection != null) {
            collectionInteractor.applySort(sortBy, sortDirection)
        }

        if (sizeFilters != null) {
            collectionInteractor.applySizeFilters(sizeFilters)
        }

        if (brandFilters != null) {
            collectionInteractor.applyBrandFilters(brandFilters)
        }
    }

    fun trackProductList() {
        // Nothing is tracked until a category has been emitted and cached.
        val categoryNM = categoryNM ?: return

        val products = categoryNM.products
        if(products != null && products.size > 0) {
            val iterator = products.iterator()
            // The array is filled in index order from one iterator, so ids keep the order of the
            // product list.
            val productIds = Array(products.size) { iterator.next().id.toString() }
            adjustAnalyticsHelper.trackProductDealList(*productIds)
        }
    }
    // endregion

    companion object {
        /**
         * Request codes tell the picker results apart in onActivityResult.
         */
        private const val REQUEST_CATEGORIES_FILTER = 8055
        private const val REQUEST_SORT = 8056
        private const val REQUEST_SIZE_FILTER = 8057
        private const val REQUEST_BRAND_FILTER = 8058
    }
}
