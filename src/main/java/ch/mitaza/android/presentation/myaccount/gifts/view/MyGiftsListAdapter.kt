/*
 * Binds gift display entries to RecyclerView rows. onCreateViewHolder inflates the row layout and
 * the ViewHolder looks up its four text views once. onBindViewHolder then takes the item for the
 * position from the list-backed base adapter and writes its name, amount and both dates into those
 * views.
 */
package ch.mitaza.android.presentation.myaccount.gifts.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ch.mitaza.android.presentation.adapters.ListBackedRecyclerViewAdapter
import ch.mitaza.android.presentation.myaccount.gifts.data.MyGiftsDisplayData
import ch.mystore.android.R

class MyGiftsListAdapter : ListBackedRecyclerViewAdapter<MyGiftsDisplayData.Gift, MyGiftsListAdapter.ViewHolder>() {

    /**
     * Calls the base binding first, then fills the row. The dates are not shown raw: each is
     * inserted into a string resource template, so the visible text depends on those templates.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = getItem(position)
        val context = holder.itemView.context

        holder.tvName.text = item.name
        holder.tvAmount.text = item.amount
        holder.tvCreationDate.text = context.getString(R.string.gift_creation_date, item.creationDate)
        holder.tvExpirationDate.text = context.getString(R.string.gift_expiration_date, item.expirationDate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false so the row gets layout params from the parent, while the
        // RecyclerView itself adds the view.
        val itemView = inflater.inflate(R.layout.my_gifts_list_item, parent, false)

        return ViewHolder(itemView)
    }

    /**
     * Resolves the views once per holder, so rebinding a recycled row does not repeat the
     * findViewById lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvAmount: TextView = itemView.findViewById(R.id.tv_amount)
        val tvCreationDate: TextView = itemView.findViewById(R.id.tv_creation_date)
        val tvExpirationDate: TextView = itemView.findViewById(R.id.tv_expiration_date)
    }
}
