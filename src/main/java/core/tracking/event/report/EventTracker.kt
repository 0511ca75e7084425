/*
 * Collects static analytics and helper calls for Java callers. Most calls build an AnalyticsEvent
 * with put and send it only when asked. Many names are thin aliases that forward to one shared
 * body, so a change there reaches every alias. The player helpers attach listeners that send
 * "videoPlayed" on each start.
 */
package core.tracking.event.report

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.mx.welvilor.fromstack.FromStack
import app.main.core.listener.PlayerEventListener
import app.main.core.player.PlayerController
import app.main.core.player.VideoPlayer
import app.main.core.player.VideoPlayerManager
import com.mx.welvilor.n.AnalyticsEvent
import java.io.File

/** Analytics helpers: named events, and a player's play events; with the player helpers that the GIF trim screen calls through it. */
object EventTracker {
    /** A named event with two parameters, for more to be put before it is sent. */
    @JvmStatic
    fun createEvent(name: String, key1: String, value1: Any?, key2: String, value2: Any?): AnalyticsEvent =
        AnalyticsEvent.create(name).put(key1, value1).put(key2, value2)

    /**
     * With send false, the event is built and dropped.
     */
    @JvmStatic
    fun track(name: String, key1: String, value1: Any?, key2: String, value2: Any?, send: Boolean) {
        val event = AnalyticsEvent.create(name).put(key1, value1).put(key2, value2)
        if (send) event.send()
    }

    /**
     * A one-pair variant. It is sent only when send is true.
     */
    @JvmStatic
    fun track(name: String, key: String, value: Any?, send: Boolean) {
        val event = AnalyticsEvent.create(name).put(key, value)
        if (send) event.send()
    }

    /** Sets whether each given button of [dialog] (which, allCaps, which, allCaps) shows its text in capitals. */
    @JvmStatic
    fun configureDialogButtons(dialog: AlertDialog, which1: Int, allCaps1: Boolean, which2: Int, allCaps2: Boolean) {
        // A button for which getButton returns null is skipped.
        dialog.getButton(which1)?.isAllCaps = allCaps1
        dialog.getButton(which2)?.isAllCaps = allCaps2
    }

    /** Fragment arguments: [key] = [value] and the trail [fromStack]. */
    @JvmStatic
    fun createBundle(key: String, value: Int, fromStack: FromStack?): Bundle {
        val bundle = Bundle()
        bundle.putInt(key, value)
        // A null trail is handled by FromStack.putToBundle.
        FromStack.putToBundle(bundle, fromStack)
        return bundle
    }

    /** Request parameters holding one pair. */
    @JvmStatic
    fun paramsOf(key: String, value: Any?): HashMap<String, Any?> = hashMapOf(key to value)

    /** Request parameters holding two pairs. */
    @JvmStatic
    fun paramsOf(key1: String, value1: Any?, key2: String, value2: Any?): HashMap<String, Any?> =
        hashMapOf(key1 to value1, key2 to value2)

    /** Puts [key] = [value] and [intKey] = [intValue] into [event]. */
    @JvmStatic
    fun addStringAndInt(event: AnalyticsEvent, key: String, value: String?, intValue: Int, intKey: String) {
        // The event is not sent. The caller adds more or sends it.
        event.put(key, value).put(intKey, intValue)
    }

    /** Puts [key] = [value] and [longKey] = [longValue] into [event], then sends it when [send]. */
    @JvmStatic
    fun addStringAndLong(event: AnalyticsEvent, key: String, value: String?, longValue: Long, longKey: String, send: Boolean) {
        // Sends only when send is true. Otherwise the event stays open for more pairs.
        event.put(key, value).put(longKey, longValue)
        if (send) event.send()
    }

    /** A controller whose players' engines report to [manager]. */
    @JvmStatic
    fun createController(manager: VideoPlayerManager) = PlayerController(manager)

    /** Reports each start of [player] as a "videoPlayed" event with [config]'s parameters. */
    @JvmStatic
    fun applyConfig(player: VideoPlayer, config: Map<String, Any?>) {
        // Each call adds another listener, so binding twice sends two events per start.
        player.eventListeners.add(object : PlayerEventListener() {
            override fun onPlaying(videoPlayer: VideoPlayer?) {
                // A fresh event on every start, filled from the same config each time.
                val event = AnalyticsEvent.create("videoPlayed")
                config.forEach { event.put(it.key, it.value) }
                event.send()
            }
        })
    }

    /** Puts an item's list position under [indexKey] and its type under [typeKey]. */
    @JvmStatic
    fun addIndexAndType(index: Int, event: AnalyticsEvent, indexKey: String, typeKey: String, type: String) {
        // The event is not sent here.
        event.put(indexKey, index).put(typeKey, type)
    }

    /**
     * An alias of addIndexAndType.
     */
    @JvmStatic
    fun putIndexAndType(index: Int, event: AnalyticsEvent, indexKey: String, typeKey: String, type: String) =
        addIndexAndType(index, event, indexKey, typeKey, type)

    /**
     * Also forwards to addIndexAndType and writes both the index and the type.
     */
    @JvmStatic
    fun putIndex(index: Int, event: AnalyticsEvent, indexKey: String, typeKey: String, type: String) =
        addIndexAndType(index, event, indexKey, typeKey, type)

    /**
     * An alias of addStringAndLong.
     */
    @JvmStatic
    fun sendEvent(event: AnalyticsEvent, key: String, value: String?, longValue: Long, longKey: String, send: Boolean) =
        addStringAndLong(event, key, value, longValue, longKey, send)

    /**
     * An alias of the one-pair paramsOf.
     */
    @JvmStatic
    fun singleEntryMap(key: String, value: Any?) = paramsOf(key, value)

    /**
     * An alias of the one-pair paramsOf.
     */
    @JvmStatic
    fun singleMap(key: String, value: Any?) = paramsOf(key, value)

    /**
     * A one-string Bundle.
     */
    @JvmStatic
    fun bundleOf(key: String, value: String?) = Bundle().apply { putString(key, value) }

    /**
     * An alias of createEvent.
     */
    @JvmStatic
    fun createEventWithParams(name: String, key1: String, value1: Any?, key2: String, value2: Any?) =
        createEvent(name, key1, value1, key2, value2)

    /**
     * An alias of createEvent.
     */
    @JvmStatic
    fun event(name: String, key1: String, value1: Any?, key2: String, value2: Any?) = createEvent(name, key1, value1, key2, value2)

    /**
     * An alias of createController.
     */
    @JvmStatic
    fun createPlayerController(manager: VideoPlayerManager) = createController(manager)

    /** Reports each start of [player] with its [tag]. */
    @JvmStatic
    fun bindPlayer(player: VideoPlayer, tag: String?) = applyConfig(player, mapOf("tag" to tag))

    /** A path names an existing file. */
    @JvmStatic
    fun isValidPath(path: String): Boolean = File(path).isFile
}
