/*
 * Binds step labels into rows of a vertical progress list, each with a circle, a label and
 * connector bars above and below. Rows up to currentStep use selectedColor and later rows use grey
 * resources; all inputs are fixed, so a new step needs a new adapter.
 */
package ch.mitaza.android.presentation.customviews.verticalprogress

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ch.mystore.android.R

class VerticalProgressAdapter(
    val items: List<String>,
    val currentStep: Int,
    private val selectedColor: Int
) : RecyclerView.Adapter<ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        // The first row hides its top bar and the last row hides its bottom bar, so the line ends
        // at the outer circles.
        holder.top.visibility = if (position == 0) View.GONE else View.VISIBLE
        holder.bottom.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE

        holder.top.setBackgroundColor(
            if (position <= currentStep) selectedColor else ContextCompat.getColor(
                holder.itemView.context,
                R.color.grey2
            )
        )
        // The bottom bar uses a strict comparison. With currentStep 2, row 1's bottom and row 2's
        // top are colored, but row 2's bottom stays grey.
        holder.bottom.setBackgroundColor(
            if (position < currentStep) selectedColor else ContextCompat.getColor(
                holder.itemView.context,
                R.color.grey2
            )
        )

        if (position <= currentStep) {
            val drawable =
                    ContextCompat.getDrawable(holder.itemView.context, R.drawable.circle_background_red)?.mutate() as GradientDrawable
            drawable.setColor(selectedColor)
            holder.circle.setImageDrawable(drawable)
        } else {
            holder.circle.setImageResource(R.drawable.circle_background_grey)
        }
        holder.tvStep.text = items.get(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.view_vertical_progress_item,
                        parent,
                        false
                )
        )
    }
}
