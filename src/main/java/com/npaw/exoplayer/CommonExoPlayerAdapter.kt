/*
 * Connects an ExoPlayer instance to the analytics PlayerAdapter by turning player callbacks into
 * analytics events such as start, join, buffer, seek, pause, stop and error. Construction
 * registers this object on the player as both a Player.Listener and an AnalyticsListener, adds a
 * separate ExoPlayerAnalyticsListener that collects codec, bitrate, dropped-frame and byte data,
 * and creates a periodic join timer. Playback-state changes, play/pause changes and position
 * discontinuities drive the fire* calls, sharing startPlayhead, currentWindowIndex and several
 * one-shot skip flags between them. Getters read player state synchronously on the player's
 * application looper through TaskUtil.runSyncIn. Every fireStop is followed by reset, which clears
 * the captured start position and the collected listener data.
 */
package com.npaw.exoplayer

import com.npaw.balancer.HttpResponseException
import android.content.Context
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerLibraryInfo
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.video.VideoSize
import com.npaw.analytics.core.util.StringUtil
import com.npaw.analytics.core.util.Timer
import com.npaw.analytics.core.util.thread.TaskUtil
import com.npaw.analytics.video.player.PlayerAdapter
import com.npaw.analytics.video.player.PlayerInfo
import com.npaw.extensions.Log
import java.io.IOException

/**
 * Abstract base for ExoPlayer adapters, added to the player once for each listener interface it
 * implements. Most callbacks below are empty open overrides, so a subclass only overrides the
 * events it needs.
 */
abstract class CommonExoPlayerAdapter(
    context: Context?,
    player: ExoPlayer?,
    val analyticsListener: ExoPlayerAnalyticsListener = ExoPlayerAnalyticsListener()
) : PlayerAdapter<ExoPlayer>(player, null), PlayerInfo, Player.Listener, AnalyticsListener {

    /**
     * When true, the next buffering state does not fire buffer begin. Every buffering callback
     * clears it, even one that fires nothing.
     */
    private var skipNextBuffer: Boolean = false
    /**
     * Playhead in seconds, captured right after a non-removal discontinuity; the join timer fires
     * join once the playhead moves past it. reset sets it back to 0.0 after every stop.
     */
    private var startPlayhead = 0.0
    /**
     * One-shot flag read by the next removal discontinuity, which then clears it instead of firing
     * a stop.
     */
    private var ignoreNextMediaItemRemoval = false
    /**
     * While true, removal discontinuities skip the removal branch entirely. Setting it to false
     * also clears the one-shot flag, so no stale skip survives the change.
     */
    var ignoreMediaItemRemovals: Boolean = false
        set(value) {
            field = value
            if (!value) {
                ignoreNextMediaItemRemoval = value
            }
        }
    /**
     * Built only when a Context is given; with a null context this stays null and getThroughput
     * falls back to the analytics listener's estimate.
     */
    var bandwidthMeter: BandwidthMeter? =
        context?.let {
            DefaultBandwidthMeter.Builder(it).build()
        }
    /**
     * Created by initJoinTimer, started on the first start and after each non-removal
     * discontinuity, stopped once join is detected, and destroyed and nulled on unregister.
     */
    private var joinTimer: Timer? = null

    /**
     * Runs while the base class is being constructed, so the listeners are attached and the join
     * timer exists as soon as any subclass instance is built.
     */
    init {
        //put here all the registerListeners methods related with the player
        registerListeners()
    }

    /**
     * Final so no subclass can drop the join timer setup; the base registration runs first, then
     * the player listeners, then the timer.
     */
    final override fun registerListeners() {
        super.registerListeners()

        addListenersToPlayer()
        initJoinTimer()
    }

    /**
     * Teardown runs in the reverse order of registerListeners: player callbacks are detached
     * before the timer is destroyed, so no callback reaches a destroyed timer, and the base class
     * unregisters last.
     */
    override fun unregisterListeners() {
        removeListenersFromPlayer()
        joinTimer?.destroy()
        joinTimer = null
        super.unregisterListeners()
    }

    /**
     * Set by handlePlayerError so the idle state that follows an error does not fire a second
     * stop. The next idle callback always clears it.
     */
    private var skipStateChangedIdle = false

    /**
     * Maps the data-source failure kind to a short label. Any other type yields null, so callers
     * leave the label out.
     */
    private fun getMetadata(exception: HttpDataSource.HttpDataSourceException): String? {

        return when (exception.type) {
            HttpDataSource.HttpDataSourceException.TYPE_OPEN -> {
                "OPEN"
            }
            HttpDataSource.HttpDataSourceException.TYPE_READ -> {
                "READ"
            }
            HttpDataSource.HttpDataSourceException.TYPE_CLOSE -> {
                "CLOSE"
            }
            else -> {
                null
            }
        }
    }

    /**
     * Builds a label from the HTTP response message; unlike the overload above, it never returns
     * null.
     */
    private fun getMetadata(exception: HttpDataSource.InvalidResponseCodeException): String {
        return "Response message: ${exception.responseMessage}"
    }

    /**
     * Joins codeName and the type label with " - ". For example, codeName "X" with TYPE_OPEN gives
     * "X - OPEN", a null codeName gives "OPEN", and an unknown type gives codeName unchanged,
     * which may be null.
     */
    private fun metadata(exception: HttpDataSource.HttpDataSourceException, metadata: String?): String? {
        return when {
        metadata != null && getMetadata(exception) != null -> {
            "$metadata - ${getMetadata(exception)}"
        }
        getMetadata(exception) != null -> {
            getMetadata(exception)
        }
        else -> {
            metadata
        }
        }
    }

    /**
     * Always non-null. For example, codeName "X" and response message "Not Found" give "X -
     * Response message: Not Found"; a null codeName gives only the response-message part.
     */
    private fun metadata(exception: HttpDataSource.InvalidResponseCodeException, metadata: String?): String {
        return metadata?.let {
            "$it - ${getMetadata(exception)}"
        } ?: run { getMetadata(exception) }
    }

    /**
     * Only ExoPlaybackException source errors are split by cause. Any other error, including a
     * plain PlaybackException where the safe cast leaves the type null, is reported as fatal with
     * codeName as its metadata.
     */
    fun handlePlayerError(code: String?, codeName: String?, error: PlaybackException) {
        when ((error as? ExoPlaybackException)?.type) {
            ExoPlaybackException.TYPE_SOURCE -> {
                // This cast cannot fail here, because TYPE_SOURCE only matches when the safe cast
                // above succeeded. The branch order matters: InvalidResponseCodeException is a
                // subtype of HttpDataSourceException, so it must be tested first. Otherwise every
                // response-code error would become fatal. The smart cast in each branch selects
                // the matching metadata overload.
                when (val sourceException = (error as ExoPlaybackException).sourceException) {
                    is HttpDataSource.InvalidResponseCodeException -> {
                        // An HTTP response-code failure is reported as a non-fatal error, carrying
                        // the response message in its metadata.
                        fireError(code, error.message, metadata(sourceException, codeName))
                    }
                    is HttpDataSource.HttpDataSourceException -> {
                        fireFatalError(
                                code,
                                error.message,
                                metadata(sourceException, codeName)
                        )
                    }
                    is HttpResponseException -> {
                        // An HttpResponseException is non-fatal and carries only codeName, with no
                        // added label.
                        fireError(code, error.message, codeName)
                    }
                    else -> {
                        fireFatalError(code, error.message, codeName)
                    }
                }
            }
            else -> {
                fireFatalError(code, error.message, codeName)
            }
        }
        // Set after the error is fired, so the stop that the player's move to idle would trigger
        // is skipped once.
        skipStateChangedIdle = true
        Log.analytics.debug("onPlayerError: $error")
    }

    /**
     * Adds the listeners synchronously on the player's application looper: this object once per
     * listener interface, plus the separate analytics listener. With a null player the safe calls
     * add nothing.
     */
    open fun addListenersToPlayer() {
        this.apply {
            TaskUtil.runSyncIn(player?.applicationLooper) {
                player?.addListener(this)
                player?.addAnalyticsListener(this)
                player?.addAnalyticsListener(analyticsListener)
            }
        }
    }

    /**
     * Destroys any earlier timer first, so calling this again never leaves two timers running.
     */
    private fun initJoinTimer() {
        joinTimer?.destroy()
        joinTimer = Timer(object : Timer.TimerEventListener {
            // Joins once the playhead moved past its start, or once a live stream is ready
            fun onJoin() {
                // During an ad break, join is never detected; the timer keeps ticking until the
                // break ends.
                if (videoAdapter?.flagsState?.isAdBreakStarted == true) return
                // For example, with startPlayhead 12.0 after a seek, a playhead of 12.02 triggers
                // join. For live streams getPlayhead always returns -1.0, so this check never
                // passes and live joins rely on the ready-state check below.
                if (getPlayhead()?.let { it > startPlayhead } == true) {
                    joinAndStopTimer()
                }
                // Both checks can pass in the same tick. joinAndStopTimer's started-and-not-joined
                // guard means the second call only stops the timer again.
                if (isLive() && player?.playbackState == Player.STATE_READY) {
                    joinAndStopTimer()
                }
            }

            // Timer ticks hop onto the player's looper because onJoin reads player state.
            override fun onTimerEvent(delta: Long) {
                TaskUtil.runSyncIn(player?.applicationLooper, this::onJoin)
            }
        }, 20)
    }

    /**
     * Fires join only between start and the first join, so further calls skip the event and only
     * stop the timer.
     */
    private fun joinAndStopTimer() {
        if (flags.isStarted.get() && !flags.isJoined.get()) {
            fireJoin()
            Log.analytics.debug("Detected join time at playhead: ${getPlayhead()}")
        }
        joinTimer?.stop() ?: return
    }

    /**
     * Last content position in milliseconds. It is not refreshed while an ad plays, so the
     * reported playhead holds at the content position during ads.
     */
    var lastPosition: Long = 0L

    /**
     * Reports a stop with playhead "-1". This is skipped entirely when custom ad management is
     * enabled.
     */
    private fun onDiscontinuityStop() {
        if (!isCustomAdManagementEnabled()) {
            val params = mutableMapOf<String, String>()
            params["playhead"] = "-1"
            fireStop(params = params)
        }
    }

    /**
     * Mirrors addListenersToPlayer, removing the same three registrations on the player's looper.
     */
    open fun removeListenersFromPlayer() {
        this.apply {
            TaskUtil.runSyncIn(player?.applicationLooper) {
                player?.removeListener(this)
                player?.removeAnalyticsListener(this)
                player?.removeAnalyticsListener(analyticsListener)
            }
        }
    }

    /**
     * Runs after every stop so the next view starts from a zero start position and empty listener
     * totals.
     */
    private fun reset() {
        startPlayhead = 0.0
        analyticsListener.reset()
    }

    /**
     * Reaching ready fires join, then seek end, then buffer end, every time it is reached.
     */
    private fun stateChangedReady() {
        fireJoin()
        fireSeekEnd()
        fireBufferEnd()
    }

    /**
     * Buffering while playWhenReady is set counts as a start, but not during an ad. Buffer begin
     * is fired unless an ad is playing or the one-shot skip flag is set.
     */
    open fun stateChangedBuffering() {
        TaskUtil.runSyncIn(player?.applicationLooper) {
            if (player?.playWhenReady == true && !isExoPlayerPlayingAd()) {
                fireStart()
            }
            if (!isExoPlayerPlayingAd() && !skipNextBuffer) {
                fireBufferBegin()
            }
            skipNextBuffer = false
        }
    }

    /**
     * Idle fires a stop unless an error just reported one or custom ad management is enabled. The
     * skip flag is cleared on every idle.
     */
    open fun stateChangedIdle() {
        if (!skipStateChangedIdle && !isCustomAdManagementEnabled()) {
            fireStop()
        }
        skipStateChangedIdle = false
    }

    /**
     * Media item index recorded at each start; onPositionDiscontinuity compares against it to
     * detect a change of item.
     */
    private var currentWindowIndex = 0

    /**
     * The index is recorded before the base start fires. The join timer is started here only on
     * the first start; later restarts come from onPositionDiscontinuity.
     */
    override fun fireStart(params: Map<String, String>) {
        getCurrentWindowIndex()?.let { currentWindowIndex = it }
        if (!flagsState.isStarted) {
            joinTimer?.start()
        }
        super.fireStart(params)
    }

    /**
     * The reset runs after the base stop has been fired.
     */
    override fun fireStop(params: Map<String, String>) {
        super.fireStop(params)
        reset()
    }

    override fun fireStopAfterAdBreakStop() {
        super.fireStopAfterAdBreakStop()
        reset()
    }

    /**
     * Prefers the codec seen by the analytics listener and falls back to the base implementation
     * when it has none.
     */
    override fun getAudioCodec(): String? {
        return analyticsListener.audioCodec ?: super.getAudioCodec()
    }

    /**
     * Uses the current video format's bitrate. Only when there is no player or no video format
     * does it fall back to the analytics listener's estimate.
     */
    override fun getBitrate(): Long {
        return TaskUtil.runSyncIn(player?.applicationLooper) { player?.getVideoFormat() }?.bitrate?.toLong()
            ?: bitrateEstimate
    }

    val bitrateEstimate get() = analyticsListener.bitrateEstimate

    override fun getDroppedFrames(): Int? {
        return analyticsListener.droppedFrames
    }

    /**
     * Converts milliseconds to seconds, so 90500 ms gives 90.5. C.TIME_UNSET, or a null player,
     * defers to the base implementation.
     */
    override fun getDuration(): Double? {
        val duration = player?.let { TaskUtil.runSyncIn(it.applicationLooper) { it.duration } }
        return if (duration != null && duration != C.TIME_UNSET)
            duration / 1000.0 else super.getDuration()
    }

    /**
     * Frame rate of the current video format, or null when there is no player or no video format.
     */
    override fun getFramesPerSecond(): Double? {
        return player?.let { TaskUtil.runSyncIn(it.applicationLooper) { it.getVideoFormat()?.frameRate?.toDouble() } }
    }

    /**
     * Only live content reports latency. The value is the player's live offset in milliseconds,
     * not converted to seconds like playhead and duration.
     */
    override fun getLatency(): Double? {
        if (videoAdapter?.isLive() == true) {
            return player?.let { TaskUtil.runSyncIn(it.applicationLooper) { it.currentLiveOffset.toDouble() } }
        }
        return null
    }

    /**
     * Reports 0.0 while paused; otherwise the playback speed, or 1.0 when there is no player.
     */
    override fun getPlayRate(): Double? {
        return if (flags.isPaused.get()) 0.0 else TaskUtil.runSyncIn(player?.applicationLooper) {
            player?.playbackParameters?.speed?.toDouble() ?: 1.0
        }
    }

    override fun getPlayerName(): String {
        return "ExoPlayer"
    }

    /**
     * The VERSION field is read reflectively, so the value comes from the library present at run
     * time rather than a constant inlined at compile time. Any failure falls back to a fixed
     * string.
     */
    override fun getPlayerVersion(): String {
        return "ExoPlayer-" + try {
            ExoPlayerLibraryInfo::class.java.getField("VERSION").get(null) as String
        } catch (t: Throwable) {
            "2.14.0"
        }
    }

    /**
     * Live content always reports -1.0. Otherwise the position is refreshed only outside ads and
     * converted to seconds, so 45250 ms gives 45.25.
     */
    override fun getPlayhead(): Double? {
        if (videoAdapter?.isLive() == true) return -1.0

        TaskUtil.runSyncIn(player?.applicationLooper) {
            if (!isExoPlayerPlayingAd()) {
                player?.run {
                    lastPosition = currentPosition
                }
            }
        }
        return lastPosition / 1000.0
    }

    /**
     * Passes the video format's height, width and bitrate to StringUtil.rendition; null when there
     * is no video format.
     */
    override fun getRendition(): String? {
        return TaskUtil.runSyncIn(player?.applicationLooper) {
            player
                ?.getVideoFormat()
                ?.let { StringUtil.rendition(it.height.toLong(), it.width.toLong(), it.bitrate.toDouble()) }
        }
    }

    /**
     * URI of the current media item. It is null when there is no item or the item has no local
     * configuration.
     */
    override fun getResource(): String? {
        return TaskUtil.runSyncIn(player?.applicationLooper) {
            player?.currentMediaItem?.localConfiguration?.uri?.toString()
        }
    }

    /**
     * Throughput is reported only while getBitrate is positive, preferring the bandwidth meter's
     * estimate over the analytics listener's; otherwise -1.
     */
    override fun getThroughput(): Long {
        if (getBitrate() > 0) {
            return bandwidthMeter?.bitrateEstimate ?: bitrateEstimate
        }
        return -1
    }

    override fun getTitle(): String? {
        return TaskUtil.runSyncIn(player?.applicationLooper) { player?.currentMediaItem?.mediaMetadata?.title?.toString() }
    }

    val totalBytesAccumulated get() = analyticsListener.totalBytesAccumulated

    override fun getVideoCodec(): String? {
        return analyticsListener.videoCodec ?: super.getVideoCodec()
    }

    /**
     * True if the base adapter reports an ad or the player itself is playing one; false when there
     * is no player.
     */
    open fun isExoPlayerPlayingAd(): Boolean {
        return isPlayingAd() || TaskUtil.runSyncIn(player?.applicationLooper) { player?.isPlayingAd } ?: false
    }

    /**
     * False when there is no player; otherwise the player decides from its current media item.
     */
    override fun isLive(): Boolean {
        return player?.let { TaskUtil.runSyncIn(it.applicationLooper) { it.isCurrentMediaItemLive() } } ?: false
    }

    /**
     * Null when there is no player. onPositionDiscontinuity treats null as an item change.
     */
    open fun getCurrentWindowIndex(): Int? =
        TaskUtil.runSyncIn(player?.applicationLooper) { player?.getCurrentMediaItemIndex() }


    /**
     * EXOPLAYER 2 LISTENER
     */

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        // On play, start fires before resume, so the first play opens the view and the join timer;
        // a pause only fires pause.
        if (playWhenReady) {
            fireStart()
            fireResume()
        } else {
            firePause()
        }
        Log.analytics.debug("onPlayWhenReadyChanged: playWhenReady - $playWhenReady, reason - $reason")
    }

    /**
     * Maps each state to its analytics events and to a label used only for the log line below.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        val playbackStateString = when (playbackState) {
            Player.STATE_BUFFERING -> {
                stateChangedBuffering()
                "STATE_BUFFERING"
            }
            // Ended during an ad fires nothing. With custom ad management and ads still pending,
            // the stop goes through the after-ad-break path; otherwise a plain stop fires.
            Player.STATE_ENDED -> {
                when {
                    isPlayingAd() -> {
                        Log.analytics.verbose("playing ad... ignoring fire stop...")
                    }
                    else -> {
                        when {
                            isCustomAdManagementEnabled() && !allAdsCompleted() -> {
                                Log.analytics.verbose("ad not playing... firing stop after ad break stop")
                                fireStopAfterAdBreakStop()
                            }
                            else -> {
                                fireStop()
                            }
                        }
                    }
                }
                "STATE_ENDED"
            }
            Player.STATE_IDLE -> {
                stateChangedIdle()
                "STATE_IDLE"
            }
            Player.STATE_READY -> {
                stateChangedReady()
                "STATE_READY"
            }
            else -> {
                "UNKNOWN $playbackState"
            }
        }
        Log.analytics.debug("onPlaybackStateChanged() $playbackStateString")
    }

    /**
     * Does nothing; errors reach the analytics events only through handlePlayerError.
     */
    override fun onPlayerError(error: PlaybackException) {
    }

    /**
     * Handles item changes, removals and seeks, and for non-removal jumps outside ads restarts
     * join detection from the new position.
     */
    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        // For example, with currentWindowIndex 0 and a current index of 1, a stop fires here, and
        // the start below opens a new view and records index 1. A null index also stops.
        val index = getCurrentWindowIndex()
        if (index == null || index != currentWindowIndex) {
            onDiscontinuityStop()
        }
        // A removal fires a stop unless removals are being ignored or the one-shot flag consumes
        // this one.
        if (reason == Player.DISCONTINUITY_REASON_REMOVE && !ignoreMediaItemRemovals) {
            when {
                !ignoreNextMediaItemRemoval -> {
                    onDiscontinuityStop()
                }
                else -> {
                    ignoreNextMediaItemRemoval = false
                }
            }
        }
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            fireSeekBegin()
        }

        // The playhead is captured after fireStart, so join measures movement from the new
        // position. The timer is started explicitly because fireStart only starts it on the first
        // start.
        if (reason != Player.DISCONTINUITY_REASON_REMOVE && !isExoPlayerPlayingAd()) {
            fireStart()
            getPlayhead()?.let { startPlayhead = it }
            joinTimer?.start()
        }
    }

    /**
     * Timeline changes trigger no analytics event here.
     */
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
    }

    /**
     * Declared open rather than override, so subclasses can still define this older callback
     * signature; nothing in this class calls it.
     */
    @Deprecated("Deprecated in Java")
    open fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
    }

    /**
     * Metadata callbacks below are no-ops here; titles are read on demand in getTitle.
     */
    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
    }

    override fun onMetadata(metadata: Metadata) {
    }

    @Deprecated("Deprecated in Java")
    open fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
    }

    /**
     * Video size feeds nothing here; getRendition reads the format directly when asked.
     */
    override fun onVideoSizeChanged(videoSize: VideoSize) {
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
    }

    @Deprecated("Deprecated in Java")
    override fun onLoadingChanged(isLoading: Boolean) {
    }

    /**
     * Playing state is derived from onPlayWhenReadyChanged and onPlaybackStateChanged instead of
     * this callback.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
    }

    @Deprecated("Deprecated in Java")
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
    }

    @Deprecated("Deprecated in Java")
    override fun onPositionDiscontinuity(reason: Int) {
    }

    @Deprecated("Deprecated in Java")
    open fun onSeekProcessed() {
    }

    override fun onAvailableCommandsChanged(commands: Player.Commands) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
    }

    /**
     * Item transitions are detected through onPositionDiscontinuity index comparison, not here.
     */
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
    }

    /**
     * Open, not override; kept as an empty hook subclasses may define.
     */
    open fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
    }

    open fun onStaticMetadataChanged(metadataList: List<Metadata>) {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    /**
     * Batched events are ignored; each individual callback above is handled on its own.
     */
    override fun onEvents(player: Player, events: Player.Events) {
    }

    override fun onAudioSessionIdChanged(audioSessionId: Int) {
    }

    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {
    }

    /**
     * Audio and device callbacks from here to the end of this section report nothing.
     */
    override fun onVolumeChanged(volume: Float) {
    }

    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {
    }

    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {
    }

    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {
    }

    override fun onRenderedFirstFrame() {
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
    }

    /**
     * Cues are ignored; subtitles play no part in the analytics events.
     */
    override fun onCues(cues: List<Cue>) {
    }


    /*
    ANALYTICS LISTENER
     */

    override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, state: Int) {
    }

    /**
     * Every AnalyticsListener callback below is an empty override; codec, bitrate and frame data
     * come from the separate analytics listener instead.
     */
    override fun onMetadata(
        eventTime: AnalyticsListener.EventTime,
        metadata: Metadata
    ) {
    }

    override fun onTimelineChanged(
        eventTime: AnalyticsListener.EventTime,
        reason: Int
    ) {
    }

    override fun onMediaItemTransition(
        eventTime: AnalyticsListener.EventTime,
        mediaItem: MediaItem?,
        reason: Int
    ) {
    }

    override fun onMediaMetadataChanged(
        eventTime: AnalyticsListener.EventTime,
        mediaMetadata: MediaMetadata
    ) {
    }

    /**
     * Discontinuities are handled by the Player.Listener overload above; this analytics variant
     * does nothing.
     */
    override fun onPositionDiscontinuity(
        eventTime: AnalyticsListener.EventTime,
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
    }

    @Deprecated("Deprecated in Java")
    override fun onPositionDiscontinuity(
        eventTime: AnalyticsListener.EventTime,
        reason: Int
    ) {
    }

    @Deprecated("Deprecated in Java")
    override fun onSeekStarted(eventTime: AnalyticsListener.EventTime) {
    }

    @Deprecated("Deprecated in Java")
    open fun onSeekProcessed(eventTime: AnalyticsListener.EventTime) {
    }

    override fun onPlaybackParametersChanged(
        eventTime: AnalyticsListener.EventTime,
        playbackParameters: PlaybackParameters
    ) {
    }

    /**
     * Player errors from the analytics interface are also ignored; only handlePlayerError reports
     * errors.
     */
    override fun onPlayerError(
        eventTime: AnalyticsListener.EventTime,
        error: PlaybackException
    ) {
    }

    override fun onPlayerReleased(eventTime: AnalyticsListener.EventTime) {
    }

    open fun onTracksChanged(
        eventTime: AnalyticsListener.EventTime,
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {
    }

    open fun onStaticMetadataChanged(
        eventTime: AnalyticsListener.EventTime,
        metadataList: List<Metadata>
    ) {
    }

    /**
     * Load events are not tracked here; byte totals come from the separate analytics listener via
     * totalBytesAccumulated.
     */
    override fun onLoadStarted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
    }

    override fun onLoadCompleted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
    }

    override fun onLoadCanceled(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
    }

    override fun onLoadError(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
    }

    override fun onDownstreamFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        mediaLoadData: MediaLoadData
    ) {
    }

    override fun onUpstreamDiscarded(
        eventTime: AnalyticsListener.EventTime,
        mediaLoadData: MediaLoadData
    ) {

    }

    override fun onIsLoadingChanged(
        eventTime: AnalyticsListener.EventTime,
        isLoading: Boolean
    ) {
    }

    @Deprecated("Deprecated in Java")
    override fun onLoadingChanged(
        eventTime: AnalyticsListener.EventTime,
        isLoading: Boolean
    ) {
    }

    @Deprecated("Deprecated in Java")
    override fun onPlayerStateChanged(
        eventTime: AnalyticsListener.EventTime,
        playWhenReady: Boolean,
        playbackState: Int
    ) {
    }

    override fun onIsPlayingChanged(
        eventTime: AnalyticsListener.EventTime,
        isPlaying: Boolean
    ) {
    }

    override fun onRepeatModeChanged(
        eventTime: AnalyticsListener.EventTime,
        repeatMode: Int
    ) {
    }

    override fun onShuffleModeChanged(
        eventTime: AnalyticsListener.EventTime,
        shuffleModeEnabled: Boolean
    ) {
    }

    override fun onPlayWhenReadyChanged(
        eventTime: AnalyticsListener.EventTime,
        playWhenReady: Boolean,
        reason: Int
    ) {
    }

    override fun onPlaybackSuppressionReasonChanged(
        eventTime: AnalyticsListener.EventTime,
        playbackSuppressionReason: Int
    ) {
    }

    override fun onEvents(player: Player, events: AnalyticsListener.Events) {
    }

    override fun onRenderedFirstFrame(
        eventTime: AnalyticsListener.EventTime,
        output: Any,
        renderTimeMs: Long
    ) {
    }

    /**
     * Dropped frames are reported from the separate analytics listener in getDroppedFrames, not
     * counted here.
     */
    override fun onDroppedVideoFrames(
        eventTime: AnalyticsListener.EventTime,
        droppedFrames: Int,
        elapsedMs: Long
    ) {
    }

    @Deprecated("Deprecated in Java")
    override fun onVideoDecoderInitialized(
        eventTime: AnalyticsListener.EventTime,
        decoderName: String,
        initializationDurationMs: Long
    ) {
    }

    /**
     * Decoder and format callbacks are no-ops here; codecs are read from the separate analytics
     * listener in getVideoCodec and getAudioCodec.
     */
    override fun onVideoDecoderInitialized(
        eventTime: AnalyticsListener.EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
    }

    @Deprecated("Deprecated in Java")
    override fun onVideoInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format
    ) {
    }

    override fun onVideoInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
    }

    override fun onVideoDecoderReleased(
        eventTime: AnalyticsListener.EventTime,
        decoderName: String
    ) {
    }

    override fun onVideoDisabled(
        eventTime: AnalyticsListener.EventTime,
        decoderCounters: DecoderCounters
    ) {
    }

    override fun onVideoEnabled(
        eventTime: AnalyticsListener.EventTime,
        decoderCounters: DecoderCounters
    ) {
    }

    @Deprecated("Deprecated in Java")
    override fun onVideoSizeChanged(
        eventTime: AnalyticsListener.EventTime,
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
    }

    override fun onVideoSizeChanged(
        eventTime: AnalyticsListener.EventTime,
        videoSize: VideoSize
    ) {

    }

    override fun onVideoCodecError(eventTime: AnalyticsListener.EventTime, error: Exception) {
    }

    override fun onVideoFrameProcessingOffset(
        eventTime: AnalyticsListener.EventTime,
        totalProcessingOffsetUs: Long,
        frameCount: Int
    ) {
    }

    @Deprecated("Deprecated in Java")
    override fun onAudioDecoderInitialized(
        eventTime: AnalyticsListener.EventTime,
        decoderName: String,
        initializationDurationMs: Long
    ) {
    }

    override fun onAudioDecoderInitialized(
        eventTime: AnalyticsListener.EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
    }

    @Deprecated("Deprecated in Java")
    override fun onAudioInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format
    ) {
    }

    override fun onAudioInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
    }

    override fun onAudioDecoderReleased(eventTime: AnalyticsListener.EventTime, decoderName: String) {
    }

    override fun onAudioSessionIdChanged(
        eventTime: AnalyticsListener.EventTime,
        audioSessionId: Int
    ) {
    }

    override fun onAudioUnderrun(
        eventTime: AnalyticsListener.EventTime,
        bufferSize: Int,
        bufferSizeMs: Long,
        elapsedSinceLastFeedMs: Long
    ) {
    }

    override fun onAudioPositionAdvancing(eventTime: AnalyticsListener.EventTime, playoutStartSystemTimeMs: Long) {
    }

    override fun onAudioSinkError(eventTime: AnalyticsListener.EventTime, audioSinkError: Exception) {
    }

    override fun onAudioCodecError(eventTime: AnalyticsListener.EventTime, error: Exception) {
    }

    override fun onAudioAttributesChanged(eventTime: AnalyticsListener.EventTime, audioAttributes: AudioAttributes) {
    }

    override fun onVolumeChanged(eventTime: AnalyticsListener.EventTime, volume: Float) {
    }

    override fun onSkipSilenceEnabledChanged(eventTime: AnalyticsListener.EventTime, skipSilenceEnabled: Boolean) {
    }

    override fun onAudioEnabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {
    }

    override fun onAudioDisabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {
    }

    /**
     * Bandwidth estimates are read on demand from bandwidthMeter or the separate analytics
     * listener, so this callback stores nothing.
     */
    override fun onBandwidthEstimate(
        eventTime: AnalyticsListener.EventTime,
        totalLoadTimeMs: Int,
        totalBytesLoaded: Long,
        bitrateEstimate: Long
    ) {
    }

    override fun onSurfaceSizeChanged(eventTime: AnalyticsListener.EventTime, width: Int, height: Int) {
    }

    /**
     * Older per-track-type decoder callbacks, declared open without override so subclasses can
     * still provide them; they are empty here.
     */
    @Deprecated("Deprecated in Java")
    open fun onDecoderEnabled(eventTime: AnalyticsListener.EventTime, trackType: Int, decoderCounters: DecoderCounters) {
    }

    @Deprecated("Deprecated in Java")
    open fun onDecoderInitialized(eventTime: AnalyticsListener.EventTime, trackType: Int, decoderName: String, initializationDurationMs: Long) {
    }

    @Deprecated("Deprecated in Java")
    open fun onDecoderInputFormatChanged(eventTime: AnalyticsListener.EventTime, trackType: Int, format: Format) {
    }

    @Deprecated("Deprecated in Java")
    open fun onDecoderDisabled(eventTime: AnalyticsListener.EventTime, trackType: Int, decoderCounters: DecoderCounters) {
    }

    /**
     * DRM session callbacks from here to the end report nothing to analytics.
     */
    override fun onDrmSessionAcquired(eventTime: AnalyticsListener.EventTime, state: Int) {
    }

    @Deprecated("Deprecated in Java")
    override fun onDrmSessionAcquired(eventTime: AnalyticsListener.EventTime) {
    }

    override fun onDrmKeysLoaded(eventTime: AnalyticsListener.EventTime) {
    }

    override fun onDrmSessionManagerError(eventTime: AnalyticsListener.EventTime, error: Exception) {
    }

    override fun onDrmKeysRestored(eventTime: AnalyticsListener.EventTime) {
    }

    override fun onDrmKeysRemoved(eventTime: AnalyticsListener.EventTime) {
    }

    override fun onDrmSessionReleased(eventTime: AnalyticsListener.EventTime) {
    }

}
