/*
 * A single callback covers both end and failure, and it receives the player itself.
 */
package shared.app.core.listener

import app.main.core.player.VideoPlayer

/** Told when a player's playback ends or fails. */
interface PlayerEventListener {
    fun onPlayerEvent(player: VideoPlayer)
}
