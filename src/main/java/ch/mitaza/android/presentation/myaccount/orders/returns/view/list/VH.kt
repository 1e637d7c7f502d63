/*
 * Defines the two row holders that MyReturnsAdapter creates. The header holder has no views to
 * bind. The return-row holder looks up its three TextViews once, at construction, and reuses them
 * on each bind.
 */
package ch.mitaza.android.presentation.myaccount.orders.returns.view.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.mystore.android.R

open class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    class HeaderVH(itemView: View) : VH(itemView)

    class ReturnVH(itemView: View) : VH(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvRmaId: TextView = itemView.findViewById(R.id.tv_rma_id)
        val tvStatus: TextView = itemView.findViewById(R.id.tv_status)
    }
}
