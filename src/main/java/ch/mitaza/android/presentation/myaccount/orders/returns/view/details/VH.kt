/*
 * Holds the view lookups for the four row kinds of a return-details list: header, return info,
 * order item and footer. Each subclass finds its TextViews once, when it is constructed, so
 * binding code only sets text, and the open base VH lets one adapter type hold any of them.
 */
package ch.mitaza.android.presentation.myaccount.orders.returns.view.details

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.mystore.android.R

open class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    class HeaderVH(itemView: View) : VH(itemView) {
        /**
         * findViewById runs in the constructor, and the property is non-null, so creating the
         * holder fails if the inflated layout lacks this id.
         */
        val tvRmaId: TextView = itemView.findViewById(R.id.tv_rma_id)
    }

    class ReturnInfoVH(itemView: View) : VH(itemView) {
        val tvInvoiceNumber: TextView = itemView.findViewById(R.id.tv_invoice)
        val tvDate: TextView = itemView.findViewById(R.id.tv_date)
        val tvStatus: TextView = itemView.findViewById(R.id.tv_status)
    }

    class OrderItemVH(itemView: View) : VH(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvSku: TextView = itemView.findViewById(R.id.tv_sku)
        val tvQty: TextView = itemView.findViewById(R.id.tv_delivered_qty)
        val tvReason: TextView = itemView.findViewById(R.id.tv_reason)
    }

    class FooterVH(itemView: View) : VH(itemView) {
        val tvAddress: TextView = itemView.findViewById(R.id.tv_address)
    }
}
