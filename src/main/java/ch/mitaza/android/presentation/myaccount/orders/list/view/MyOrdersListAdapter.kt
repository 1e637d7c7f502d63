/*
 * Paged RecyclerView adapter for the orders list that renders two kinds of row. The
 * FILTERS_RESULTS marker item becomes an OrderFilterView, and every other item becomes an
 * OrderListItemView. The view type is the layout resource id, chosen by comparing each item with
 * the marker. The filter callback, archived mode and food flag are handed to the filter view when
 * it is created, and the selected filters are pushed to it on each bind.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.view

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.presentation.adapters.ClickablePagingDataAdapter
import ch.mitaza.android.presentation.myaccount.orders.list.data.MyOrdersListDisplayData
import ch.mystore.android.R

class MyOrdersListAdapter(
    private val saleTypeFilterCallback: (List<SaleType>) -> Unit,
    private val isForArchivedOrders: Boolean
) : ClickablePagingDataAdapter<MyOrdersListDisplayData.ListDisplayData, MyOrdersListAdapter.ViewHolder>(
    object : DiffUtil.ItemCallback<MyOrdersListDisplayData.ListDisplayData>() {
        override fun areItemsTheSame(
            oldItem: MyOrdersListDisplayData.ListDisplayData,
            newItem: MyOrdersListDisplayData.ListDisplayData
        ): Boolean {
            // Items match by order id, so two items whose orderNM is null, like the filter marker,
            // count as the same item.
            return oldItem.orderNM?.id == newItem.orderNM?.id
        }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(
            oldItem: MyOrdersListDisplayData.ListDisplayData,
            newItem: MyOrdersListDisplayData.ListDisplayData
        ): Boolean {
            // Contents count as unchanged only for the identical instance, so a newly built item
            // with the same id is always rebound.
            return oldItem === newItem
        }
    }
) {
    private var showFoodFilter : Boolean = false

    companion object {
        // Marker item that is rendered as the order filter view instead of an order
        val FILTERS_RESULTS = MyOrdersListDisplayData.ListDisplayData(
            "filters", "", null, 0, "", null, "", "",
            null, null, null, SaleType.PRODUCT, null, 0
        )
    }

    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) == FILTERS_RESULTS) R.layout.view_order_filter else R.layout.my_orders_list_item
    }

    private var selectedFilters: List<SaleType>? = null
    fun setSelectedFilters(selectedFilters: List<SaleType>) {
        this.selectedFilters = selectedFilters
    }

    fun setShowFoodFilter(showFoodFilter : Boolean) {
        this.showFoodFilter = showFoodFilter
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Selected filters are pushed only once setSelectedFilters has been called; until then the
        // filter view keeps its own state.
        if (getItemViewType(position) == R.layout.view_order_filter) {
            selectedFilters?.let {
                holder.orderFilterView?.setSelectedFilters(it)
            }
        } else {
            val item = getItem(position)
            holder.orderListItemView?.setData(item!!)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == R.layout.view_order_filter) {
            val view = OrderFilterView(parent.context).apply {
                saleTypeCallback = saleTypeFilterCallback
                // showFoodFilter is read only here, so setShowFoodFilter must run before the
                // filter row is created to affect it.
                hasFood = showFoodFilter
                setArchived(isForArchivedOrders)
            }
            return ViewHolder(view)
        } else {
            ViewHolder(OrderListItemView(parent.context))
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Exactly one of these safe casts succeeds, depending on which view onCreateViewHolder
         * built; the other is null.
         */
        val orderListItemView = itemView as? OrderListItemView
        val orderFilterView = itemView as? OrderFilterView
    }
}
