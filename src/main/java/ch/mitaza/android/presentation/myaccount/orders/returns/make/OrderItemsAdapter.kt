/*
 * Shows order lines in a RecyclerView, with a header row at position 0 and one row per item after
 * it. submitList replaces the items and reasons together and redraws the whole list. Each item row
 * is bound with this adapter, the reasons and the selection callback. getSelectedItems reads back
 * which of the shared OrderItem objects are currently checked.
 */
package ch.mitaza.android.presentation.myaccount.orders.returns.make

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ch.mystore.android.R

class OrderItemsAdapter(private val onSelectionChanged: () -> Unit) : RecyclerView.Adapter<VH>() {

    private var items: List<OrderItem>? = null
    private var reasons: List<String>? = null

    /**
     * Returns null until a list is submitted, and an empty list when nothing is checked.
     */
    fun getSelectedItems(): List<OrderItem>? = items?.filter { it.isChecked }

    fun submitList(
        items: List<OrderItem>?,
        reasons: List<String>
    ) {
        this.items = items
        this.reasons = reasons
        notifyDataSetChanged()
    }

    // One extra row for the header when there are items
    override fun getItemCount() = if (items.isNullOrEmpty()) 0 else 1 + (items?.size ?: 0)

    override fun getItemViewType(position: Int) =
        if (position == 0) R.layout.list_item_order_item_header else R.layout.list_item_order_item


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        if (viewType == R.layout.list_item_order_item_header) {
            VH.HeaderVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_order_item_header, parent, false)
            )
        } else {
            VH.OrderItemVH(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_order_item, parent, false)
            )
        }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val res = holder.itemView.resources
        // Position 0 is the header, which binds nothing, so item rows map to items[position - 1].
        if (holder is VH.OrderItemVH && position > 0) {
            val item = items!![position - 1]
            holder.bind(
                adapter = this,
                i = position,
                item = item,
                resources = res,
                reasons = reasons,
                onSelectionChanged = onSelectionChanged
            )
        }
    }
}
