/*
 * Holds drawer items, nullable channels with a selected index, and two nullable version strings as
 * one value.
 */
package ch.mitaza.android.presentation.main.data

import ch.mitaza.android.domain.channel.Channel

data class MainDisplayData(
    val drawerItems: List<DrawerListItem>,
    val channels: List<Channel>?,
    val selectedChannelIndex: Int,
    val minVersion: String?,
    val recommendedVersion: String?,
    private val isNotificationCenterActive: Boolean,
)
