/*
 * ExoEngine calls onPlaying when playback starts and onVideoSizeChanged each time the video size
 * changes.
 */
package app.main.core.listener

import app.main.core.player.VideoPlayer

/** What a [VideoPlayer] tells its listeners; each callback does nothing unless overridden. */
abstract class PlayerEventListener {
    open fun onVideoSizeChanged(videoPlayer: VideoPlayer?, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {}

    open fun onPlaying(videoPlayer: VideoPlayer?) {}
}
