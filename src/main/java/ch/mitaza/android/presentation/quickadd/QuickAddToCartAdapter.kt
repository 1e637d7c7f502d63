/*
 * Binds each product variant to a list row, showing a checkable title plus an availability line.
 * Available rows are clickable and pass their variant to the onItemClick callback. Sold-out rows
 * are greyed out and disabled, and their click listener is removed.
 */
package ch.mitaza.android.presentation.quickadd

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ch.mitaza.android.presentation.dealproduct.data.ProductVariant
import ch.mystore.android.R

class QuickAddToCartAdapter(private val variants: List<ProductVariant>, private val onItemClick: (ProductVariant) -> Unit) : RecyclerView.Adapter<QuickAddToCartViewHolder>() {
    override fun getItemCount() = variants.size

    /**
     * Rows are recycled, so every branch sets the enabled state, text, colour and click listener;
     * any of these left unset would keep the value from a row bound earlier.
     */
    override fun onBindViewHolder(holder: QuickAddToCartViewHolder, position: Int) {
        val item = variants[position]
        val context = holder.itemView.context
        holder.ctvVariant.text = item.title
        holder.ctvVariant.isChecked = item.isSelected
        if (item.isAvailable) {
            // Available / Last x items available
            holder.ctvVariant.isEnabled = true
            if (item.isAlmostSoldOut) {
                holder.tvExtraInfo.setTextColor(ContextCompat.getColor(context, R.color.deindealtheme_color))
                // availableQuantity both picks the plural form and fills the placeholder, so 2
                // shows the plural wording with "2".
                holder.tvExtraInfo.text =
                    context.resources.getQuantityString(R.plurals.available_items_label_format, item.availableQuantity, item.availableQuantity.toString())
            } else {
                holder.tvExtraInfo.setText(R.string.product_available_label)
                holder.tvExtraInfo.setTextColor(ContextCompat.getColor(context, android.R.color.black))
            }
            holder.itemView.setOnClickListener {
                onItemClick(item)
            }
        } else {
            // Sold out
            holder.tvExtraInfo.setText(R.string.product_sold_out_label)
            holder.tvExtraInfo.setTextColor(ContextCompat.getColor(context, android.R.color.secondary_text_light_nodisable))
            holder.ctvVariant.isEnabled = false
            // Clearing the listener keeps a recycled row that was once available from still firing
            // onItemClick.
            holder.itemView.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickAddToCartViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.quick_add_list_item, parent, false)
        return QuickAddToCartViewHolder(view)
    }
}
