/*
 * A RecyclerView adapter that shows one row per order item with name, SKU, quantity and price. The
 * list is set as a whole through submitList, and rows are bound straight from it by position.
 */
package ch.mitaza.android.presentation.myaccount.orders.details

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ch.mitaza.android.databinding.ListItemOrderDetailsBinding
import ch.mystore.android.R

class OrderDetailsAdapter : RecyclerView.Adapter<OrderDetailsAdapter.VH>() {

    private var items: List<OrderItem>? = null

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so onBindViewHolder is only called once a non-null list
        // is set, which makes the !! on items hold.
        return items?.size ?: 0
    }

    /**
     * The reference is replaced and every row is redrawn; no per-item diff is computed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun submitList(items: List<OrderItem>?) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val context = holder.itemBinding.root.context
        with(items!![position]) {
            holder.itemBinding.apply {
                tvName.text = this@with.name
                tvSku.text = this@with.sku
                // Quantity and price go into formatted string resources rather than being shown
                // raw; price already arrives as a formatted string.
                tvQty.text = context.resources.getString(R.string.number_of_items,
                    this@with.qty)
                tvPrice.text = context.resources.getString(R.string.price_related_product_label_format,
                    this@with.price)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(ListItemOrderDetailsBinding.inflate(LayoutInflater.from(parent.context),
            parent,
            false))
    }

    class VH(val itemBinding: ListItemOrderDetailsBinding) :
        RecyclerView.ViewHolder(itemBinding.root)

}
