/*
 * Shows each gift as a checked row and writes every tap back into the GiftDisplayData objects it
 * was given, so the caller's list holds the ticked state. Item ids come from the gift ids.
 */
package ch.mitaza.android.presentation.checkout.gifts.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import ch.mitaza.android.presentation.checkout.gifts.data.GiftDisplayData
import ch.mystore.android.R

class GiftSelectAdapter(val displayData: List<GiftDisplayData>): RecyclerView.Adapter<GiftSelectAdapter.ViewHolder>() {

	init {
		// Stable ids need each gift id to be unique within the list.
		setHasStableIds(true)
	}


	override fun getItemCount(): Int {
		return displayData.size
	}

	override fun getItemId(position: Int): Long {
		// A position past the end reports -1 instead of throwing.
		return if(displayData.size>position) displayData[position].id else -1
	}

	override fun onBindViewHolder(holder: GiftSelectAdapter.ViewHolder, position: Int) {
		val item = displayData[position]
		holder.ctvGift.text =  item.name
		holder.ctvGift.isChecked = item.isSelected
		// The listener is set again on every bind, so a recycled holder updates the item it now
		// shows and not the one it held before.
		holder.ctvGift.setOnClickListener {
			holder.ctvGift.toggle()
			holder.ctvGift.invalidate()
			item.isSelected = holder.ctvGift.isChecked
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftSelectAdapter.ViewHolder {
		val convertView = LayoutInflater.from(parent.context)
				.inflate(R.layout.list_item_checked, parent, false)
		return ViewHolder(convertView)
	}

	inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
		val ctvGift = itemView.findViewById(R.id.checked_text_view) as CheckedTextView
	}
}
