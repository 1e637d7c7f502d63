/*
 * Lists returns as a header row followed by one row per ReturnItem, and passes a tapped row's
 * order and RMA ids to the callback. getItemViewType picks the layout by position,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills only return rows.
 */
package ch.mitaza.android.presentation.myaccount.orders.returns.view.list

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ch.mystore.android.R

class MyReturnsAdapter(
    private val callback:
        (orderId: String, rmaId: String) -> Unit
) : RecyclerView.Adapter<VH>() {

    private var items: List<ReturnItem>? = null

    /**
     * A null or empty list gives 0 rows, so the header is hidden too. With 3 items the count is 4,
     * and positions 1 to 3 show items 0 to 2.
     */
    override fun getItemCount(): Int = if (items.isNullOrEmpty()) 0 else (items!!.size + 1) // +1 for header

    fun submitList(items: List<ReturnItem>?) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (holder is VH.ReturnVH && position > 0) {
            val item = items!![position - 1]
            val res: Resources = holder.itemView.resources
            holder.tvName.text = item.name
            holder.tvRmaId.text = res.getString(R.string.return_id, item.rmaId)
            holder.tvStatus.text = res.getString(R.string.return_status, item.status)
            // The listener is set on every bind, so a recycled row reports the item it shows now.
            holder.itemView.setOnClickListener {
                callback(item.orderId, item.rmaId)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, itemViewType: Int): VH {
        return if (itemViewType == R.layout.list_item_returns_header) {
            VH.HeaderVH(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_returns_header, parent, false)
            )
        } else {
            VH.ReturnVH(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_returns, parent, false)
            )
        }
    }

    /**
     * Layout resource ids double as view types, so onCreateViewHolder can compare against them
     * directly.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            R.layout.list_item_returns_header
        } else {
            R.layout.list_item_returns
        }
    }
}
