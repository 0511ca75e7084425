package com.npaw.exoplayer

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.analytics.AnalyticsListener

val ExoPlayer.currentMediaItemIndex
    get() = currentWindowIndex

val MediaItem.localConfiguration
    get() = playbackProperties

val ExoPlayer.isCurrentMediaItemLive
    get() = isCurrentWindowLive

/**
 * Null while no video format is known.
 */
val ExoPlayer.videoFormat
    get() = getVideoFormat()

/**
 * Every ExoPlayer takes analytics listeners; removal below is the same.
 */
fun ExoPlayer.addAnalyticsListener(listener: AnalyticsListener) = addAnalyticsListener(listener)

fun ExoPlayer.removeAnalyticsListener(listener: AnalyticsListener) = removeAnalyticsListener(listener)
