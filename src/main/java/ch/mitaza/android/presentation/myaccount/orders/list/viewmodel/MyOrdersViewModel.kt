/*
 * Builds the paged list of the user's orders and answers UI events for it. Load, swipe-to-refresh
 * and sale-type filter events each run the shared `data` Single, which pages orders through
 * `load`, adds a filter header row and wraps the first PagingData with the current filters. The
 * filter event replaces `selectedFilters` before reloading, so each later page request uses the
 * new sale types. A continue-shopping click picks a channel from those filters and reports whether
 * the first page of orders was empty.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.viewmodel

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.insertHeaderItem
import androidx.paging.rxjava2.PagingRx
import ch.mitaza.android.dagger.components.ApplicationComponent
import ch.mitaza.android.domain.legacy.channel.ChannelUtils
import ch.mitaza.android.networking.models.account.OrderNM
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.presentation.myaccount.orders.list.data.MyOrdersListDisplayData
import ch.mitaza.android.presentation.myaccount.orders.list.data.MyOrdersListDisplayData.ListDisplayData
import ch.mitaza.android.presentation.myaccount.orders.list.view.MyOrdersListAdapter
import ch.mitaza.android.presentation.uievents.fromui.FromUiEvent
import ch.mitaza.android.presentation.uievents.fromui.Load
import ch.mitaza.android.presentation.uievents.fromui.SwipeToRefresh
import ch.mitaza.android.util.StringUtils
import ch.mitaza.android.util.TimeUtils
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class MyOrdersViewModel(
    applicationComponent: ApplicationComponent,
    private val resources: Resources,
    selectedFilters: MutableList<SaleType>?) : IMyOrdersViewModel
{
    // Date formatting and coupon status parsing in `toDisplayData` use the device's first
    // configured locale.
    private val locale = ConfigurationCompat.getLocales(resources.configuration).get(0)!!
    private val accountApi = applicationComponent.provideAccountApi()
    private val channelInteractor = applicationComponent.provideChannelInteractor()
    private val googleAnalyticsHelper = applicationComponent.provideAnalyticsHelper()

    // With no list passed in, all three sale types start out selected.
    private var selectedFilters: MutableList<SaleType> =
        selectedFilters ?: mutableListOf(SaleType.FOOD, SaleType.PRODUCT, SaleType.DEAL_OF_THE_DAY)

    private var cachedData: MyOrdersListDisplayData?= null

    // The last page kept by `load`; only its size is read, for the empty flag.
    private var orderNMs: List<OrderNM>?= null

    // Pages hold 20 orders with no placeholders. `firstOrError` ends each run after the first
    // PagingData. The header is mapped from `selectedFilters` as it stands at that moment, so a
    // reload reflects filters changed just before it.
    private val data =
        PagingRx.getFlowable(
            Pager(
                PagingConfig(
                    pageSize = 20,
                    enablePlaceholders = false
                ),
                pagingSourceFactory = { OrdersPageKeyedDataSource(this) })
        )
        .map { MyOrdersListDisplayData.create(it.insertHeaderItem(item = MyOrdersListAdapter.FILTERS_RESULTS), this.selectedFilters, false) }
        .firstOrError()
        .subscribeOn(Schedulers.io())

    // Load and refresh do the same thing and have no extra state: each event subscribes to `data`
    // again.
    private val load = ObservableTransformer<Load, MyOrdersListDisplayData> { upstream ->
        upstream.flatMapSingle { data }
    }

    private val refresh = ObservableTransformer<SwipeToRefresh, MyOrdersListDisplayData> { upstream ->
        upstream.flatMapSingle { data }
    }

    private val saleTypeFilter: ObservableTransformer<SaleTypeFilter, MyOrdersListDisplayData> = ObservableTransformer { upstream ->
        upstream.doOnNext {
            // The list is copied so that adding deal-of-the-day below never changes the event's
            // own list.
            val filtersCopy = ArrayList<SaleType>()
            filtersCopy.addAll(it.filters)
            this.selectedFilters = filtersCopy

            // Product implies deal of the day, so a filter of [PRODUCT] becomes [PRODUCT,
            // DEAL_OF_THE_DAY].
            if (this.selectedFilters.contains(SaleType.PRODUCT) &&
                !this.selectedFilters.contains(SaleType.DEAL_OF_THE_DAY)) {
                this.selectedFilters.add(SaleType.DEAL_OF_THE_DAY)
            }
        }.flatMapSingle { data }
    }

    // Emits display data with a GoToChannel for the chosen channel's id. It uses the channel list
    // fetched on the IO scheduler.
    private val ordersContinueShoppingClick = ObservableTransformer<ContinueShopping.OrdersContinueShopping, MyOrdersListDisplayData> { upstream ->
        upstream.flatMap {
            channelInteractor.getChannels().subscribeOn(Schedulers.io()).map { channels ->
                // Without any sale type selected, prefer a city channel
                val goToChannel = GoToChannel(
                    (if (!(this.selectedFilters.contains(SaleType.FOOD)
                                || this.selectedFilters.contains(SaleType.PRODUCT)
                            || this.selectedFilters.contains(SaleType.DEAL_OF_THE_DAY)))
                        channels.firstOrNull { channel -> ChannelUtils.isForCity(channel) } ?: channels[0]
                    else
                        channels[0])
                        .id)

                // The empty flag is true only when the first page had zero orders; before any load
                // it is false.
                return@map MyOrdersListDisplayData.create(cachedData, this.selectedFilters, orderNMs?.size == 0, goToChannel)
            }
        }
    }

    // `publish` shares a single upstream subscription among the four typed branches, so each event
    // is logged once. Events of any other type produce no output here.
    override fun bindUiEvents(events: Observable<FromUiEvent>): Observable<MyOrdersListDisplayData> {
        return events
            .doOnNext { Timber.d("UiEvent: %s", it) }
            .publish {
                Observable.mergeArray(
                    it.ofType(Load::class.java).compose(this.load),
                    it.ofType(SwipeToRefresh::class.java).compose(this.refresh),
                    it.ofType(SaleTypeFilter::class.java).compose(this.saleTypeFilter),
                    it.ofType(ContinueShopping.OrdersContinueShopping::class.java).compose(this.ordersContinueShoppingClick)
                )
            }
    }

    // `itemsCount` is the order's absolute position in the list. Food orders show `friendlyId`,
    // other orders show `id`. Coupons get no status label or status, and a missing sale type
    // counts as PRODUCT.
    private fun toDisplayData(orderNM: OrderNM, itemsCount: Int): ListDisplayData {
        return ListDisplayData(
            orderNM.name ?: "N/A",
            orderNM.createdAt?.let { TimeUtils.formatShortOrderDate(it, locale) } ?: "",
            orderNM.getShippingDate { TimeUtils.formatShortOrderDate(it, locale) ?: "" },
            orderNM.itemsCount,
            if (orderNM.saleType != SaleType.FOOD) orderNM.id else orderNM.friendlyId ?: "N/A",
            orderNM.invoiceNumber,
            StringUtils.formatPrice(orderNM.total),
            "",
            MyOrdersListDisplayData.parseCouponStatuses(resources, locale, orderNM),
            if (orderNM.isCoupon()) null else orderNM.statusLabel,
            if (orderNM.isCoupon()) null else toDisplayStatus(orderNM.status),
            orderNM.saleType ?: SaleType.PRODUCT,
            orderNM,
            itemsCount)
    }

    // The page number is derived from the offset with a fixed size of 20. For example, offset 40
    // gives page 3, and `limit` is sent as that page's size.
    fun load(offset: Int, limit: Int): Single<List<ListDisplayData>> {
        return accountApi.getOrders(selectedFilters.map { it.saleTypeCode }, (offset / 20) + 1, limit)
            .subscribeOn(Schedulers.io())
            .map { it.items }
            .doOnSuccess {
                // Custom dimension 7 gets the page's order count, with 0 for a null list.
                googleAnalyticsHelper.trackCustomDimension(7, (it?.size ?: 0).toString())

                it?.let {
                    // A non-empty page sets dimension 19 to "customer" and an empty one to "lead".
                    // Dimension 45 is set only for a non-empty page, to "new" for exactly one
                    // order and "existing" otherwise.
                    googleAnalyticsHelper.trackCustomDimension(19, if (it.size > 0) "customer" else "lead")
                    if (it.size > 0) {
                        googleAnalyticsHelper.trackCustomDimension(45, if (it.size == 1) "new" else "existing")
                    }
                }
            }
            .doOnSuccess {
                // Holds the most recently loaded page, unless a later page came back empty.
                if (!it.isNullOrEmpty() || offset < 20) this.orderNMs = it
            }
            .map { it.mapIndexed { index, orderNM -> toDisplayData(orderNM, offset + index) } }

    }

    companion object {
        /**
         * Two status groups both map to PENDING. Completed codes give DONE and cancelled, closed
         * or rejected give FAILED. Null and any unlisted code give UNKNOWN.
         */
        fun toDisplayStatus(statusCode: String?) = when(statusCode) {
            "new", "pending_payment", "payment_review", "holded" -> MyOrdersListDisplayData.Status.PENDING
            "pending", "processing", "accepted", "in_delivery", "merchandise_being_prepared",
            "merchandise_arrived", "delivery_driver_arrived", "merchandise_shipped_partially",
            "merchandise_late" -> MyOrdersListDisplayData.Status.PENDING
            "complete", "delivery_successful", "merchandise_shipped_totally" -> MyOrdersListDisplayData.Status.DONE
            "canceled", "closed", "rejected" -> MyOrdersListDisplayData.Status.FAILED
            else -> MyOrdersListDisplayData.Status.UNKNOWN
        }
    }
}
