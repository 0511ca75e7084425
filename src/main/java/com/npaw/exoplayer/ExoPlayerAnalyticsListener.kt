/*
 * Implements AnalyticsListener to collect a few playback statistics for later reading: the latest
 * video and audio codec strings, a running count of dropped video frames, the total bytes loaded
 * and the latest bitrate estimate. Each statistic is held in a private mutable field, written only
 * by its callback or by reset(), and exposed through a read-only getter. reset() returns all five
 * fields to their starting values. Every other callback has an empty body and leaves the
 * statistics untouched.
 */
package com.npaw.exoplayer

import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
import com.google.android.exoplayer2.analytics.AnalyticsListener.Events
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.exoplayer2.metadata.Metadata
import java.io.IOException

/**
 * Open, so a subclass can override any callback. It takes no constructor arguments and keeps all
 * its state in five private fields.
 */
open class ExoPlayerAnalyticsListener : AnalyticsListener {

    /**
     * Holds the Format.codecs string of the latest video input format. It is null until a format
     * arrives, after reset(), and when that format carries no codecs string.
     */
    private var _videoCodec: String? = null
    val videoCodec get() = _videoCodec

    /**
     * Same rules as the video codec, fed by audio input format changes.
     */
    private var _audioCodec: String? = null
    val audioCodec get() = _audioCodec

    /**
     * Starts at -1, and reset() puts it back to -1. The first report replaces that value and later
     * ones add onto it, so reports of 3 and 2 frames leave 5.
     */
    private var _droppedFrames: Int = -1
    /**
     * Returns -1 when no report has arrived since construction or the last reset(). A negative
     * value must therefore not be read as a frame count.
     */
    val droppedFrames: Int get() = _droppedFrames

    /**
     * Grows by totalBytesLoaded on each bandwidth estimate. For example, reports of 1000 and 500
     * give 1500.
     */
    private var _totalBytesAccumulated: Long = 0
    val totalBytesAccumulated: Long get() = _totalBytesAccumulated

    /**
     * Only the most recent estimate is kept, with no averaging. It reads 0 until the first
     * estimate arrives.
     */
    private var _bitrateEstimate: Long = 0
    val bitrateEstimate: Long get() = _bitrateEstimate

    override fun onVideoInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
        // Overwritten on every video input format change, so after a switch only the newest codecs
        // string remains. decoderReuseEvaluation is not consulted.
        _videoCodec = format.codecs
    }

    override fun onAudioInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
        // Overwritten the same way for audio, with no history of earlier codecs.
        _audioCodec = format.codecs
    }

    override fun onDroppedVideoFrames(
        eventTime: AnalyticsListener.EventTime,
        droppedFrames: Int,
        elapsedMs: Long
    ) {
        // The sign test tells "no report yet" apart from a real count. A first report of 0 leaves
        // 0, which is not below zero, so a following report of 4 gives 4.
        _droppedFrames = if (_droppedFrames < 0) droppedFrames else _droppedFrames + droppedFrames
    }

    override fun onBandwidthEstimate(
        eventTime: AnalyticsListener.EventTime,
        totalLoadTimeMs: Int,
        totalBytesLoaded: Long,
        bitrateEstimate: Long
    ) {
        // Keeps growing across reports, and across media items too. Only reset() clears it.
        _totalBytesAccumulated += totalBytesLoaded
        // Replaced rather than combined, so an estimate of 2000000 followed by 1500000 leaves
        // 1500000.
        _bitrateEstimate = bitrateEstimate
    }

    /**
     * Each field is reset independently, so the order of these assignments does not matter. The
     * listener stays attached to whatever it was registered with.
     */
    fun reset() {
        _droppedFrames = -1
        _totalBytesAccumulated = 0
        _bitrateEstimate = 0
        _videoCodec = null
        _audioCodec = null
    }

    /**
     * Audio attributes do not affect any statistic. None of the callbacks from here to the end of
     * the class changes a field.
     */
    override fun onAudioAttributesChanged(eventTime: EventTime, audioAttributes: AudioAttributes) {
    }

    override fun onAudioCodecError(eventTime: EventTime, audioCodecError: Exception) {
    }

    override fun onAudioDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
    }

    override fun onAudioDecoderReleased(eventTime: EventTime, decoderName: String) {
    }

    override fun onAudioDisabled(eventTime: EventTime, decoderCounters: DecoderCounters) {
    }

    override fun onAudioEnabled(eventTime: EventTime, decoderCounters: DecoderCounters) {
    }

    override fun onAudioPositionAdvancing(eventTime: EventTime, playoutStartSystemTimeMs: Long) {
    }

    override fun onAudioSessionIdChanged(eventTime: EventTime, audioSessionId: Int) {
    }

    override fun onAudioSinkError(eventTime: EventTime, audioSinkError: Exception) {
    }

    /**
     * Audio underruns are not counted, unlike dropped video frames.
     */
    override fun onAudioUnderrun(
        eventTime: EventTime,
        bufferSize: Int,
        bufferSizeMs: Long,
        elapsedSinceLastFeedMs: Long
    ) {
    }

    override fun onDrmKeysLoaded(eventTime: EventTime) {
    }

    override fun onDrmKeysRemoved(eventTime: EventTime) {
    }

    override fun onDrmKeysRestored(eventTime: EventTime) {
    }

    /**
     * DRM errors leave the collected statistics as they were.
     */
    override fun onDrmSessionManagerError(eventTime: EventTime, error: Exception) {
    }

    override fun onDrmSessionReleased(eventTime: EventTime) {
    }

    @Deprecated("Deprecated in Java")
    fun onDecoderDisabled(eventTime: EventTime, trackType: Int, decoderCounters: DecoderCounters) {
    }

    @Deprecated("Deprecated in Java")
    fun onDecoderEnabled(eventTime: EventTime, trackType: Int, decoderCounters: DecoderCounters) {
    }

    @Deprecated("Deprecated in Java")
    fun onDecoderInputFormatChanged(eventTime: EventTime, trackType: Int, format: Format) {
    }

    override fun onDownstreamFormatChanged(eventTime: EventTime, mediaLoadData: MediaLoadData) {
    }

    @Deprecated("Deprecated in Java")
    override fun onDrmSessionAcquired(eventTime: EventTime) {
    }

    override fun onDrmSessionAcquired(eventTime: EventTime, state: Int) {
    }

    /**
     * Batched events are not unpacked here. Each statistic comes from its own dedicated callback.
     */
    override fun onEvents(player: Player, events: Events) {
    }

    override fun onIsLoadingChanged(eventTime: EventTime, isLoading: Boolean) {
    }

    override fun onIsPlayingChanged(eventTime: EventTime, isPlaying: Boolean) {
    }

    override fun onLoadCanceled(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
    }

    override fun onLoadCompleted(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
    }

    override fun onLoadError(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
    }

    /**
     * Load events do not add to totalBytesAccumulated. Only onBandwidthEstimate does.
     */
    override fun onLoadStarted(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
    }

    @Deprecated("Deprecated in Java")
    override fun onLoadingChanged(eventTime: EventTime, isLoading: Boolean) {
    }

    /**
     * Statistics are not reset when playback moves to another media item. They keep accumulating
     * until reset() is called.
     */
    override fun onMediaItemTransition(
        eventTime: EventTime,
        mediaItem: MediaItem?,
        reason: Int
    ) {
    }

    override fun onMediaMetadataChanged(eventTime: AnalyticsListener.EventTime, mediaMetadata: MediaMetadata) {
        //Not implemented yet
    }

    override fun onMetadata(eventTime: EventTime, metadata: Metadata) {
    }

    override fun onPlaybackParametersChanged(eventTime: EventTime, playbackParameters: PlaybackParameters) {
    }

    override fun onPlaybackStateChanged(eventTime: EventTime, state: Int) {
    }

    override fun onPlaybackSuppressionReasonChanged(eventTime: EventTime, playbackSuppressionReason: Int) {
    }

    override fun onPlayWhenReadyChanged(eventTime: EventTime, playWhenReady: Boolean, reason: Int) {
    }

    /**
     * A player error does not clear or freeze any statistic.
     */
    override fun onPlayerError(eventTime: EventTime, error: PlaybackException) {
    }

    /**
     * Releasing the player does not reset the fields. Their last values stay readable until
     * reset().
     */
    override fun onPlayerReleased(eventTime: EventTime) {
    }

    @Deprecated("Deprecated in Java")
    override fun onPlayerStateChanged(eventTime: EventTime, playWhenReady: Boolean, playbackState: Int) {
    }

    @Deprecated("Deprecated in Java")
    override fun onPositionDiscontinuity(eventTime: EventTime, reason: Int) {
    }

    override fun onPositionDiscontinuity(
        eventTime: EventTime,
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
    }

    override fun onRenderedFirstFrame(eventTime: EventTime, output: Any, renderTimeMs: Long) {
    }

    override fun onRepeatModeChanged(eventTime: EventTime, repeatMode: Int) {
    }

    @Deprecated("Deprecated in Java")
    fun onSeekProcessed(eventTime: EventTime) {
    }

    @Deprecated("Deprecated in Java")
    override fun onSeekStarted(eventTime: EventTime) {
    }

    override fun onShuffleModeChanged(eventTime: EventTime, shuffleModeEnabled: Boolean) {
    }

    override fun onSkipSilenceEnabledChanged(eventTime: EventTime, skipSilenceEnabled: Boolean) {
    }

    fun onStaticMetadataChanged(eventTime: EventTime, metadataList: MutableList<Metadata>) {
    }

    override fun onSurfaceSizeChanged(eventTime: EventTime, width: Int, height: Int) {
    }

    override fun onTimelineChanged(eventTime: EventTime, reason: Int) {
    }

    fun onTracksChanged(eventTime: EventTime, tracks: TrackGroupArray, trackSelections: TrackSelectionArray) {
    }

    override fun onUpstreamDiscarded(eventTime: EventTime, mediaLoadData: MediaLoadData) {
    }

    override fun onVideoCodecError(eventTime: EventTime, videoCodecError: Exception) {
    }

    override fun onVideoDecoderReleased(eventTime: EventTime, decoderName: String) {
    }

    override fun onVideoDisabled(eventTime: EventTime, decoderCounters: DecoderCounters) {
    }

    override fun onVideoEnabled(eventTime: EventTime, decoderCounters: DecoderCounters) {
    }

    override fun onVideoFrameProcessingOffset(
        eventTime: EventTime,
        totalProcessingOffsetUs: Long,
        frameCount: Int
    ) {
    }

    /**
     * This deprecated two-argument form is empty, so only the three-argument form updates
     * videoCodec.
     */
    @Deprecated("")
    override fun onVideoInputFormatChanged(eventTime: EventTime, format: Format) {
    }

    override fun onVideoDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
    }

    /**
     * Video size is not recorded in either the VideoSize form or the deprecated width and height
     * form.
     */
    override fun onVideoSizeChanged(eventTime: EventTime, videoSize: VideoSize) {
    }

    @Deprecated("")
    override fun onVideoSizeChanged(
        eventTime: EventTime,
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
    }

    override fun onVolumeChanged(eventTime: EventTime, volume: Float) {
    }

    @Deprecated("")
    override fun onAudioDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializedTimestampMs: Long
    ) {
    }

    /**
     * This deprecated form is empty, so audioCodec changes only through the three-argument
     * callback.
     */
    @Deprecated("")
    override fun onAudioInputFormatChanged(eventTime: EventTime, format: Format) {
    }

    @Deprecated("")
    fun onDecoderInitialized(
        eventTime: EventTime,
        trackType: Int,
        decoderName: String,
        initializedTimestampMs: Long
    ) {
    }

    /**
     * Video decoder initialization in this deprecated form, like the newer four-argument form
     * above, records nothing.
     */
    @Deprecated("")
    override fun onVideoDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializedTimestampMs: Long
    ) {
    }

}
