package ch.mitaza.android.networking.models

import com.google.gson.annotations.SerializedName

/**
 * A gift offered at checkout; isSelected tells whether it is chosen for this checkout.
 */
data class GiftNM(
    val id: Long,
    val label: String,
    @SerializedName("selected")
    val isSelected: Boolean
)
