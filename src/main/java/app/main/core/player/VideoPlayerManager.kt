/*
 * A process-wide singleton reached through getInstance. Players join through attach or register,
 * and leave through detach, which VideoPlayer.release triggers.
 */
package app.main.core.player

/** The app's attached players: when one starts, the others pause, so one video plays at a time. */
class VideoPlayerManager private constructor() {
    private val players = ArrayList<VideoPlayer>()

    /** Attaches [player], which plays for [host]. */
    fun attach(player: VideoPlayer, host: VideoPlayer.Host) {
        player.host = host
        // The contains check keeps each player listed once, even if it is both attached and
        // registered.
        if (!players.contains(player)) players.add(player)
    }

    /** Attaches [player] for a screen that says when it may show ([VideoPlayer.Listener]). */
    fun register(player: VideoPlayer, listener: VideoPlayer.Listener) {
        player.holder.listener = listener
        if (!players.contains(player)) players.add(player)
    }

    fun detach(player: VideoPlayer) {
        players.remove(player)
    }

    fun onPlay(player: VideoPlayer) {
        // Compared by identity. The starting player is skipped, and every other player is paused,
        // even one that is already paused.
        players.filter { it !== player }.forEach { it.pause() }
    }

    companion object {
        private val instance = VideoPlayerManager()

        @JvmStatic
        fun getInstance(): VideoPlayerManager = instance
    }
}
