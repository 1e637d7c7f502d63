/*
 * Gson wrapper for a device list, holding a total_count field and the device entries.
 */
package ch.mitaza.android.networking.ato

import com.google.gson.annotations.SerializedName

data class DevicesNM(
    @SerializedName("total_count") val totalCount: Int,
    val data: List<DeviceNM>
)
