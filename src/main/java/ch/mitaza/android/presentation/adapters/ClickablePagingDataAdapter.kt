/*
 * A PagingDataAdapter base whose bound item views report clicks, with the item and position, to a
 * single replaceable callback.
 */
package ch.mitaza.android.presentation.adapters

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class ClickablePagingDataAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<T>
) : PagingDataAdapter<T, VH>(
    diffCallback
) {

    private var callback: ((T, Int) -> Unit)? = null

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        // The callback is read at click time, so views bound earlier follow later setCallback or
        // clearCallback calls.
        holder.itemView.setOnClickListener {
            // Placeholder rows have null items and report no click.
            if (item != null) {
                callback?.invoke(item, position)
            }
        }
    }

    fun setCallback(callback: ((T, Int) -> Unit)?) {
        this.callback = callback
    }

    /** Drops the callback only while it is still the given one, so a later listener stays. */
    fun clearCallback(callback: (T, Int) -> Unit) {
        if (this.callback === callback) this.callback = null
    }
}
