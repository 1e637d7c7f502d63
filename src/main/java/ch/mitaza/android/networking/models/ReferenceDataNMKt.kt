/*
 * Extension lookups on ReferenceDataNM channels: a first match for any predicate, the first
 * channel ChannelUtils.isForCity accepts, and that city channel's subnav entries.
 */
@file:JvmName("ReferenceDataNMKt")

package ch.mitaza.android.networking.models

import ch.mitaza.android.domain.legacy.channel.ChannelUtils
import ch.mitaza.android.networking.models.data.ChannelLightNM
import ch.mitaza.android.networking.models.data.SubnavNM

fun ReferenceDataNM.getChannel(condition: (ChannelLightNM) -> Boolean): ChannelLightNM? =
    channels.firstOrNull(condition)

val ReferenceDataNM.city: ChannelLightNM?
    get() = channels.firstOrNull { ChannelUtils.isForCity(it) }

/**
 * Yields an empty list when no city channel exists or its subnav is null.
 */
val ReferenceDataNM.cities: List<SubnavNM>
    get() = channels.firstOrNull { ChannelUtils.isForCity(it) }?.subnav ?: mutableListOf()
