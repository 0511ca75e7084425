package com.npaw.analytics.video.player

/**
 * Marks an adapter that reads its values from a player.
 */
interface PlayerInfo
