/*
 * Wraps a nullable list of ScheduleNM entries, each tied to a saleId.
 */
package ch.mitaza.android.networking.models

data class SchedulesNM(
    val schedules: List<ScheduleNM>?,
)
