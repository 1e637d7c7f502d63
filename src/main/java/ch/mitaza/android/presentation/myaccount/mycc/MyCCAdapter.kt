/*
 * Binds alias rows into a RecyclerView, each showing the payment icon, the number text and a
 * delete button. The activity pushes whole lists through setListItems, and delete taps are handed
 * back through the onDelete callback given to the constructor.
 */
package ch.mitaza.android.presentation.myaccount.mycc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.mystore.android.R

class MyCCAdapter(private val onDelete: (Alias) -> Unit) : RecyclerView.Adapter<MyCCAdapter.ViewHolder>() {

    /**
     * Null until the first setListItems call, which getItemCount reports as zero rows.
     */
    private var listItems: List<Alias>? = null
    override fun getItemCount(): Int {
        return if (listItems == null) 0 else listItems!!.size
    }

    fun setListItems(listItems: List<Alias>) {
        this.listItems = listItems
        // Redraws every row, since no per-item difference is computed.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        listItems?.get(position)?.let { alias ->
            holder.icon.setImageResource(alias.icon)
            holder.textView.text = alias.numberWithExpirationDate
            // The listener is set again on each bind because a recycled holder would otherwise
            // keep the alias of an earlier position.
            holder.delete.setOnClickListener { onDelete(alias) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int):
            ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_alias, parent, false
            )
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(android.R.id.text1)
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val delete: ImageView = itemView.findViewById(R.id.iv_delete)
    }
}
