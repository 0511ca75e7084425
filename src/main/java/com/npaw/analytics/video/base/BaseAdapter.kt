/*
 * Holds the wrapped player, which may be null, and the VideoAdapter set when that adapter is
 * built. Name and version default to null, and buildParams then leaves them out.
 */
package com.npaw.analytics.video.base

import com.npaw.analytics.video.VideoAdapter

/**
 * Common part of the player and ad adapters: the wrapped player and the view it reports to.
 */
open class BaseAdapter<T>(val player: T?) {

    @Volatile
    var videoAdapter: VideoAdapter? = null

    /** Set on the placeholders built when no adapter was given. */
    var ignoreInDiagnostics: Boolean = false

    open fun getPlayerName(): String? = null

    open fun getPlayerVersion(): String? = null
}
