/*
 * Shows the rule rows in a RecyclerView, each with a label and an icon colored by whether the rule
 * matched and whether it is required. Assigning a new list replaces the old one and redraws every
 * row.
 */
package ch.mitaza.android.presentation.customviews.password

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ch.mitaza.android.util.setTint
import ch.mystore.android.R

class PolicyRulesAdapter(var context: Context) :
    RecyclerView.Adapter<PolicyRulesAdapter.ViewHolder>() {
    var policyRulesItemList: List<PolicyRulesAdapterData> = ArrayList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // The checker publishes a new list on every keystroke, so each change rebinds all rows
            // without any diffing.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return policyRulesItemList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = policyRulesItemList[position].label
        val checked = policyRulesItemList[position].isChecked
        val required = policyRulesItemList[position].isRequired
        holder.itemTitle.text = data

        // A failed required rule is red. A matched rule is green whether or not it is required. A
        // failed optional rule uses the neutral text color.
        if (!checked && required) {
            holder.itemTitle.setTextColor(ContextCompat.getColor(context, R.color.dein_deal_red))
            holder.itemImage.setTint(R.color.dein_deal_red)
        } else if (checked && required) {
            holder.itemTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.checked_strength_green
                )
            )
            holder.itemImage.setTint(R.color.checked_strength_green)
        } else if (checked) {
            holder.itemTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.checked_strength_green
                )
            )
            holder.itemImage.setTint(R.color.checked_strength_green)
        } else {
            holder.itemTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.text_empty_screen
                )
            )
            holder.itemImage.setTint(R.color.text_empty_screen)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.policy_rules_item, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The child views are looked up once per holder and reused on every bind.
         */
        var itemImage: ImageView = itemView.findViewById(R.id.label_image)
        var itemTitle: TextView = itemView.findViewById(R.id.label_txt)
    }
}
