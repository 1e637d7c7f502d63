/*
 * Turns the text typed into a Compose search field into a list of suggestion items. Each query
 * goes into a subject and is debounced. A trimmed query of at least three characters fetches
 * remote suggestions. A shorter one shows search history plus recently viewed items. Both
 * pipelines write to searchSuggestions. The click handlers build an intent for the item's sale
 * type and start it through the hosting activity's deal queue, showing the progress bar while that
 * runs.
 */
package ch.mitaza.android.search.presentation.suggestions

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.presentation.collection.main.view.CollectionActivity
import ch.mitaza.android.presentation.dealproduct.view.CityDealActivity
import ch.mitaza.android.presentation.dealproduct.view.DotdActivity
import ch.mitaza.android.presentation.dealproduct.view.ProductActivity
import ch.mitaza.android.presentation.dealproduct.view.TravelDealActivity
import ch.mitaza.android.search.domain.RecentlyViewedInteractor
import ch.mitaza.android.search.domain.RecentlyViewedItem
import ch.mitaza.android.search.domain.SearchHistoryInteractor
import ch.mitaza.android.search.domain.SearchInteractor
import ch.mitaza.android.search.domain.SearchSuggestions
import ch.mitaza.android.ui.UiText
import ch.mitaza.android.util.StringUtils
import ch.mitaza.android.util.mitaZaComponentActivity
import ch.mystore.android.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlin.math.min
import timber.log.Timber

class NewSearchViewModel(
    private val searchInteractor: SearchInteractor,
    private val searchHistoryInteractor: SearchHistoryInteractor,
    private val recentlyViewedInteractor: RecentlyViewedInteractor
) : ViewModel() {

    companion object {
        /**
         * Split point between the two pipelines, measured on trimmed text. For example " ab "
         * trims to "ab" (length 2) and goes to local suggestions, while "bag" goes to the remote
         * search.
         */
        private var numCharThreshold = 3
        /**
         * Debounce window in milliseconds: a query is passed on only after this long with no newer
         * query.
         */
        private var apiCallDelay = 500L
    }

    /**
     * Set to true and back to false by the callbacks given to startActivityAfterDealQueue in
     * onItemClick.
     */
    var displayProgressBar: MutableState<Boolean> = mutableStateOf(false)
        private set

    /**
     * Holds both the text and the cursor, so onSearch can move the cursor to the end after
     * trimming.
     */
    var searchQuery = mutableStateOf(TextFieldValue(""))
        private set

    /**
     * Written by both pipelines and by nothing else here, so whichever result arrives last is what
     * the screen shows.
     */
    val searchSuggestions = mutableStateOf<List<SearchSuggestionItem>>(emptyList())

    private val disposable = CompositeDisposable()

    /**
     * A PublishSubject delivers only the events emitted after a subscriber attaches. That is why
     * init subscribes both chains before emitting the first query.
     */
    private val queryEvents = PublishSubject.create<String>()

    init {
        // Nothing subscribes here; each of the two subscribe calls below attaches its own logging
        // and debounce stage to the subject, so every query is logged twice.
        val sharedEvents: Observable<String> = queryEvents
            .doOnNext { Timber.d("query = $it") }
            // Timeout is used only if the delta between the last event is shorter than apiCallDelay
            .debounce(apiCallDelay, TimeUnit.MILLISECONDS)

        // Remote branch. distinctUntilChanged drops a debounced query equal to the previous one,
        // and switchMapSingle abandons an in-flight request when a newer query arrives, so older
        // results are not written.
        disposable.add(
            sharedEvents
                .distinctUntilChanged()
                .filter { queryText ->
                    queryText.trim().length >= numCharThreshold
                }
                .switchMapSingle { queryText ->
                    getSuggestions(queryText).subscribeOn(Schedulers.io())
                        .onErrorReturn {
                            // The error is logged and turned into an empty list inside the inner
                            // Single, so one failed request does not reach subscribe and end this
                            // branch.
                            Timber.e(it)
                            emptyList()
                        }
                }
                .subscribe({ searchSuggestions.value = it }, { Timber.e(it) })
        )

        disposable.add(
            sharedEvents
                .filter { queryText ->
                    queryText.trim().length < numCharThreshold
                }
                .flatMapSingle {
                    // There is no distinct filter on this branch, so emitting the same short query
                    // again (as onClearHistory does) reloads the local lists.
                    getLocalSuggestions()
                        .subscribeOn(Schedulers.io())
                }
                .subscribe({ searchSuggestions.value = it }, { Timber.e(it) })
        )

        // Trigger initial load
        Timber.d("init")
        // The empty string is below the threshold, so after the debounce delay the screen starts
        // with local history and recently viewed items.
        queryEvents.onNext("")
    }

    private fun getLocalSuggestions(): Single<List<SearchSuggestionItem>> {
        // zip emits only once both sources have produced their lists, and fails if either one
        // fails.
        return Single.zip(
            searchHistoryInteractor.getSearchHistory()
                .map {
                    it.toSearchSuggestionItems()
                },
            recentlyViewedInteractor.getRecentlyViewedItems()
                .map {
                    val numRecentItems = it.size
                    val maxRecentlyViewedItems = 5
                    // Keeps at most the first five items: eight recent items become five, while
                    // two stay two.
                    it.subList(0, min(numRecentItems, maxRecentlyViewedItems))
                }
                .map {
                    it.recentlyViewedToSearchSuggestionItems()
                }
        ) { searchHistoryItems, recentlyViewedItems ->
            var list = searchHistoryItems
            // Three layouts result. If both lists are non-empty, the history (with its own clear
            // button) comes first, then a header without a button, then the recent items. If only
            // recent items exist, their header carries the clear button. Otherwise the history
            // list is used as is, possibly empty.
            if (recentlyViewedItems.isNotEmpty()) {
                list = if (searchHistoryItems.isNotEmpty()) {
                    searchHistoryItems + SearchSuggestionItem.SectionHeader(UiText.StringResource(R.string.recently_viewed_title), null) + recentlyViewedItems
                } else {
                    listOf(
                        SearchSuggestionItem.SectionHeader(
                            UiText.StringResource(R.string.recently_viewed_title),
                            UiText.StringResource(R.string.delete_history_btn_text),
                            { onClearHistory() }
                        )
                    ) + recentlyViewedItems
                }
            }
            list
        }
    }

    private fun getSuggestions(s: String): Single<List<SearchSuggestionItem>> {
        Timber.d("getSuggestions for $s")
        return searchInteractor.getSuggestions(s)
            .map { it.toSearchSuggestionItems() }
    }

    /**
     * Clears both stores, then re-emits the current text. A short query then reloads the now-empty
     * local lists; a long query equal to the last one is dropped by distinctUntilChanged.
     */
    private fun onClearHistory() {
        searchHistoryInteractor.clearHistory()
        recentlyViewedInteractor.clearRecentlyViewedItems()
        queryEvents.onNext(searchQuery.value.text)
    }

    /**
     * isProduct only matters for SaleType.PRODUCT, where it chooses between the product screen and
     * the collection screen.
     */
    private fun onItemClick(context: Context, id: Long, saleType: SaleType, isProduct: Boolean, queueId: String?) {
        val intent = when (saleType) {
            SaleType.CITY -> CityDealActivity.buildIntent(
                context,
                null,
                id,
                0L
            )
            SaleType.PRODUCT -> {
                if (isProduct)
                    ProductActivity.buildIntent(context, null, id)
                else
                    CollectionActivity.buildIntent(context, null, id)
            }
            SaleType.TRAVEL -> TravelDealActivity.buildIntent(
                context,
                null,
                id,
                0L
            )
            SaleType.DEAL_OF_THE_DAY -> DotdActivity.buildIntent(
                context,
                null,
                id
            )
            SaleType.FOOD -> {
                // FOOD items reaching this method end in an exception, not a screen.
                throw IllegalStateException("SaleType.FOOD not supported anymore")
            }
        }

        // If the context does not resolve to that activity type, the click does nothing.
        context.mitaZaComponentActivity?.let { dealActivity ->
            intent?.let {
                dealActivity.startActivityAfterDealQueue(it, queueId, { displayProgressBar.value = true }, { displayProgressBar.value = false })
            }
        }
    }

    /**
     * The header with the clear-history button is added only when there is at least one saved
     * query.
     */
    private fun List<String>.toSearchSuggestionItems(): List<SearchSuggestionItem> {
        val list = mutableListOf<SearchSuggestionItem>()
        if (this.isNotEmpty()) {
            list.add(
                SearchSuggestionItem.SectionHeader(
                    UiText.StringResource(R.string.recently_searched_title),
                    UiText.StringResource(R.string.delete_history_btn_text),
                    { onClearHistory() }
                )
            )
        }
        this.forEach {
            list.add(SearchSuggestionItem.SimpleText(it))
        }
        return list
    }

    /**
     * A price that is null, zero or negative becomes a null string. No "CHF " prefix is added
     * here, unlike the remote product suggestions.
     */
    private fun List<RecentlyViewedItem>.recentlyViewedToSearchSuggestionItems(): List<SearchSuggestionItem> {
        return this.map { recentItem ->
            val anchorPrice = recentItem.anchorPrice
            val formattedAnchorPrice =
                if (anchorPrice != null && anchorPrice > 0) {
                    StringUtils.formatPrice(anchorPrice)
                } else {
                    null
                }
            val price = recentItem.price
            val formattedPrice =
                if (price != null && price > 0) {
                    StringUtils.formatPrice(price)
                } else {
                    null
                }
            SearchSuggestionItem.Product(
                id = recentItem.id,
                title = recentItem.title,
                fullPrice = formattedAnchorPrice,
                discountedPrice = formattedPrice,
                imageUrl = recentItem.imageUrl,
                saleType = recentItem.saleType,
                queueId = recentItem.queueId
            )
        }
    }

    /**
     * Sections appear in a fixed order (queries, brands, products, offers), each capped at 6, 3, 5
     * and 5 entries. An empty section gets no header.
     */
    private fun SearchSuggestions.toSearchSuggestionItems(): List<SearchSuggestionItem> = buildList {
        if (querySuggestions.isNotEmpty()) {
            add(SearchSuggestionItem.SectionHeader(UiText.StringResource(R.string.suggested_searched_title), null))
            querySuggestions.take(6).forEach {
                add(SearchSuggestionItem.SimpleText(it))
            }
        }
        if (brandSuggestions.isNotEmpty()) {
            add(SearchSuggestionItem.SectionHeader(UiText.StringResource(R.string.suggested_brand_title), null))
            brandSuggestions.take(3).forEach {
                add(SearchSuggestionItem.SimpleText(it))
            }
        }
        if (productSuggestions.isNotEmpty()) {
            add(SearchSuggestionItem.SectionHeader(UiText.StringResource(R.string.suggested_product_title), null))
            productSuggestions.take(5).forEach {
                // The full price is shown only when it differs from the selling price. For
                // example, an anchor of 100 and a price of 80 give both prices, while 80 and 80
                // give only the discounted price.
                val origin = if (it.anchorPrice != it.price) {
                    "CHF " + StringUtils.formatPrice(it.anchorPrice)
                } else null
                add(
                    SearchSuggestionItem.Product(
                        id = it.id,
                        title = it.title,
                        fullPrice = origin,
                        discountedPrice = "CHF " + StringUtils.formatPrice(it.price),
                        imageUrl = it.image,
                        saleType = it.saleType,
                        queueId = it.queueId
                    )
                )
            }
        }
        if (saleSuggestions.isNotEmpty()) {
            add(SearchSuggestionItem.SectionHeader(UiText.StringResource(R.string.suggested_offers_title), null))
            saleSuggestions.take(5).forEach {
                add(
                    SearchSuggestionItem.Sale(
                        id = it.id,
                        title = it.title,
                        pricing = it.pricing,
                        imageUrl = it.image,
                        saleType = it.saleType,
                        queueId = it.queueId
                    )
                )
            }
        }
    }

    override fun onCleared() {
        // Disposing the subscriptions stops any pending debounce or request from writing state
        // after the ViewModel is gone.
        disposable.clear()
        super.onCleared()
    }

    /**
     * Passes isProduct = true, so a PRODUCT item opens the product screen.
     */
    fun onProductClick(context: Context, productItem: SearchSuggestionItem.Product) {
        onItemClick(context, productItem.id, productItem.saleType, true, productItem.queueId)
    }

    /**
     * Passes isProduct = false, so a PRODUCT sale opens the collection screen.
     */
    fun onSaleClick(context: Context, saleItem: SearchSuggestionItem.Sale) {
        onItemClick(context, saleItem.id, saleItem.saleType, false, saleItem.queueId)
    }

    /**
     * Trims the text and puts the cursor at its end before saving and emitting it. For example "
     * bag " becomes "bag" with the cursor at 3.
     */
    fun onSearch(query: TextFieldValue) {
        // save search query to search history
        searchQuery.value = TextFieldValue(query.text.trim(), TextRange(query.text.trim().length))
        searchHistoryInteractor.saveQuery(query.text.trim())
        queryEvents.onNext(query.text.trim())
    }

    /**
     * The field keeps exactly what was typed, spaces included, while the pipelines receive the
     * trimmed text.
     */
    fun onSearchQueryChanged(newQuery: TextFieldValue) {
        searchQuery.value = newQuery
        queryEvents.onNext(newQuery.text.trim())
    }
}
