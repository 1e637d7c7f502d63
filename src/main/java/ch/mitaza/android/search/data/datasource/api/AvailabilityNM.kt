/*
 * Availability entry with a display label and a type string.
 */
package ch.mitaza.android.search.data.datasource.api

data class AvailabilityNM(
    val label: String,
    val type: String
)
