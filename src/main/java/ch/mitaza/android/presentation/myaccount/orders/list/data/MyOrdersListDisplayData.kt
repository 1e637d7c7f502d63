/*
 * Holds the UI state for the order list: paged rows, the sale-type filters, an empty-history flag
 * and one-shot events wrapped in Event. The first factory builds a starting state with no events.
 * The second factory reuses the previous state's paging data and attaches only a go-to-channel
 * event. parseCouponStatuses turns an order's coupons into colored, dated rows for a list item.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.data

import android.content.res.Resources
import android.text.TextUtils
import androidx.paging.PagingData
import ch.mitaza.android.networking.models.account.OrderNM
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.GoToChannel
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.OpenPdfUri
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.ShowPdfDialog
import ch.mitaza.android.presentation.uievents.toui.Event
import ch.mitaza.android.presentation.uievents.toui.ShowMessage
import ch.mitaza.android.util.TimeUtils
import ch.mystore.android.R
import java.util.Locale

/**
 * Each Event field is null when nothing is pending; both factories leave every event except
 * goToChannelEvent null.
 */
data class MyOrdersListDisplayData(
    val listDisplayDatas: PagingData<ListDisplayData>?,
    val saleTypeFilters: List<SaleType>,
    private val hasNoOrders: Boolean,
    private val openPdfEvent: Event<OpenPdfUri>?,
    val goToChannelEvent: Event<GoToChannel>?,
    val showMessageEvent: Event<ShowMessage>?,
    private val showDialogEvent: Event<ShowPdfDialog>?,
    val error: Event<String>?
) {
    /**
     * One row of the order list; index stores the row's position as supplied by whoever builds it.
     */
    data class ListDisplayData(
        val name: String,
        val orderDate: String,
        val deliveryDate: String?,
        val numberOfItems: Int,
        val orderNumber: String,
        val invoiceNumber: String?,
        val price: String,
        private val imageUrl: String,
        val couponStatuses: List<CouponStatus>?,
        val statusLabel: String?,
        val status: Status?,
        val saleType: SaleType,
        val orderNM: OrderNM?,
        val index: Int,
    ) {
        /**
         * colorResId is a color resource id, not a resolved color; codeDate may be an empty
         * string.
         */
        data class CouponStatus(
            val codeState: String,
            val codeDate: String,
            val colorResId: Int
        )
    }

    companion object {
        /**
         * Starting state: the given paging data and filters, with no pending event or error.
         */
        fun create(
            data: PagingData<ListDisplayData>?,
            saleTypeFilter: List<SaleType>,
            hasNoOrders: Boolean
        ): MyOrdersListDisplayData {
            return MyOrdersListDisplayData(
                listDisplayDatas = data,
                saleTypeFilters = saleTypeFilter,
                hasNoOrders = hasNoOrders,
                openPdfEvent = null,
                goToChannelEvent = null,
                showMessageEvent = null,
                showDialogEvent = null,
                error = null
            )
        }

        /**
         * Keeps data's paging data, or null if data is null, but drops its other events, so a
         * pending message, dialog or error is not carried over.
         */
        fun create(
            data: MyOrdersListDisplayData?,
            filters: List<SaleType>,
            hasNoOrders: Boolean,
            goToChannel: GoToChannel
        ): MyOrdersListDisplayData {
            return MyOrdersListDisplayData(
                listDisplayDatas = data?.listDisplayDatas,
                saleTypeFilters = filters,
                hasNoOrders = hasNoOrders,
                openPdfEvent = null,
                goToChannelEvent = Event(goToChannel),
                showMessageEvent = null,
                showDialogEvent = null,
                error = null
            )
        }

        /**
         * Returns null when the order is not a coupon order or yields no coupon rows; otherwise
         * returns one row per coupon, in the coupons' order.
         */
        fun parseCouponStatuses(
            resources: Resources,
            locale: Locale,
            orderNM: OrderNM
        ): List<ListDisplayData.CouponStatus>? {
            var couponStatuses: MutableList<ListDisplayData.CouponStatus>? = null
            if (orderNM.isCoupon()) {
                couponStatuses = mutableListOf()
                // A null coupon list skips the loop, leaving the list empty so it becomes null
                // below.
                orderNM.coupons?.forEach { couponInfo ->
                    val code = with(StringBuilder()) {
                        append(couponInfo.code)
                        append(": ${couponInfo.statusLabel}")

                        toString()
                    }

                    // Only one date is shown, in this priority: cancelled, then redeemed, then
                    // expiry; if all three are empty, the text is empty.
                    val date = when {
                        !TextUtils.isEmpty(couponInfo.cancelledAt) -> resources.getString(
                            R.string.coupon_date_canceled,
                            TimeUtils.formatShortOrderDate(couponInfo.cancelledAt, locale)
                        )
                        !TextUtils.isEmpty(couponInfo.redeemedAt) -> resources.getString(
                            R.string.coupon_date_redeem,
                            TimeUtils.formatShortOrderDate(couponInfo.redeemedAt, locale)
                        )
                        !TextUtils.isEmpty(couponInfo.expiresAt) -> resources.getString(
                            R.string.coupon_date_expires,
                            TimeUtils.formatShortOrderDate(couponInfo.expiresAt, locale)
                        )
                        else -> ""
                    }
                    // Only coupons with a green status get the green color; every other state is
                    // shown red.
                    val color = if (couponInfo.isGreenStatus())
                        R.color.order_status_green
                    else
                        R.color.order_status_red

                    couponStatuses.add(ListDisplayData.CouponStatus(code, date, color))
                }

                // An empty list is turned into null so callers see "no coupons" the same way as a
                // non-coupon order.
                if (couponStatuses.isEmpty()) {
                    couponStatuses = null
                }
            }
            return couponStatuses
        }
    }

    /**
     * Processing state of an order; UNKNOWN is one of the four values.
     */
    enum class Status {
        PENDING, DONE, FAILED, UNKNOWN
    }
}
