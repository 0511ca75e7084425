/*
 * Runs listeners periodically on a background thread that each Timer owns. start schedules a tick.
 * Each tick reports the time the chrono measured since scheduling, calls every listener on the
 * handler thread, then reschedules only while still running, so the gap counts from the end of the
 * listeners. destroy stops the timer and ends the thread.
 */
package com.npaw.analytics.core.util

import android.os.Handler
import android.os.HandlerThread

import com.npaw.extensions.Log

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.random.Random

open class Timer(
    callback: TimerEventListener? = null,
    private var intervalMS: Long
) {
    constructor(callback: TimerEventListener) : this(callback, 5000L)

    var isRunning: Boolean = false
        private set

    val periodMS: Long
        get() = intervalMS

    fun setInterval(interval: Long) {
        intervalMS = interval
    }

    /**
     * Copy-on-write so listeners may be added or removed while a tick is iterating.
     */
    private val callbacks = CopyOnWriteArrayList<TimerEventListener>()
    private val handlerThread = HandlerThread("TimerThread").apply { start() }
    private val handler = Handler(handlerThread.looper)
    private var chrono: Chrono = Chrono()
    /**
     * Only used to tell timers apart in log lines.
     */
    private val rand = Random.nextLong()
    private val tickRunnable = Runnable { dispatchTick() }

    init {
        callback?.let { addTimerCallback(it) }
    }

    private fun setNextTick() {
        if (isRunning) {
            chrono.start()
            // The chrono restarts here, and a new interval from setInterval applies from this
            // point.
            handler.postDelayed(tickRunnable, intervalMS)
        }
    }

    private fun dispatchTick() {
        // Roughly the interval plus dispatch delay; getDeltaTime also stops the chrono.
        val time = chrono.getDeltaTime()
        val tickChrono = Chrono().apply { start() }

        callbacks.forEach { it.onTimerEvent(time) }

        tickChrono.stop()
        setNextTick()
    }

    open fun start() {
        if (!isRunning) {
            isRunning = true
            setNextTick()
            Log.analytics.info("Timer[${rand}] started: every $intervalMS ms")
        }
    }

    open fun stop() {
        if (isRunning) {
            isRunning = false
            handler.removeCallbacks(tickRunnable)
        }
    }

    fun addTimerCallback(listener: TimerEventListener) {
        callbacks.add(listener)
    }

    fun removeTimerCallback(listener: TimerEventListener) {
        callbacks.remove(listener)
    }

    fun destroy() {
        Log.core.debug("Timer[${rand}] destroy()")
        stop()
        callbacks.clear()
        handlerThread.quit()
    }

    fun getChrono(): Chrono = chrono

    fun setChrono(chrono: Chrono) {
        this.chrono = chrono
    }

    fun interface TimerEventListener {
        fun onTimerEvent(delta: Long)
    }
}
