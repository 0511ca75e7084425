package com.mx.dalsano.live

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.main.live.room.AudienceFragment
import shared.base.imkit.engine.TIMEngine
import com.mx.dalsano.anchor.CameraAnchorActivity
import com.mx.dalsano.anchor.view.LivePreViewLayout
import com.mx.dalsano.user.AudienceActivity
import com.mx.welvilor.activity.PublisherParentFragment
import com.mx.welvilor.activity.SearchContentsActivity
import com.mx.welvilor.activity.searchAs
import com.mx.welvilor.activity.settle
import com.mx.welvilor.fragment.SearchResultFragment
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.activity.texts
import com.mx.welvilor.signIn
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

/** Watching: another user's live row in the friend search or the search's results, or a publisher page's live avatar, opens the audience screen on the anchor's room, which shows the live's end (the results then show the user not live). */
@RunWith(RobolectricTestRunner::class)
class WatchLiveTest {
    /**
     * TIMEngine's group state is reset before every test, since the membership and sent-text
     * assertions below must see only what the test itself did.
     */
    @Before
    fun setUp() = TIMEngine.resetGroups()

    @Test
    fun aLiveUserOpensTheRoomWithCommentsLikesAndFollow() = liveServer(mapOf("/v1/friend/search" to LIVE_RESULTS)).use { server ->
        val (search, list) = searchAs()
        // Child 1 is the second result, u-203, the other live user; child 0 is the signed-in user
        // from LIVE_RESULTS.
        list.getChildAt(1).findViewById<View>(R.id.iv_avatar).performClick()
        // The started intent is only captured, not run, so the test builds AudienceActivity from
        // it next.
        val intent = shadowOf(search).nextStartedActivity
        assertEquals(AudienceActivity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(AudienceActivity::class.java, intent).setup().get()
        val room = screen.supportFragmentManager.findFragmentById(R.id.live_container) as AudienceFragment
        // The room lookup must name the tapped user as its anchor.
        assertEquals("u-203", requestTo(server, "/v1/live/room").requestUrl!!.queryParameter("anchorId"))
        val stream = server.url("/live/room-1003.flv").toString()
        // Waits until the player for that stream is bound to the room's video view and the state
        // view is hidden, meaning playback has taken over the screen.
        waitUntil { ShadowTXLivePlayer.of(stream)?.view == room.videoView && room.stateView.visibility == View.GONE }
        assertTrue(ShadowTXLivePlayer.of(stream)!!.playing)
        assertTrue(TIMEngine.isMember("room-1003", TIMEngine.getInstance().loginUser))
        assertEquals("Kiran Das", room.anchorInfo.nameView.text.toString())

        // Delivers a text into the room's group as if another member had sent it.
        TIMEngine.receiveGroupText("room-1003", "im-301", "Dev", "Hi all")
        room.requireView().findViewById<EditText>(R.id.et_comment).setText("Nice!")
        room.requireView().findViewById<View>(R.id.tv_send).performClick()
        settle()
        // The sent comment is recorded as group id, colon, text.
        assertTrue(TIMEngine.GROUP_SENT.contains("room-1003: Nice!"))
        assertTrue(texts(room.messageList).containsAll(listOf("Hi all", "Nice!")))

        // The listener must be installed before the like, because hearts only records views added
        // after it is called.
        val hearts = hearts(room.heartLayout)
        room.requireView().findViewById<View>(R.id.iv_like).performClick()
        assertEquals(1, hearts.size)
        assertEquals("16", room.anchorInfo.likeCountView.text.toString())

        room.anchorInfo.followButton.performClick()
        assertEquals("u-203", requestTo(server, "/v1/follow/update").body.readUtf8().let { org.json.JSONObject(it).getString("id") })
        // The follow reply arrives asynchronously, so the label is read only after followState has
        // moved off 5.
        waitUntil { room.anchorInfo.followButton.followState != 5 }
        assertEquals("Following", room.anchorInfo.followButton.findViewById<TextView>(R.id.tv_follow).text.toString())
    }

    @Test
    fun theAnchorsEndShowsItsViewersTheLiveEndedAndTakesTheSearchRowsLiveDown() = liveServer(mapOf("/v1/search/general" to
        """{"queryId":"q1","user":{"items":[{"id":"u-203","name":"Kiran Das","inlive":1}],"search_list":[]}}""",
        "/v1/live/room" to """{"group":"room-2001","url":"rtmp://play.stand-in/live/room-2001","anchor":{"id":"u-203","name":"Kiran Das"}}""")).use {
        onStreamDevice()
        signIn()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The preview layout is hosted in a bare activity; tapping go live finishes that host and
        // starts CameraAnchorActivity, which is captured from the host below.
        LivePreViewLayout(host, null).also { it.setActivity(host); host.setContentView(it) }.findViewById<View>(R.id.tv_go_live).performClick()
        waitUntil { host.isFinishing }
        val anchor = Robolectric.buildActivity(CameraAnchorActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // No viewer joins until the anchor's view model reports roomState 1.
        waitUntil { anchor.get().viewModel.roomState.value == 1 }

        val search = Robolectric.buildActivity(SearchContentsActivity::class.java, Intent(host, SearchContentsActivity::class.java)).setup().get()
        // Sending IME_ACTION_SEARCH runs the search just as the keyboard's search key would.
        search.findViewById<EditText>(R.id.edit_input).apply { setText("kiran") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle()
        val result = search.supportFragmentManager.findFragmentById(R.id.container) as SearchResultFragment
        val list = result.childFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Each call measures and lays out the list at 1080 by 1920 so that row 0 is bound. The
        // final check calls it again to read the row after the results have changed.
        fun liveBadge() = list.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }.getChildAt(0).findViewById<View>(R.id.sp_live)
        liveBadge().performClick()
        val screen = Robolectric.buildActivity(AudienceActivity::class.java, shadowOf(search).nextStartedActivity).setup()
        val room = screen.get().supportFragmentManager.findFragmentById(R.id.live_container) as AudienceFragment
        waitUntil { ShadowTXLivePlayer.of("rtmp://play.stand-in/live/room-2001")?.playing == true && room.stateView.visibility == View.GONE }

        // The anchor closes and is destroyed while the viewer is still in the room. The viewer's
        // state view is then checked at once, with no wait.
        anchor.get().findViewById<View>(R.id.iv_close).performClick()
        anchor.pause().stop().destroy()
        assertEquals(View.VISIBLE, room.stateView.visibility)
        assertEquals(search.getString(R.string.live_ended), room.stateView.text.toString())
        // Leaving and destroying the audience screen returns to the search, whose row must no
        // longer show the live badge.
        screen.get().onBackPressed()
        screen.pause().stop().destroy()
        assertEquals(View.GONE, liveBadge().visibility)
    }

    @Test
    fun thePublisherPagesLiveAvatarOpensTheRoomAndItsEndTakesTheBadgeDown() = liveServer(mapOf("/v1/publisher/info" to
        java.io.File("stubs/server/data/v1/publisher/info.json").readText().replace("\"inlive\": 0", "\"inlive\": 1"), "/v1/live/room" to "{}")).use { server ->
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val args = Bundle().apply { putString("publisher_id", "2003") }
        val page = PublisherParentFragment.newInstance(args, null)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // Blocks until the page has asked for its publisher info, so the waits below run against a
        // page that is loading.
        requestTo(server, "/v1/publisher/info")
        val badge = page.requireView().findViewById<View>(R.id.live_anchor_sign)
        // Both the badge and the avatar's click listener depend on the info answer, so the test
        // waits for both before tapping.
        waitUntil { badge.visibility == View.VISIBLE && page.requireView().findViewById<View>(R.id.publisher_avatar_iv).hasOnClickListeners() }
        page.requireView().findViewById<View>(R.id.publisher_avatar_iv).performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(AudienceActivity::class.java.name, intent.component!!.className)
        assertEquals("publisherPage", intent.getStringExtra("key_source"))
        // The anchor travels as a PublisherBean parcel carrying the page's publisher id.
        assertEquals("2003", intent.getParcelableExtra<PublisherBean>("key_anchor")!!.id)

        // The live has ended by then: the viewer sees it, and the page takes its badge down.
        val screen = Robolectric.buildActivity(AudienceActivity::class.java, intent).setup().get()
        val room = screen.supportFragmentManager.findFragmentById(R.id.live_container) as AudienceFragment
        waitUntil { room.stateView.text.toString() == screen.getString(R.string.live_ended) }
        assertEquals(View.GONE, badge.visibility)
    }
}
