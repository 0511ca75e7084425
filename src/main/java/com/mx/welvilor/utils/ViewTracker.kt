/*
 * Keeps one tracker per page name in a process-wide map and reuses it. start records the
 * elapsed-realtime clock, which keeps running through deep sleep, and stop returns the time since
 * then.
 */
package com.mx.welvilor.utils

import android.os.SystemClock

/** Times how long a page stays visible: [start] on resume, [stop] on pause gives the milliseconds. */
class ViewTracker private constructor() {
    private var startedAt = 0L

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun stop(): Long {
        // Calling stop without a start, or calling it twice, returns 0, because startedAt is reset
        // to 0.
        if (startedAt == 0L) return 0L
        val shown = SystemClock.elapsedRealtime() - startedAt
        startedAt = 0L
        return shown
    }

    companion object {
        private val trackers = HashMap<String, ViewTracker>()

        @JvmStatic
        fun of(page: String): ViewTracker = trackers.getOrPut(page) { ViewTracker() }
    }
}
