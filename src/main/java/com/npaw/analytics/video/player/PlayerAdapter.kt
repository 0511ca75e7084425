/*
 * Tracks a view's lifecycle in atomic flags and turns each fire* call into at most one event
 * through the VideoAdapter. An event is sent only on a real state change, so repeated or
 * out-of-order calls are dropped. Start must come first; pause, seek and buffer need a join; stop
 * clears every flag and ends the view's ping. Durations are measured from the time stored when the
 * matching state began, and get* values stay null unless a subclass reports them.
 */
package com.npaw.analytics.video.player

import com.npaw.analytics.core.nqs.Services
import com.npaw.analytics.video.FlagsState
import com.npaw.analytics.video.base.BaseAdapter
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Player side of a view: keeps the view state and turns the fire* calls into NQS events through
 * its VideoAdapter. Subclasses read the values from their player.
 */
open class PlayerAdapter<T>(player: T?, private val adapterVersion: String?) : BaseAdapter<T>(player) {

    class Flags {
        val isStarted = AtomicBoolean(false)
        val isJoined = AtomicBoolean(false)
        val isPaused = AtomicBoolean(false)
        val isSeeking = AtomicBoolean(false)
        val isBuffering = AtomicBoolean(false)
    }

    val flags = Flags()

    val flagsState: FlagsState
        get() = FlagsState(flags.isStarted.get(), flags.isJoined.get(), flags.isPaused.get())

    /**
     * Millisecond timestamps taken when each state begins; only the matching end event reads them.
     */
    private var startTime = 0L
    private var pauseTime = 0L
    private var seekTime = 0L
    private var bufferTime = 0L

    open fun registerListeners() {}

    open fun unregisterListeners() {}

    open fun isCustomAdManagementEnabled(): Boolean = false

    open fun allAdsCompleted(): Boolean = true

    open fun isPlayingAd(): Boolean = videoAdapter?.flagsState?.isAdBreakStarted == true

    open fun getPlayhead(): Double? = null
    open fun getBitrate(): Long? = null
    open fun getDuration(): Double? = null
    open fun getFramesPerSecond(): Double? = null
    open fun getLatency(): Double? = null
    open fun getPlayRate(): Double? = null
    open fun getRendition(): String? = null
    open fun getResource(): String? = null
    open fun getTitle(): String? = null
    open fun getThroughput(): Long? = null
    open fun getAudioCodec(): String? = null
    open fun getVideoCodec(): String? = null
    open fun getDroppedFrames(): Int? = null
    open fun isLive(): Boolean = false

    private fun send(service: String, params: Map<String, String>) {
        videoAdapter?.sendEvent(service, params)
    }

    private fun since(time: Long) = (System.currentTimeMillis() - time).toString()

    open fun fireStart(params: Map<String, String> = emptyMap()) {
        // getAndSet does the check and the change in one step, so of two concurrent starts only
        // one sends.
        if (flags.isStarted.getAndSet(true)) return
        startTime = System.currentTimeMillis()
        videoAdapter?.startView()
        send(Services.START, params)
    }

    open fun fireJoin(params: Map<String, String> = emptyMap()) {
        if (!flags.isStarted.get() || flags.isJoined.getAndSet(true)) return
        // Example: a start at 1000 ms and a join at 1450 ms give joinDuration "450"; caller params
        // come after, so their own joinDuration would replace it.
        send(Services.JOIN, mapOf("joinDuration" to since(startTime)) + params)
    }

    open fun firePause(params: Map<String, String> = emptyMap()) {
        if (!flags.isJoined.get() || flags.isPaused.getAndSet(true)) return
        pauseTime = System.currentTimeMillis()
        send(Services.PAUSE, params)
    }

    open fun fireResume(params: Map<String, String> = emptyMap()) {
        if (!flags.isPaused.getAndSet(false)) return
        send(Services.RESUME, mapOf("pauseDuration" to since(pauseTime)) + params)
    }

    open fun fireSeekBegin() {
        if (!flags.isJoined.get() || flags.isSeeking.getAndSet(true)) return
        // A seek ends any buffering without a buffer event, and fireBufferBegin ignores buffering
        // while seeking, so the stall counts toward the seek.
        flags.isBuffering.set(false)
        seekTime = System.currentTimeMillis()
    }

    open fun fireSeekEnd(params: Map<String, String> = emptyMap()) {
        if (!flags.isSeeking.getAndSet(false)) return
        send(Services.SEEK, mapOf("seekDuration" to since(seekTime)) + params)
    }

    open fun fireBufferBegin() {
        if (!flags.isJoined.get() || flags.isSeeking.get() || flags.isBuffering.getAndSet(true)) return
        bufferTime = System.currentTimeMillis()
    }

    open fun fireBufferEnd(params: Map<String, String> = emptyMap()) {
        if (!flags.isBuffering.getAndSet(false)) return
        send(Services.BUFFER, mapOf("bufferDuration" to since(bufferTime)) + params)
    }

    open fun fireError(code: String?, message: String?, metadata: String?) {
        // An error before start opens the view, so it has a code to be reported under.
        if (!flags.isStarted.get()) videoAdapter?.startView()
        // The flags are not touched, so errors can be sent any number of times without ending the
        // view; null parts are simply left out.
        val params = mutableMapOf<String, String>()
        code?.let { params["errorCode"] = it }
        message?.let { params["errorMsg"] = it }
        metadata?.let { params["errorMetadata"] = it }
        send(Services.ERROR, params)
    }

    open fun fireFatalError(code: String?, message: String?, metadata: String?) {
        // Read before fireError, which can start the ping without setting isStarted; fireStop does
        // nothing for an unstarted view, so that ping is stopped here.
        val wasStarted = flags.isStarted.get()
        fireError(code, message, metadata)
        fireStop()
        if (!wasStarted) videoAdapter?.stopView()
    }

    open fun fireStop(params: Map<String, String> = emptyMap()) {
        // Clearing isStarted first means a second stop, or a stop before any start, sends nothing.
        if (!flags.isStarted.getAndSet(false)) return
        flags.isJoined.set(false)
        flags.isPaused.set(false)
        flags.isSeeking.set(false)
        flags.isBuffering.set(false)
        send(Services.STOP, params)
        videoAdapter?.stopView()
    }

    open fun fireStopAfterAdBreakStop() {
        fireStop()
    }
}
