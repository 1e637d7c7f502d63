/*
 * Binds a nullable device list to rows. Each row shows the user agent, location, formatted
 * last-seen time and a type icon, plus approve and report buttons. Button taps go to the
 * OnDeviceClick callback given at construction, and the adapter never changes its own data in
 * response. New data arrives only through setListItems, which rebinds every row.
 */
package ch.mitaza.android.presentation.myaccount.mydevices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ch.mitaza.android.util.TimeUtils
import ch.mystore.android.R

class MyDevicesAdapter(private val callback: OnDeviceClick) : RecyclerView.Adapter<MyDevicesAdapter.ViewHolder>() {

    /**
     * Null until the first setListItems call, and counted as zero rows.
     */
    private var listItems: List<Device>? = null

    override fun getItemCount(): Int = listItems?.size ?: 0

    fun setListItems(listItems: List<Device>?) {
        this.listItems = listItems
        // The whole list is swapped, so every visible row is rebound rather than diffed.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val device = listItems?.get(position)
        holder.tvUserAgent.text = device?.userAgent
        holder.tvLocation.text = device?.location
        // A null lastSeen sets the text to null, which clears any time left in a recycled row.
        holder.tvLastSeen.text = device?.lastSeen?.let { lastSeenAsAto ->
            TimeUtils.atoDateToString(lastSeenAsAto)
        }

        device?.let { item ->
            holder.btnApprove.setOnClickListener { callback.onApproveClick(item) }
            holder.btnReport.setOnClickListener { callback.onReportClick(item) }

            // Each visibility is set in both branches because rows are recycled. INVISIBLE keeps
            // the view's space, so the row layout does not shift. For example, isApproved true
            // with isReported false hides approve, shows the approved label and keeps report
            // visible with its label hidden.
            holder.btnApprove.visibility = if (item.isApproved) View.INVISIBLE else View.VISIBLE
            holder.btnReport.visibility = if (item.isReported) View.INVISIBLE else View.VISIBLE

            holder.tvApproved.visibility = if (item.isApproved) View.VISIBLE else View.INVISIBLE
            holder.tvReported.visibility = if (item.isReported) View.VISIBLE else View.INVISIBLE

            // The when covers both DeviceType values, so every bound row gets an icon.
            when (item.deviceType) {
                DeviceType.DESKTOP -> holder.ivDevicetype.setImageResource(R.drawable.ic_device_laptop)
                DeviceType.MOBILE -> holder.ivDevicetype.setImageResource(R.drawable.ic_device_smartphone)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_my_devices, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivDevicetype: ImageView = itemView.findViewById(R.id.iv_device)
        val tvUserAgent: TextView = itemView.findViewById(R.id.tv_user_agent)
        val tvLocation: TextView = itemView.findViewById(R.id.tv_location)
        val tvLastSeen: TextView = itemView.findViewById(R.id.tv_last_seen)
        val btnApprove: Button = itemView.findViewById(R.id.btn_approve)
        val btnReport: Button = itemView.findViewById(R.id.btn_report)

        val tvApproved: TextView = itemView.findViewById(R.id.tv_approved)
        val tvReported: TextView = itemView.findViewById(R.id.tv_reported)
    }

    interface OnDeviceClick {
        fun onApproveClick(device: Device)
        fun onReportClick(device: Device)
    }
}
