package com.npaw.exoplayer

import exoplayer.ExoPlayer
import exoplayer.ExoPlayerImpl
import exoplayer.MediaItem
import analytics.AnalyticsListener

val ExoPlayer.currentMediaItemIndex
    get() = currentWindowIndex

val MediaItem.localConfiguration
    get() = b

val ExoPlayer.isCurrentMediaItemLive
    get() = isCurrentWindowLive

/**
 * Null when the player is not an ExoPlayerImpl.
 */
val ExoPlayer.videoFormat
    get() = (this as? ExoPlayerImpl)?.videoFormat

/**
 * On any other ExoPlayer type nothing is registered and the call returns null. Removal below
 * behaves the same way.
 */
fun ExoPlayer.addAnalyticsListener(listener: AnalyticsListener) = (this as? ExoPlayerImpl)?.addAnalyticsListener(listener)

fun ExoPlayer.removeAnalyticsListener(listener: AnalyticsListener) = (this as? ExoPlayerImpl)?.removeAnalyticsListener(listener)
