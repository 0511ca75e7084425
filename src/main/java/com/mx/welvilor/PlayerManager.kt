/*
 * Builds its ExoPlayer in the property initializer and registers itself as the player's listener
 * there, so every state change from the first prepare on is turned into the narrower
 * OnEventListener calls. prepare attaches the view, sets the repeat mode and the media, and then
 * prepares. setPlaying, seekTo and the getters act on the same player. release frees it, and the
 * val gives the instance no way to build another.
 */
package com.mx.welvilor

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoSize

/**
 * One ExoPlayer: loads a stream into a [PlayerView], plays or pauses it, and tells [listener] how
 * playback goes.
 */
open class PlayerManager(context: Context, private val listener: OnEventListener?) : Player.Listener {

    interface OnEventListener {
        fun onPlayerBuffering()
        fun onPlayerEnd()
        /** The player stopped; [error] says whether a failure stopped it. */
        fun onPlayerIdel(error: Boolean)
        fun onPlayerReady()
        fun onRenderedFirstFrame()
        fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float)
    }

    val exoPlayer: ExoPlayer = ExoPlayer.Builder(context).build().also { it.addListener(this) }

    /** Shows the player in [view] (when given) and loads [uri]; [looping] starts it again at its end. */
    fun prepare(view: PlayerView?, uri: Uri, playWhenReady: Boolean, looping: Boolean) {
        view?.player = exoPlayer
        // REPEAT_MODE_ONE replays the one item, so a looping player does not reach STATE_ENDED and
        // onPlayerEnd is not called.
        exoPlayer.repeatMode = if (looping) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        exoPlayer.setMediaItem(MediaItem.fromUri(uri))
        // Setting playWhenReady before prepare lets playback start by itself once the player
        // reaches STATE_READY.
        exoPlayer.playWhenReady = playWhenReady
        exoPlayer.prepare()
    }

    fun setPlaying(playing: Boolean) {
        exoPlayer.playWhenReady = playing
    }

    /**
     * Reports the play request rather than actual progress, so it is already true while the player
     * buffers.
     */
    fun isPlaying(): Boolean = exoPlayer.playWhenReady

    fun getCurrentPosition(): Long = exoPlayer.currentPosition

    fun seekTo(positionMs: Long) = exoPlayer.seekTo(positionMs)

    open fun release() = exoPlayer.release()

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> listener?.onPlayerBuffering()
            Player.STATE_READY -> listener?.onPlayerReady()
            Player.STATE_ENDED -> listener?.onPlayerEnd()
            // Idle also comes before any prepare and after a stop; the flag is true only when
            // playerError is set.
            Player.STATE_IDLE -> listener?.onPlayerIdel(exoPlayer.playerError != null)
        }
    }

    override fun onRenderedFirstFrame() {
        listener?.onRenderedFirstFrame()
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        listener?.onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio)
    }
}
