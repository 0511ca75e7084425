package com.mx.welvilor.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mx.welvilor.PlayerManager
import com.mx.welvilor.standInServer
import com.mx.welvilor.view.ManagerPlayerView
import com.mx.welvilor.view.VerticalViewPager
import com.next.innovation.takatak.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Playing and detail jobs: a page plays the stream its FeedItem picks from playList, served by the test, while it is shown. */
@RunWith(RobolectricTestRunner::class)
class VideoPlaybackTest {
    private val server = standInServer()

    @After
    fun stopServer() = server.shutdown()

    /** The started page players under [v], by their page's description. */
    private fun players(v: View): Map<String, PlayerManager> = when {
        v is ManagerPlayerView && v.playerManager != null ->
            mapOf((v.parent as View).findViewById<TextView>(R.id.feed_desc).text.toString() to v.playerManager)
        v is ViewGroup -> (0 until v.childCount).fold(emptyMap()) { all, i -> all + players(v.getChildAt(i)) }
        else -> emptyMap()
    }

    private fun playing(v: View) = players(v).filterValues { it.exoPlayer.isPlaying }.keys.toList()

    private fun until(condition: () -> Boolean) = repeat(300) { if (!condition()) { ShadowLooper.idleMainLooper(); Thread.sleep(20) } }

    @Test
    fun homeFeedPlaysTheShownItemPausesWhenLeftOrStoppedAndResumes() {
        val controller = launchMainController()
        settle()
        val root = controller.get().window.decorView
        until { playing(root).isNotEmpty() }
        assertEquals(listOf("Sunset dance on the beach #dance"), playing(root))
        val first = players(root).getValue("Sunset dance on the beach #dance").exoPlayer
        assertEquals(server.url("/video/clip.mp4?id=v1").toString(), first.currentMediaItem!!.localConfiguration!!.uri.toString())

        var pager = find(root, "Sunset dance on the beach #dance")!!.parent as View
        while (pager !is VerticalViewPager) pager = pager.parent as View
        pager.currentItem = 1
        until { playing(root) == listOf("Street food tour in Delhi") }
        assertEquals(listOf("Street food tour in Delhi"), playing(root))
        assertFalse(first.playWhenReady)

        controller.pause().stop()
        assertEquals(emptyList<String>(), players(root).filterValues { it.isPlaying() }.keys.toList())
        controller.start().resume()
        until { playing(root).isNotEmpty() }
        assertEquals(listOf("Street food tour in Delhi"), playing(root))
    }
}
