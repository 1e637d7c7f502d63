/*
 * A list-backed RecyclerView adapter base that shows the list given through setData and wires each
 * bound view to an optional click callback.
 */
package ch.mitaza.android.presentation.adapters

import androidx.recyclerview.widget.RecyclerView

abstract class ListBackedRecyclerViewAdapter<T : Any, VH : RecyclerView.ViewHolder> :
    RecyclerView.Adapter<VH>() {


    private var callback: ((T, Int) -> Unit)? = null

    /**
     * Throws before setData has run, but getItemCount then reports 0, so no row is bound.
     */
    protected open fun getItem(position: Int): T = list!![position]

    private var list: List<T>? = null

    override fun getItemCount() = list?.size ?: 0

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        holder?.itemView?.setOnClickListener {
            callback?.invoke(item, position)
        }
    }

    fun setData(data: List<T>) {
        list = data
        notifyDataSetChanged()
    }
}
