/*
 * Holds one progress row's bars, circle and label. The views are looked up once when the row is
 * created, so binding reuses them.
 */
package ch.mitaza.android.presentation.customviews.verticalprogress

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.mystore.android.R

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val top: View = itemView.findViewById(R.id.bar_top)
    val bottom: View = itemView.findViewById(R.id.bar_bottom)
    val circle: ImageView = itemView.findViewById(R.id.iv_circle)
    val tvStep: TextView = itemView.findViewById(R.id.tv_progress_step)
}
