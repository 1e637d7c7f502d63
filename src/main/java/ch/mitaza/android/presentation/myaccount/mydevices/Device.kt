/*
 * One device row: token sent to approve and report calls, display text, state flags and type.
 */
package ch.mitaza.android.presentation.myaccount.mydevices

import java.util.Date

data class Device(
    val token: String,
    val location: String,
    val userAgent: String,
    val lastSeen: Date?,
    val isApproved: Boolean,
    val isReported: Boolean,
    val deviceType: DeviceType
)
