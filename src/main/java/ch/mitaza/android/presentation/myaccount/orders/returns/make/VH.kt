/*
 * Supplies the view holders for the return list: a header holder with no binding, and a row holder
 * that binds one OrderItem. The row writes the checkbox, spinner and quantity picker changes
 * straight back into the item, and that item is what later gets submitted. Checking a row reveals
 * its reason and quantity controls with an animated layout change. Bind clears old listeners
 * before restoring the item's state, then installs new ones.
 */
package ch.mitaza.android.presentation.myaccount.orders.returns.make

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import ch.mitaza.android.presentation.cart.view.QuantityPickerView
import ch.mitaza.android.presentation.customviews.MySpinner
import ch.mystore.android.R

open class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Has no fields or binding; it exists so the adapter can hold header and row holders under the
     * single type VH.
     */
    class HeaderVH(itemView: View) : VH(itemView)

    class OrderItemVH(itemView: View) : VH(itemView) {
        private val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val tvSku: TextView = itemView.findViewById(R.id.tv_sku)
        private val tvDeliveredQty: TextView = itemView.findViewById(R.id.tv_delivered_qty)
        private val tvReasonLabel: TextView = itemView.findViewById(R.id.tv_reason_label)
        private val spinnerReasons: MySpinner = itemView.findViewById(R.id.spinner_reasons)
        private val tvQtyLabel: TextView = itemView.findViewById(R.id.tv_qty_label)
        val quantityPicker: QuantityPickerView = itemView.findViewById(R.id.quantity_picker)

        fun bind(
                adapter: OrderItemsAdapter, i: Int, item: OrderItem, resources: Resources,
                reasons: List<String>?, onSelectionChanged: () -> Unit
        ) {
            tvName.text = item.name
            tvSku.text = resources.getString(R.string.label_sku, item.sku)
            tvDeliveredQty.text = itemView.resources.getString(R.string.delivered_items, item.qtyShipped)
            // The old listener is removed first, because a recycled holder still carries it;
            // otherwise setting isChecked would write into the item this holder showed before.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = item.isChecked
            showReasonAndQtyPicker(item.isChecked)

            // This listener updates the item, tells the caller, changes visibility, and asks the
            // adapter to rebind position i.
            checkBox.setOnCheckedChangeListener { _, checked ->
                item.isChecked = checked
                onSelectionChanged.invoke()
                showReasonAndQtyPicker(item.isChecked)
                adapter.notifyItemChanged(i)
            }

            //initialize reasons spinner
            spinnerReasons.adapter = ArrayAdapter(itemView.context, R.layout.spinner_return_reasons, reasons!!)
                    .apply { setDropDownViewResource(R.layout.spinner_return_reasons_dropdown) }
            // The custom listener stays null while the stored selection is restored and is only
            // set again further down.
            spinnerReasons.myOnSelectionListener = null
            spinnerReasons.setSelection(item.selectedReason)
            spinnerReasons.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(p0: AdapterView<*>?) {
                            //do nothing
                        }

                        override fun onItemSelected(parent: AdapterView<*>?, view: View?,
                                                    position: Int, id: Long) {
                            // Only the index is stored; it is turned into a reason value when the
                            // return is submitted.
                            item.selectedReason = position
                        }
                    }
            // Any spinner interaction checks the box, which then runs the checked listener above.
            spinnerReasons.myOnSelectionListener = View.OnClickListener {
                checkBox.isChecked = true
            }

            // The item's return quantity is passed together with its shipped quantity; each change
            // is saved to the item and pushed back into the picker.
            quantityPicker.setQuantity(item.qtyToReturn, item.qtyShipped)
            quantityPicker.setOnQuantityChangedListener(object : QuantityPickerView.OnQuantityChanged {
                override fun onQuantityChanged(quantity: Int, isUpdate: Boolean) {
                    item.qtyToReturn = quantity
                    quantityPicker.setQuantity(item.qtyToReturn, item.qtyShipped)
                }
            })

            // Tapping anywhere on the row toggles the checkbox, so it goes through the same
            // checked listener.
            itemView.setOnClickListener {
                checkBox.toggle()
            }
        }

        fun showReasonAndQtyPicker(visible: Boolean) {
            // Casts itemView to ViewGroup, so the row layout's root must be a ViewGroup;
            // ChangeBounds animates the resizing that the visibility changes below cause.
            TransitionManager.beginDelayedTransition(itemView as ViewGroup, ChangeBounds())
            if (visible) {
                tvReasonLabel.visibility = View.VISIBLE
                spinnerReasons.visibility = View.VISIBLE
                tvQtyLabel.visibility = View.VISIBLE
                quantityPicker.visibility = View.VISIBLE
            } else {
                tvReasonLabel.visibility = View.GONE
                spinnerReasons.visibility = View.GONE
                tvQtyLabel.visibility = View.GONE
                quantityPicker.visibility = View.GONE
            }
        }
    }
}
