/*
 * Renders the return rows in a RecyclerView, with one layout per MyReturnItem kind. The layout
 * resource id doubles as the view type. getItemViewType picks it from the item, onCreateViewHolder
 * inflates that same id into the matching holder, and onBindViewHolder casts the holder back to
 * fill its text from string resources. Rows exist only after submitList, which replaces the whole
 * list.
 */
package ch.mitaza.android.presentation.myaccount.orders.returns.view.details

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import ch.mystore.android.R

class MyReturnAdapter : RecyclerView.Adapter<VH>() {
    /**
     * Null until the first submitList, so the count is zero and nothing is bound before data
     * arrives.
     */
    private var items: List<MyReturnItem>? = null

    override fun getItemViewType(position: Int): Int {
        return when (items?.get(position)) {
            is MyReturnItem.HeaderItem -> R.layout.list_item_return_header
            is MyReturnItem.ReturnInfoItem -> R.layout.list_item_return_info
            is MyReturnItem.OrderItem -> R.layout.list_item_return_item
            is MyReturnItem.FooterItem -> R.layout.list_item_return_footer
            else -> 0
        }
    }

    override fun getItemCount() = items?.size ?: 0

    /**
     * notifyDataSetChanged rebinds every row because the list is swapped without diffing.
     */
    fun submitList(items: List<MyReturnItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val res = holder.itemView.resources
        // The casts hold because the view type for this position came from the same item's kind.
        when (val item = items!![position]) {
            is MyReturnItem.HeaderItem -> (holder as VH.HeaderVH).let {
                // The return number string is parsed as HTML, so markup in the resource is
                // rendered rather than shown literally.
                it.tvRmaId.text = HtmlCompat.fromHtml(
                    res.getString(R.string.your_return_number, item.rmaId),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            }
            is MyReturnItem.ReturnInfoItem -> (holder as VH.ReturnInfoVH).let {
                it.tvInvoiceNumber.text = res.getString(R.string.order_number, item.invoiceNumber)
                it.tvDate.text = res.getString(R.string.label_return_date, item.returnCreationDate)
                it.tvStatus.text = res.getString(R.string.return_status, item.status)
            }
            is MyReturnItem.OrderItem -> (holder as VH.OrderItemVH).let {
                it.tvName.text = item.name
                it.tvSku.text = res.getString(R.string.label_sku, item.sku)
                it.tvQty.text = res.getString(R.string.label_returned_quantity, item.qtyReturned)
                it.tvReason.text = res.getString(R.string.label_return_reason, item.reason)
            }
            is MyReturnItem.FooterItem -> (holder as VH.FooterVH).let {
                // The address text is parsed as HTML before display.
                it.tvAddress.text = HtmlCompat.fromHtml(item.address, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val inflater = LayoutInflater.from(parent.context)
        // A view type of 0, from an item of no known kind, reaches the else branch and throws.
        return when (viewType) {
            R.layout.list_item_return_header -> VH.HeaderVH(inflater.inflate(viewType, parent, false))
            R.layout.list_item_return_footer -> VH.FooterVH(inflater.inflate(viewType, parent, false))
            R.layout.list_item_return_info -> VH.ReturnInfoVH(inflater.inflate(viewType, parent, false))
            R.layout.list_item_return_item -> VH.OrderItemVH(inflater.inflate(viewType, parent, false))
            else -> throw IllegalStateException("Unknown viewType")
        }
    }
}
