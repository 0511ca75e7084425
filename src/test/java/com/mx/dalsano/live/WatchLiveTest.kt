package com.mx.dalsano.live

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.main.live.room.AudienceFragment
import com.mx.dalsano.liveroom.im.LiveIMEngine
import com.mx.dalsano.user.AudienceActivity
import com.mx.welvilor.activity.settle
import com.mx.welvilor.activity.texts
import com.next.innovation.takatak.R
import liteav.standin.ShadowTXLivePlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Watching: another user's live row in the friend search opens the audience screen on the anchor's room. */
@RunWith(RobolectricTestRunner::class)
class WatchLiveTest {
    @Before
    fun setUp() = LiveIMEngine.reset()

    @Test
    fun aLiveUserOpensTheRoomWithCommentsLikesAndFollow() = liveServer(mapOf("/v1/friend/search" to LIVE_RESULTS)).use { server ->
        val (search, list) = searchFriends()
        list.getChildAt(1).findViewById<View>(R.id.iv_avatar).performClick()
        val intent = shadowOf(search).nextStartedActivity
        assertEquals(AudienceActivity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(AudienceActivity::class.java, intent).setup().get()
        val room = screen.supportFragmentManager.findFragmentById(R.id.live_container) as AudienceFragment
        assertEquals("u-203", requestTo(server, "/v1/live/room").requestUrl!!.queryParameter("anchorId"))
        val stream = server.url("/live/room-1003.flv").toString()
        waitUntil { ShadowTXLivePlayer.of(stream)?.view == room.videoView && room.stateView.visibility == View.GONE }
        assertTrue(ShadowTXLivePlayer.of(stream)!!.playing)
        assertTrue(LiveIMEngine.getInstance().isMember("room-1003", LiveIMEngine.getInstance().loginUser))
        assertEquals("Kiran Das", room.anchorInfo.nameView.text.toString())

        LiveIMEngine.receiveText("room-1003", "im-301", "Dev", "Hi all")
        room.requireView().findViewById<EditText>(R.id.et_comment).setText("Nice!")
        room.requireView().findViewById<View>(R.id.tv_send).performClick()
        settle()
        assertTrue(LiveIMEngine.getInstance().sent.contains("room-1003: Nice!"))
        assertTrue(texts(room.messageList).containsAll(listOf("Hi all", "Nice!")))

        val hearts = hearts(room.heartLayout)
        room.requireView().findViewById<View>(R.id.iv_like).performClick()
        assertEquals(1, hearts.size)
        assertEquals("16", room.anchorInfo.likeCountView.text.toString())

        room.anchorInfo.followButton.performClick()
        assertEquals("u-203", requestTo(server, "/v1/follow/update").body.readUtf8().let { org.json.JSONObject(it).getString("id") })
        waitUntil { room.anchorInfo.followButton.followState != 5 }
        assertEquals("Following", room.anchorInfo.followButton.findViewById<TextView>(R.id.tv_follow).text.toString())
    }
}
