/*
 * Turns UI events into display data for the archived orders list, loading pages of archived orders
 * from the account API. bindUiEvents splits events by type into four transformers. Load, refresh
 * and filter each emit the first PagingData of a Pager whose paging source calls back into
 * load(position, loadSize). The selected sale types are shared mutable state: they pick which
 * archived list is requested and travel with every result. load also keeps the raw orders of the
 * last fetch in orderNMs, which the continue-shopping handler reads.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.viewmodel

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.insertHeaderItem
import androidx.paging.rxjava2.PagingRx
import ch.mitaza.android.dagger.components.ApplicationComponent
import ch.mitaza.android.domain.channel.ChannelInteractor
import ch.mitaza.android.networking.api.AccountApi
import ch.mitaza.android.networking.models.account.OrderNM
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.presentation.myaccount.orders.list.data.MyOrdersListDisplayData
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
import java.util.Locale

class MyArchivedOrdersViewModel(
    applicationComponent: ApplicationComponent,
    private val resources: Resources,
    filters: MutableList<SaleType>?)
    : IMyOrdersViewModel {

    /**
     * Used for date formatting and coupon statuses; the !! throws if the configuration reports no
     * locale.
     */
    private val locale: Locale = ConfigurationCompat.getLocales(resources.configuration)[0]!!
    /**
     * Null until a load succeeds; written only by load.
     */
    private var orderNMs: List<OrderNM>? = null
    private val accountApi: AccountApi = applicationComponent.provideAccountApi()
    private val channelInteractor: ChannelInteractor = applicationComponent.provideChannelInteractor()
    companion object
    private var selectedFilters: MutableList<SaleType>
    private val data: Single<MyOrdersListDisplayData>
    private val load: ObservableTransformer<Load, MyOrdersListDisplayData>
    private val refresh: ObservableTransformer<SwipeToRefresh, MyOrdersListDisplayData>
    private val saleTypeFilter: ObservableTransformer<SaleTypeFilter, MyOrdersListDisplayData>
    private var cachedData: MyOrdersListDisplayData? = null
    private val ordersContinueShoppingClick: ObservableTransformer<ContinueShopping.OrdersContinueShopping, MyOrdersListDisplayData>

    init {
        selectedFilters = filters ?: mutableListOf(SaleType.FOOD, SaleType.PRODUCT, SaleType.DEAL_OF_THE_DAY)
        // The page size of 20 must match the 20 hard-coded in load's page number arithmetic. Each
        // flatMapSingle subscribes to this Single again and takes only the first PagingData, which
        // gets the filters header item in front of the orders and an empty flag of false.
        data = PagingRx.getFlowable(Pager(PagingConfig(pageSize = 20, enablePlaceholders = false),
            pagingSourceFactory = { ArchivedOrdersPageKeyedDataSource(this) }))
            .map { orders -> MyOrdersListDisplayData.create(orders.insertHeaderItem(item = MyOrdersListAdapter.FILTERS_RESULTS), selectedFilters, false) }
            .firstOrError()
            .subscribeOn(Schedulers.io())

        // Load and swipe-to-refresh take the same path: both resubscribe to data.
        load = ObservableTransformer { ui -> ui.flatMapSingle { data } }
        refresh = ObservableTransformer { ui -> ui.flatMapSingle { data } }
        // doOnNext runs before flatMapSingle, so the new filters are in place before the next page
        // request reads them in load.
        saleTypeFilter = ObservableTransformer { ui -> ui.doOnNext {
            selectedFilters = mutableListOf<SaleType>().apply {
                addAll(it.filters)
            }
            // For example, a filter of [PRODUCT] becomes [PRODUCT, DEAL_OF_THE_DAY], while [FOOD]
            // stays as it is.
            if (selectedFilters.contains(SaleType.PRODUCT) && !selectedFilters.contains(SaleType.DEAL_OF_THE_DAY)) {
                selectedFilters.add(SaleType.DEAL_OF_THE_DAY)
            }
        }.flatMapSingle { data } }
        // Fetches channels on the io scheduler and points the UI at the first one; an empty
        // channel list makes channels[0] throw, so the stream errors.
        ordersContinueShoppingClick = ObservableTransformer { ui -> ui.flatMap {
            // The empty flag is true only if the first page had no orders. It is false
            // before any load.
            channelInteractor.getChannels().subscribeOn(Schedulers.io()).map { channels -> MyOrdersListDisplayData.create(cachedData, selectedFilters, orderNMs?.size == 0, GoToChannel(channels[0].id)) }
        } }
    }

    /**
     * The name falls back to the order id, and missing dates become empty strings. Coupons get no
     * status label or status, and a missing sale type counts as PRODUCT. The index is the absolute
     * position used by the paging source to compute its next key.
     */
    private fun toDisplayData(nm: OrderNM, index: Int): MyOrdersListDisplayData.ListDisplayData {
        return MyOrdersListDisplayData.ListDisplayData(
            name = nm.name ?: nm.id,
            orderDate = nm.createdAt?.let { TimeUtils.formatShortOrderDate(it, locale) } ?: "",
            deliveryDate = nm.getShippingDate { TimeUtils.formatShortOrderDate(it, locale) ?: "" },
            numberOfItems = nm.itemsCount,
            orderNumber = nm.id,
            invoiceNumber = nm.invoiceNumber,
            price = StringUtils.formatPrice(nm.total),
            imageUrl = "",
            couponStatuses = MyOrdersListDisplayData.parseCouponStatuses(resources, locale, nm),
            statusLabel = nm.takeIf { !it.isCoupon() }?.statusLabel,
            status = nm.takeIf { !it.isCoupon() }?.let { MyOrdersViewModel.toDisplayStatus(it.status) },
            saleType = nm.saleType ?: SaleType.PRODUCT,
            orderNM = nm,
            index = index
        )
    }

    /**
     * Every event is logged. publish shares one upstream subscription among the four ofType
     * branches, and events of any other type produce no output.
     */
    override fun bindUiEvents(uiEvents: Observable<FromUiEvent>): Observable<MyOrdersListDisplayData> {
        return uiEvents.doOnNext {
            when(it) {
                else -> Timber.d("UiEvent: %s", it)
            }
        }.publish {
            Observable.mergeArray(
                    it.ofType(Load::class.java).compose(load),
                    it.ofType(SwipeToRefresh::class.java).compose(refresh),
                    it.ofType(SaleTypeFilter::class.java).compose(saleTypeFilter),
                    it.ofType(ContinueShopping.OrdersContinueShopping::class.java).compose(ordersContinueShoppingClick)
            )
        }
    }

    /**
     * The list type depends only on whether PRODUCT is selected. The page number is derived from
     * the absolute position: position 1 gives page 1 and position 21 gives page 2. Each item's
     * index is its offset plus position, so a page starting at 21 is numbered 21 to 40.
     */
    fun load(position: Int, loadSize: Int): Single<List<MyOrdersListDisplayData.ListDisplayData>> {
        return accountApi.getArchivedOrders( orderType = if (selectedFilters.contains(SaleType.PRODUCT)) "archivedOrders" else "archivedCoupons", page = position / 20 + 1, pageSize = loadSize)
                .subscribeOn(Schedulers.io())
                .map { it.items }
                .doOnSuccess { list -> if (!list.isNullOrEmpty() || position < 20) orderNMs = list }
                .map { it.mapIndexed { index, orderNM -> toDisplayData(orderNM, index + position) }.let{ newList -> ArrayList(newList) } }
    }

}
