package com.npaw.analytics.video

/**
 * A snapshot of a view's state flags.
 */
data class FlagsState(
    val isStarted: Boolean = false,
    val isJoined: Boolean = false,
    val isPaused: Boolean = false,
    val isAdBreakStarted: Boolean = false,
)
