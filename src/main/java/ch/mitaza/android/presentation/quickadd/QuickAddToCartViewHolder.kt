/*
 * Looks up the two row views for one variant in the quick add list: a checkable variant label and
 * an extra-info text.
 */
package ch.mitaza.android.presentation.quickadd

import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.mystore.android.R

class QuickAddToCartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
	val ctvVariant: CheckedTextView = itemView.findViewById(R.id.ctv_variant)
	val tvExtraInfo: TextView = itemView.findViewById(R.id.tv_extra_info)
}
