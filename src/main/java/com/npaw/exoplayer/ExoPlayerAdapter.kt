/*
 * Adapts an ExoPlayer to the CommonExoPlayerAdapter base, handing the context and player straight
 * to its constructor. Only the single-argument onPlayerError has a body: it runs the base handling
 * and then reports the error through handlePlayerError with the class name of its cause. Every
 * other override has an empty body. Because none of them calls super, each one replaces whatever
 * the base does for that event with nothing. Many callbacks come in pairs, one taking
 * AnalyticsListener.EventTime and one without, and deprecated signatures are overridden next to
 * their newer forms. The class is open, so a subclass can fill in any of these hooks.
 */
package com.npaw.exoplayer

import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.ExoPlayer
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
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.exoplayer2.metadata.Metadata
import android.content.Context
import java.io.IOException

/**
 * Both constructor arguments go unchanged to CommonExoPlayerAdapter. The context may be null, but
 * the player may not.
 */
open class ExoPlayerAdapter(
    context: Context?,
    player: ExoPlayer
) : CommonExoPlayerAdapter(context, player) {
    /**
     * Of all the overrides in this class, this is the only one that does any work.
     */
    override fun onPlayerError(error: PlaybackException) {
        // The base handling runs before the report below, so anything it sets for this error is
        // already in place when handlePlayerError is called.
        super.onPlayerError(error)
        // error.cause?.javaClass?.name is null when the error has no cause. A cause of
        // java.io.IOException gives the fully qualified name "java.io.IOException". The second
        // argument is always null here.
        handlePlayerError(
            error.cause?.javaClass?.name,
            null,
            error
        )
    }

    /**
     * An override that does not call super replaces the base behaviour for that event. A subclass
     * that needs the base behaviour back must call super itself.
     */
    override fun onRenderedFirstFrame() {

    }

    /**
     * Timeline changes are ignored. The deprecated three-argument form below, which also passes a
     * manifest, is ignored as well.
     */
    override fun onTimelineChanged(
        timeline: Timeline,
        reason: Int
    ) {

    }

    @Deprecated("Deprecated in Java")
    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {

    }

    /**
     * Track group and selection updates are dropped. The EventTime variant near the end of the
     * class is empty too.
     */
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {

    }

    /**
     * Moving to another media item does nothing here, in both the plain form and the EventTime
     * form.
     */
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {

    }

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {

    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

    }

    /**
     * Subtitle cues are received and then discarded.
     */
    override fun onCues(cues: List<Cue>) {

    }

    /**
     * Both deprecated seek callbacks, with and without EventTime, are empty. onSeekStarted further
     * down is empty as well, so this class acts on no seek event.
     */
    @Deprecated("Deprecated in Java")
    override fun onSeekProcessed() {

    }

    @Deprecated("Deprecated in Java")
    override fun onSeekProcessed(eventTime: AnalyticsListener.EventTime) {

    }

    /**
     * The MediaLoadData passed to this callback and to the downstream format callback below is
     * never read.
     */
    override fun onUpstreamDiscarded(eventTime: AnalyticsListener.EventTime, mediaLoadData: MediaLoadData) {

    }

    override fun onDownstreamFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        mediaLoadData: MediaLoadData
    ) {

    }

    /**
     * DRM session manager errors do not reach handlePlayerError. Only the single-argument
     * onPlayerError reports errors from this class.
     */
    override fun onDrmSessionManagerError(eventTime: AnalyticsListener.EventTime, exception: Exception) {

    }

    override fun onDrmKeysRestored(eventTime: AnalyticsListener.EventTime) {

    }

    override fun onDrmKeysRemoved(eventTime: AnalyticsListener.EventTime) {

    }

    override fun onDrmKeysLoaded(eventTime: AnalyticsListener.EventTime) {

    }

    /**
     * Changes to playWhenReady, and the reason passed with them, are not tracked.
     */
    override fun onPlayWhenReadyChanged(
        eventTime: AnalyticsListener.EventTime,
        playWhenReady: Boolean,
        reason: Int
    ) {

    }

    override fun onPlaybackSuppressionReasonChanged(eventTime: AnalyticsListener.EventTime, playbackSuppressionReason: Int) {

    }

    /**
     * Surface size has an EventTime variant and a plain variant, and both are empty. So are the
     * two volume callbacks that follow.
     */
    override fun onSurfaceSizeChanged(eventTime: AnalyticsListener.EventTime, width: Int, height: Int) {

    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {

    }

    override fun onVolumeChanged(eventTime: AnalyticsListener.EventTime, volume: Float) {

    }

    override fun onVolumeChanged(volume: Float) {

    }

    /**
     * Dropped-frame counts are not kept here, since this class declares no fields of its own.
     */
    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {

    }

    /**
     * The newer input-format callback takes a nullable DecoderReuseEvaluation. It is empty, and so
     * is the deprecated two-argument form below it.
     */
    override fun onVideoInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {

    }

    @Deprecated("Deprecated in Java")
    override fun onVideoInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format) {

    }

    /**
     * Video size is overridden four times: twice taking VideoSize, and twice in deprecated forms
     * taking width, height, rotation and pixel ratio. None of the four does anything.
     */
    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, videoSize: VideoSize) {

    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {

    }

    @Deprecated("Deprecated in Java")
    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {

    }

    @Deprecated("Deprecated in Java")
    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {

    }

    /**
     * Neither the output object nor renderTimeMs is inspected.
     */
    override fun onRenderedFirstFrame(eventTime: AnalyticsListener.EventTime, output: Any, renderTimeMs: Long) {

    }

    override fun onAudioPositionAdvancing(eventTime: AnalyticsListener.EventTime, playoutStartSystemTimeMs: Long) {

    }

    /**
     * onEvents is overloaded. This form takes Player.Events and a later one takes
     * AnalyticsListener.Events. Both are empty, so batched events are not handled here.
     */
    override fun onEvents(player: Player, events: Player.Events) {

    }

    /**
     * Device info and device volume changes, including the muted flag, are ignored.
     */
    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {

    }

    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {

    }

    override fun onSkipSilenceEnabledChanged(eventTime: AnalyticsListener.EventTime, skipSilenceEnabled: Boolean) {

    }

    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {

    }

    override fun onAudioSessionIdChanged(eventTime: AnalyticsListener.EventTime, audioSessionId: Int) {

    }

    /**
     * Audio sink errors, like the audio and video codec errors further down, arrive without being
     * passed to handlePlayerError.
     */
    override fun onAudioSinkError(eventTime: AnalyticsListener.EventTime, audioSinkError: Exception) {

    }

    /**
     * Underrun details such as the buffer size and the time since the last feed are not recorded.
     */
    override fun onAudioUnderrun(
        eventTime: AnalyticsListener.EventTime,
        bufferSize: Int,
        bufferSizeMs: Long,
        elapsedSinceLastFeedMs: Long
    ) {

    }

    override fun onDrmSessionReleased(eventTime: AnalyticsListener.EventTime) {

    }

    /**
     * DRM session acquisition has a deprecated one-argument form and a newer form with a state
     * Int. Both are empty.
     */
    @Deprecated("Deprecated in Java")
    override fun onDrmSessionAcquired(eventTime: AnalyticsListener.EventTime) {

    }

    override fun onDrmSessionAcquired(eventTime: AnalyticsListener.EventTime, state: Int) {

    }

    @Deprecated("Deprecated in Java")
    override fun onAudioInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format) {

    }

    override fun onAudioInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {

    }

    override fun onAudioDecoderReleased(eventTime: AnalyticsListener.EventTime, decoderName: String) {

    }

    /**
     * This four-argument form and the deprecated three-argument form after it both ignore the
     * decoder name and its timings.
     */
    override fun onAudioDecoderInitialized(
        eventTime: AnalyticsListener.EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {

    }

    @Deprecated("Deprecated in Java")
    override fun onAudioDecoderInitialized(eventTime: AnalyticsListener.EventTime, decoderName: String, initializedTimestampMs: Long) {

    }

    override fun onAudioDisabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {

    }

    override fun onAudioEnabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {

    }

    override fun onAudioCodecError(eventTime: AnalyticsListener.EventTime, audioCodecError: Exception) {

    }

    /**
     * onPlayerReleased neither releases nor clears anything held by this class.
     */
    override fun onPlayerReleased(eventTime: AnalyticsListener.EventTime) {

    }

    /**
     * A load error carries an IOException and a wasCanceled flag. Neither one is passed to
     * handlePlayerError.
     */
    override fun onLoadError(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {

    }

    override fun onLoadCanceled(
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

    /**
     * The load started, completed and canceled callbacks are all empty, so no load lifecycle is
     * followed here.
     */
    override fun onLoadStarted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {

    }

    /**
     * Loading state appears in four overrides: two deprecated onLoadingChanged forms and two
     * onIsLoadingChanged forms, each with and without EventTime. All four are empty.
     */
    @Deprecated("Deprecated in Java")
    override fun onLoadingChanged(eventTime: AnalyticsListener.EventTime, isLoading: Boolean) {

    }

    override fun onIsLoadingChanged(isLoading: Boolean) {

    }

    @Deprecated("Deprecated in Java")
    override fun onLoadingChanged(isLoading: Boolean) {

    }

    override fun onIsLoadingChanged(eventTime: AnalyticsListener.EventTime, isLoading: Boolean) {

    }

    @Deprecated("Deprecated in Java")
    override fun onSeekStarted(eventTime: AnalyticsListener.EventTime) {

    }

    /**
     * Position discontinuities are overridden in three forms: a deprecated form with EventTime and
     * reason, a newer form with the old and new PositionInfo, and a deprecated form with the
     * reason only.
     */
    @Deprecated("Deprecated in Java")
    override fun onPositionDiscontinuity(
        eventTime: AnalyticsListener.EventTime,
        reason: Int
    ) {

    }

    override fun onPositionDiscontinuity(eventTime: AnalyticsListener.EventTime, oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {

    }

    @Deprecated("Deprecated in Java")
    override fun onPositionDiscontinuity(reason: Int) {

    }

    /**
     * This deprecated callback combines playWhenReady and playback state and is empty. Its
     * EventTime form and onPlaybackStateChanged further down are empty too.
     */
    @Deprecated("Deprecated in Java")
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

    }

    /**
     * The two shuffle callbacks have different names: onShuffleModeEnabledChanged, and
     * onShuffleModeChanged with EventTime.
     */
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

    }

    override fun onShuffleModeChanged(eventTime: AnalyticsListener.EventTime, shuffleModeEnabled: Boolean) {

    }

    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {

    }

    override fun onVideoDecoderReleased(eventTime: AnalyticsListener.EventTime, decoderName: String) {

    }

    /**
     * This deprecated three-argument form lacks the initializedTimestampMs parameter that the next
     * overload adds.
     */
    @Deprecated("Deprecated in Java")
    override fun onVideoDecoderInitialized(eventTime: AnalyticsListener.EventTime, decoderName: String, initializationDurationMs: Long) {
    }

    override fun onVideoDecoderInitialized(eventTime: AnalyticsListener.EventTime, decoderName: String, initializationDurationMs: Long, initializedTimestampMs: Long) {

    }

    /**
     * Frame processing offsets and frame counts are not accumulated.
     */
    override fun onVideoFrameProcessingOffset(eventTime: AnalyticsListener.EventTime, totalProcessingOffsetUs: Long, frameCount: Int) {

    }

    override fun onVideoDisabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {

    }

    override fun onVideoEnabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {

    }

    override fun onVideoCodecError(eventTime: AnalyticsListener.EventTime, videoCodecError: Exception) {

    }

    /**
     * Audio attributes changes are ignored in both the plain form and the EventTime form.
     */
    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {

    }

    override fun onAudioAttributesChanged(eventTime: AnalyticsListener.EventTime, audioAttributes: AudioAttributes) {

    }

    override fun onTracksChanged(eventTime: AnalyticsListener.EventTime, trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {

    }

    override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, state: Int) {

    }

    @Deprecated("Deprecated in Java")
    override fun onPlayerStateChanged(eventTime: AnalyticsListener.EventTime, playWhenReady: Boolean, playbackState: Int) {

    }

    /**
     * Static metadata lists are dropped in both forms, and so is single Metadata in the onMetadata
     * pair below.
     */
    override fun onStaticMetadataChanged(eventTime: AnalyticsListener.EventTime, metadataList: List<Metadata>) {

    }

    override fun onStaticMetadataChanged(metadataList: List<Metadata>) {

    }

    override fun onMetadata(eventTime: AnalyticsListener.EventTime, metadata: Metadata) {

    }

    override fun onMetadata(metadata: Metadata) {

    }

    override fun onIsPlayingChanged(eventTime: AnalyticsListener.EventTime, isPlaying: Boolean) {

    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {

    }

    /**
     * Bandwidth and bitrate estimates are not stored by this class.
     */
    override fun onBandwidthEstimate(eventTime: AnalyticsListener.EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {

    }

    /**
     * Repeat mode changes are ignored with and without EventTime.
     */
    override fun onRepeatModeChanged(eventTime: AnalyticsListener.EventTime, repeatMode: Int) {

    }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    /**
     * The parameter is named eventTime but holds AnalyticsListener.Events. It is not read.
     */
    override fun onEvents(player: Player, eventTime: AnalyticsListener.Events) {

    }

    override fun onPlaybackParametersChanged(eventTime: AnalyticsListener.EventTime, playbackParameters: PlaybackParameters) {

    }

    override fun onMediaItemTransition(eventTime: AnalyticsListener.EventTime, mediaItem: MediaItem?, reason: Int) {

    }

    override fun onTimelineChanged(eventTime: AnalyticsListener.EventTime, reason: Int) {

    }

    override fun onMediaMetadataChanged(eventTime: AnalyticsListener.EventTime, mediaMetadata: MediaMetadata) {

    }

    /**
     * This EventTime form is empty, so handlePlayerError is called only from the single-argument
     * onPlayerError.
     */
    override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: PlaybackException) {

    }

    /**
     * Playback suppression and the audio session id are ignored in their plain forms, as they are
     * in their EventTime forms above.
     */
    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {

    }

    override fun onAudioSessionIdChanged(audioSessionId: Int) {

    }

    /**
     * This and the three deprecated decoder callbacks that follow take a trackType Int, and all
     * four are empty.
     */
    @Deprecated("Deprecated in Java")
    override fun onDecoderDisabled(eventTime: AnalyticsListener.EventTime, trackType: Int, decoderCounters: DecoderCounters) {

    }

    @Deprecated("Deprecated in Java")
    override fun onDecoderEnabled(eventTime: AnalyticsListener.EventTime, trackType: Int, decoderCounters: DecoderCounters) {

    }

    @Deprecated("Deprecated in Java")
    override fun onDecoderInitialized(eventTime: AnalyticsListener.EventTime, trackType: Int, decoderName: String, initializationDurationMs: Long) {

    }

    /**
     * The deprecated input-format callback with trackType does nothing. The per-type video and
     * audio input-format callbacks above are empty too.
     */
    @Deprecated("Deprecated in Java")
    override fun onDecoderInputFormatChanged(eventTime: AnalyticsListener.EventTime, trackType: Int, format: Format) {

    }
}
