/*
 * Pairs a nullable value with a label; DatesAndTimeNM uses it for its date and times.
 */
package ch.mitaza.android.networking.models

data class DateOrTimeNM(
    val value: String?,
    val label: String?
)
