/*
 * Holds a time range whose start and end strings may each be absent.
 */
package ch.mitaza.android.networking.models

data class TimeRangesNM(val start: String?,
                        val end: String?)
