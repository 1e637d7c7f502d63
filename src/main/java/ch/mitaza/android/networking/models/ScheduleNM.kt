/*
 * Scheduling options for one sale: the ASAP and scheduling flags, the dates offered with their
 * time ranges, the current date and time selection, and the ASAP labels.
 */
package ch.mitaza.android.networking.models

import com.google.gson.annotations.SerializedName

/**
 * containsSchedule checks a date and time pair against datesAndTimes by comparing their value
 * fields.
 */
data class ScheduleNM(
    val saleId: Long,
    @SerializedName("asap_enabled")
    val asapEnabled: Boolean?,

    @SerializedName("scheduling_enabled")
    val schedulingEnabled: Boolean?,

    @SerializedName("schedulable_dates_and_time_ranges")
    val datesAndTimes: List<DatesAndTimeNM>?,

    @SerializedName("selected_date")
    val selectedDate: DateOrTimeNM?,

    @SerializedName("selected_time")
    val selectedTime: DateOrTimeNM?,

    @SerializedName("asap_label")
    val asapLabel: String?,

    @SerializedName("asap_time_label")
    val asapTimeLabel: String?
)
