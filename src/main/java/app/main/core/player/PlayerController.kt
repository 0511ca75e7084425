/*
 * Sits between VideoPlayer and VideoPlayerManager. It builds a PlayerManager subclass for each
 * player, whose callbacks pass ExoPlayer events to that player's two listener lists. It also
 * forwards play and release, so the manager can pause the other players and drop released ones.
 */
package app.main.core.player

import android.content.Context
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize
import com.mx.welvilor.PlayerManager

/** Makes each player's ExoPlayer engine and tells [manager] when a player starts or goes. */
open class PlayerController(val manager: VideoPlayerManager) {

    /** An ExoPlayer that reports to its [player]'s listeners; [owner] is the screen it plays for. */
    class ExoEngine(context: Context, private val player: VideoPlayer) : PlayerManager(context, null) {
        var owner: Any? = null

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Only the switch to playing is reported; a pause sends nothing.
            if (isPlaying) player.eventListeners.forEach { it.onPlaying(player) }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // super runs first, so the base class keeps its own handling before listeners hear
            // about the end of playback.
            super.onPlaybackStateChanged(playbackState)
            if (playbackState == Player.STATE_ENDED) player.listeners.forEach { it.onPlayerEvent(player) }
        }

        override fun onPlayerError(error: PlaybackException) {
            // Errors use the same onPlayerEvent callback as the end of playback, so listeners
            // cannot tell them apart by the callback alone.
            player.listeners.forEach { it.onPlayerEvent(player) }
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            player.eventListeners.forEach {
                it.onVideoSizeChanged(player, videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio)
            }
        }
    }

    /** Where a player shows; its [listener] says whether it may. */
    class PlayerHolder {
        var listener: VideoPlayer.Listener? = null
    }

    /**
     * Called from VideoPlayer's engine field initializer, so each player gets its own engine once,
     * at construction.
     */
    fun createEngine(player: VideoPlayer): PlayerManager = ExoEngine(player.context, player)

    fun onPlay(player: VideoPlayer) = manager.onPlay(player)

    /**
     * Only removes the player from the manager; VideoPlayer.release frees the engine itself before
     * calling this.
     */
    fun onRelease(player: VideoPlayer) = manager.detach(player)
}
