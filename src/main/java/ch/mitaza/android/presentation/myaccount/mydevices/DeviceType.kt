/*
 * Picks which icon the device list adapter shows for a device.
 */
package ch.mitaza.android.presentation.myaccount.mydevices

enum class DeviceType {
    DESKTOP,
    MOBILE
}
