/*
 * Describes a filter, its labelled groups and their selectable options as parsed by Gson; the
 * companion constants give the ids of the brand and size filters.
 */
package ch.mitaza.android.networking.models.filtersort

import com.google.gson.annotations.SerializedName

data class FilterNM(
    val id: String?,
    val label: String?,
    val groups: List<GroupNM>?
) {
    data class GroupNM(
        val label: String?,
        val values: List<FilterOptionNM>?
    )

    data class FilterOptionNM(
        val id: String?,
        val label: String?,
        @SerializedName(value = "isSelected", alternate = ["selected"]) val isSelected: Boolean
    )

    companion object {
        const val ID_BRAND = "brand"
        const val ID_SIZE = "size"
    }
}
