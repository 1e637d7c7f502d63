/*
 * Gson model of one device entry, with snake_case JSON keys mapped to properties by
 * @SerializedName.
 */
package ch.mitaza.android.networking.ato

import com.google.gson.annotations.SerializedName

data class DeviceNM(
    val token: String,
    val risk: Double,
    @SerializedName("approved_at") val approvedAt: String?,
    @SerializedName("escalated_at") val reportedAt: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("last_seen_at") val lastSeenAt: String?,
    @SerializedName("user_id") val userId: String?,
    @SerializedName("is_current_device") val isCurrentDevice: Boolean,
    val context: ContextNM
)
