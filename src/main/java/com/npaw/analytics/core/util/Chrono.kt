/*
 * Measures elapsed milliseconds on the monotonic elapsedRealtime clock, leaving out paused spans.
 * resume folds each pause into a negative offset. getDeltaTime computes stop minus start plus
 * offset, and also subtracts a pause that is still open.
 */
package com.npaw.analytics.core.util

import android.os.SystemClock

open class Chrono {
    companion object {
        @JvmStatic
        fun getNow(): Long = SystemClock.elapsedRealtime()
    }

    var startTime: Long? = null
    var stopTime: Long? = null
    var pauseTime: Long? = null
    var offset: Long = 0

    open fun start() {
        startTime = getNow()
        stopTime = null
        offset = 0
    }

    open fun stop(): Long {
        pauseTime?.let { resume() }
        stopTime = getNow()
        return getDeltaTime()
    }

    open fun reset() {
        startTime = null
        stopTime = null
        pauseTime = null
        offset = 0
    }

    fun pause() {
        pauseTime = getNow()
    }

    fun resume() {
        // E.g. paused at 3000 and resumed at 4000 adds -1000; started at 1000 and stopped at 6000,
        // the delta is then 4000.
        offset -= (getNow() - (pauseTime ?: 0))
        pauseTime = null
    }

    fun copy(): Chrono = Chrono().apply {
        startTime = this@Chrono.startTime
        stopTime = this@Chrono.stopTime
        pauseTime = this@Chrono.pauseTime
        offset = this@Chrono.offset
    }

    /**
     * Returns -1 before start or when the result is negative; by default it also stops the chrono,
     * ending the measurement.
     */
    open fun getDeltaTime(stopIfNeeded: Boolean = true): Long {
        val now = getNow()
        if (startTime == null) return -1

        if (stopIfNeeded && stopTime == null) stop()

        val pause = pauseTime?.let { now - it } ?: 0
        val stop = stopTime ?: now
        val delta = stop - startTime!! + (offset - pause)

        return if (delta < 0) -1 else delta
    }

    open fun getDeltaTime(): Long = getDeltaTime(true)
}
