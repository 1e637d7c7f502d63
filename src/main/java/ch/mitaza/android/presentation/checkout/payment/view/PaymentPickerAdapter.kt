/*
 * Shows a mixed list of payment rows in a RecyclerView: section headers, rows for new payment
 * methods and rows for saved aliases. The layout resource ID is also the view type.
 * getItemViewType picks a layout for each item type, and onCreateViewHolder inflates that ID as it
 * is. Nothing is shown until setData is called, because it supplies the list and both callbacks
 * and then redraws. Taps on rows go to the selection callback, and the delete icon on an alias row
 * goes to the delete callback.
 */
package ch.mitaza.android.presentation.checkout.payment.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ch.mitaza.android.presentation.checkout.payment.data.PaymentMethodSpinnerItem
import ch.mystore.android.R

class PaymentPickerAdapter : RecyclerView.Adapter<PaymentPickerAdapter.PaymentVH>() {

    /**
     * One holder type serves every layout. icon and delete are nullable because findViewById
     * returns null when the inflated layout has no view with that ID.
     */
    class PaymentVH(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(android.R.id.text1)
        val icon: ImageView? = view.findViewById(R.id.icon)
        val delete: ImageView? = view.findViewById(R.id.iv_delete)
    }

    /**
     * Stays null until setData is called, so getItemCount reports 0 rows before then.
     */
    private var displayDatas: List<PaymentMethodSpinnerItem>? = null
    private var onItemSelected: ((PaymentMethodSpinnerItem) -> Unit)? = null
    private var onAliasDelete: ((PaymentMethodSpinnerItem) -> Unit)? = null

    override fun getItemCount(): Int {
        return displayDatas?.size ?: 0
    }

    /**
     * Returns a layout ID, not a small index, so the value can be passed straight to inflate. If
     * the list or the item type is null, the spinner item layout is used.
     */
    override fun getItemViewType(position: Int): Int {
        return when (displayDatas?.get(position)?.type) {
            PaymentMethodSpinnerItem.Type.HEADER -> R.layout.reusable_text_view_grey_color
            PaymentMethodSpinnerItem.Type.NEW -> R.layout.reusable_spinner_item
            PaymentMethodSpinnerItem.Type.ALIAS -> R.layout.item_alias
            else -> R.layout.reusable_spinner_item
        }
    }

    fun setData(
        data: List<PaymentMethodSpinnerItem>,
        onItemSelected: (PaymentMethodSpinnerItem) -> Unit,
        onAliasDelete: (PaymentMethodSpinnerItem) -> Unit
    ) {
        this.displayDatas = data
        this.onItemSelected = onItemSelected
        this.onAliasDelete = onAliasDelete
        // Redraws everything with no diffing, so every visible row is bound again.
        notifyDataSetChanged()
    }

    /**
     * Listeners are set again on each bind because holders are reused for other positions. A
     * header row clears its click listener, so tapping a header does nothing.
     */
    override fun onBindViewHolder(
        holder: PaymentVH,
        position: Int
    ) {
        displayDatas?.let {
            val item = it[position]
            when (item.type) {
                PaymentMethodSpinnerItem.Type.NEW -> {
                    holder.textView.text = item.textLeft
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                            holder.itemView.context,
                            item.icon
                        ), null, null, null
                    )
                    holder.itemView.setOnClickListener {
                        onItemSelected?.invoke(item)
                    }
                }

                PaymentMethodSpinnerItem.Type.ALIAS -> {
                    // Shows the short card type, a space, then textRight. textRight is the alias
                    // card number set by the view model.
                    holder.textView.text = "${item.textLeftShort} ${item.textRight}"
                    holder.icon?.setImageResource(item.icon)
                    holder.delete?.setOnClickListener {
                        onAliasDelete?.invoke(item)
                    }
                    holder.itemView.setOnClickListener {
                        onItemSelected?.invoke(item)
                    }
                }

                PaymentMethodSpinnerItem.Type.HEADER -> {
                    holder.textView.text = item.textLeft
                    holder.itemView.setOnClickListener(null)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PaymentVH {
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return PaymentVH(itemView)
    }

}
