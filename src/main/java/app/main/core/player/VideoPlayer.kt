/*
 * Wraps one PlayerManager engine for a single video. play prepares the first usable URL on its
 * first run, asks the controller to pause the other players, then starts playback. release frees
 * the engine and detaches the player from the manager. Callers fill the two listener lists, and
 * the engine's callbacks feed them.
 */
package app.main.core.player

import android.content.Context
import android.net.Uri
import android.view.TextureView
import app.main.core.listener.PlayerEventListener
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.mx.welvilor.PlayerManager
import com.mx.welvilor.module.PlayInfo

/**
 * A video played on an engine that its [controller] makes: the first stream of [playList] with a
 * url, looping and sound as set, shown on a texture view; [host] may hold it back.
 */
open class VideoPlayer(val context: Context, val controller: PlayerController) {
    interface Host {
        fun canPlay(): Boolean
    }

    /** A screen that says whether a player may show now. */
    interface Listener {
        fun canShowPlayer(): Boolean
    }

    /** The parameters its play events are reported with; the player does not start by itself ([Config.autoPlay]). */
    class Config : HashMap<String, Any?>() {
        val autoPlay = false

        fun get(): Config = this
    }

    var host: Host? = null
    /** The screen it plays for, and the view holder whose listener may hold it back. */
    var owner: Any? = null
    val holder = PlayerController.PlayerHolder()
    val config = Config()
    /** The name its play events are reported under. */
    val tag: String get() = javaClass.simpleName
    /** Told when playback ends or fails. */
    val listeners = ArrayList<shared.app.core.listener.PlayerEventListener>()
    /**
     * Null after release; every method checks for null, so calls made after release do nothing.
     */
    var engine: PlayerManager? = controller.createEngine(this)
    var playList: List<PlayInfo> = emptyList()
    val eventListeners = ArrayList<PlayerEventListener>()
    /**
     * Set to true once prepare has run and never reset, so the URL is read only on the first play
     * that finds one.
     */
    private var prepared = false

    var looping = false
        set(value) {
            // Stored even when there is no engine, because play passes looping to prepare. The
            // repeat mode is set on the live player only when one exists.
            field = value
            engine?.exoPlayer?.repeatMode = if (value) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        }

    var muted = false
        set(value) {
            field = value
            // 0f silences the player and 1f restores full volume; no levels in between are used.
            engine?.exoPlayer?.volume = if (value) 0f else 1f
        }

    fun setTextureView(view: TextureView) {
        engine?.exoPlayer?.setVideoTextureView(view)
    }

    fun setPlayerView(view: PlayerView) {
        view.player = engine?.exoPlayer
    }

    /** Starts, or resumes, playback unless the host refuses; the manager pauses the other players. */
    fun play() {
        val engine = engine ?: return
        // Either gate answering false blocks playback; a null host or a null listener lets it
        // through.
        if (host?.canPlay() == false || holder.listener?.canShowPlayer() == false) return
        if (!prepared) {
            // Skips entries whose url is null or empty. For example, with [null url, "a"] it
            // prepares "a"; if no entry has a url, play returns unprepared, so a later call with a
            // filled playList can still start.
            val url = playList.firstOrNull { !it.url.isNullOrEmpty() }?.url ?: return
            engine.prepare(null, Uri.parse(url), false, looping)
            prepared = true
        }
        // The manager pauses every other attached player before this one starts, so only one video
        // plays.
        controller.onPlay(this)
        engine.setPlaying(true)
    }

    fun pause() {
        engine?.setPlaying(false)
    }

    fun isPlaying(): Boolean = engine?.isPlaying() == true

    fun isBuffering(): Boolean = engine?.exoPlayer?.playbackState == Player.STATE_BUFFERING

    /** Started once and paused since. */
    fun isPaused(): Boolean = prepared && engine != null && !isPlaying()

    fun seekTo(positionMs: Long) {
        engine?.seekTo(positionMs)
    }

    fun release() {
        // The engine is nulled so later calls do nothing, and detaching removes the player from
        // the manager's list of players to pause.
        engine?.release()
        engine = null
        controller.onRelease(this)
    }
}

/** The player of a local clip being trimmed. */
class VideoClipPlayer(context: Context, controller: PlayerController) : VideoPlayer(context, controller)
