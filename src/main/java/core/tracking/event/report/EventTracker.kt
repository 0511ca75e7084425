package core.tracking.event.report

import app.main.core.listener.PlayerEventListener
import app.main.core.player.PlayerController
import app.main.core.player.VideoPlayer
import app.main.core.player.VideoPlayerManager
import com.mx.welvilor.n.AnalyticsEvent
import java.io.File

/** Analytics helpers: named events, and a player's play events; with the player helpers that the GIF trim screen calls through it. */
object EventTracker {
    @JvmStatic
    fun track(name: String, key1: String, value1: Any?, key2: String, value2: Any?, send: Boolean) {
        val event = AnalyticsEvent.create(name).put(key1, value1).put(key2, value2)
        if (send) event.send()
    }

    @JvmStatic
    fun track(name: String, key: String, value: Any?, send: Boolean) {
        val event = AnalyticsEvent.create(name).put(key, value)
        if (send) event.send()
    }

    /** A controller whose players' engines report to [manager]. */
    @JvmStatic
    fun createController(manager: VideoPlayerManager) = PlayerController(manager)

    /** Reports each start of [player] as a "videoPlayed" event with [config]'s parameters. */
    @JvmStatic
    fun applyConfig(player: VideoPlayer, config: Map<String, Any?>) {
        player.eventListeners.add(object : PlayerEventListener() {
            override fun onPlaying(videoPlayer: VideoPlayer?) {
                val event = AnalyticsEvent.create("videoPlayed")
                config.forEach { event.put(it.key, it.value) }
                event.send()
            }
        })
    }

    /** A path names an existing file. */
    @JvmStatic
    fun isValidPath(path: String): Boolean = File(path).isFile
}
