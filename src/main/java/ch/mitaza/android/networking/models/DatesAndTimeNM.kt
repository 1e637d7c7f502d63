/*
 * Combines one date, a list of times and a list of time ranges, all nullable.
 */
package ch.mitaza.android.networking.models

import com.google.gson.annotations.SerializedName

data class DatesAndTimeNM(
    @SerializedName("time_ranges")
    val timeRanges: List<TimeRangesNM>?,

    val times: List<DateOrTimeNM>?,
    val date: DateOrTimeNM?,
)
