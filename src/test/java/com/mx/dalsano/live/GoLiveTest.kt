/*
 * Runs going live end to end under Robolectric against a local server from liveServer. The first
 * test goes live from the pre-live panel, keeps the /v1/live/create body and drives the
 * CameraAnchorActivity the panel started. It sends IM messages and uses the beauty panel, the flip
 * button and the more menu, then checks the call settings against that body. The second test
 * starts the anchor from a live friend-search row and checks that it restores the stream. setUp
 * clears TIMEngine's groups and calls onStreamDevice before each test.
 */
package com.mx.dalsano.live

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import com.mx.dalsano.anchor.CameraAnchorActivity
import com.mx.dalsano.anchor.view.LivePreViewLayout
import shared.base.imkit.engine.TIMEngine
import com.mx.dalsano.module.LiveUserInfo
import com.mx.welvilor.activity.find
import com.mx.welvilor.activity.searchAs
import com.mx.welvilor.activity.settle
import com.mx.welvilor.activity.texts
import com.mx.welvilor.signIn
import com.next.innovation.takatak.R
import liteav.standin.ShadowTXLivePusher
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Going live: from the pre-live panel (create; then comments, likes, beauty and flip), and from the user's own live row in the friend search (resume). */
@RunWith(RobolectricTestRunner::class)
class GoLiveTest {
    @Before
    fun setUp() {
        // Clearing the groups first means ownerOf can only see the room the current test creates.
        TIMEngine.resetGroups()
        onStreamDevice()
    }

    @Test
    fun thePanelGoesLiveAndTheAnchorTakesCommentsLikesAndFlips() = liveServer().use { server ->
        signIn()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val panel = LivePreViewLayout(host, null).also { it.setActivity(host); host.setContentView(it) }
        assertEquals("Asha Rao is live", panel.tvLiveTitle.text.toString())
        panel.findViewById<View>(R.id.tv_go_live).performClick()
        // The create body is kept, and its switches are compared with the video call settings
        // dialog at the end.
        val body = JSONObject(requestTo(server, "/v1/live/create").body.readUtf8())
        assertEquals("Asha Rao is live", body.getString("title"))
        assertEquals("2006", body.getString("muteAll"))
        // The panel hands over by finishing host, so the started intent is only read after that.
        waitUntil { host.isFinishing }
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(CameraAnchorActivity::class.java.name, intent.component!!.className)

        val anchor = Robolectric.buildActivity(CameraAnchorActivity::class.java, intent).setup().get()
        // The pusher and the group are checked only once roomState reaches 1.
        waitUntil { anchor.viewModel.roomState.value == 1 }
        val pusher = ShadowTXLivePusher.last
        assertEquals("rtmp://push.stand-in/live/room-2001", pusher.pushUrl)
        assertEquals(anchor.videoView, pusher.previewView)
        assertEquals(LiveUserInfo.getImid(), TIMEngine.ownerOf("room-2001"))
        assertEquals(View.GONE, anchor.stateView.visibility)

        val hearts = hearts(anchor.heartLayout)
        TIMEngine.receiveGroupText("room-2001", "im-301", "Dev", "Hello!")
        // A like is a custom message whose JSON cmd is like; one like must give a count of 1 and
        // one heart.
        TIMEngine.receiveGroupCustom("room-2001", "im-301", "Dev", """{"cmd":"like","uid":"im-301"}""".toByteArray())
        settle()
        assertTrue(texts(anchor.messageList).containsAll(listOf("Dev", "Hello!")))
        assertEquals("1", anchor.anchorInfo.likeCountView.text.toString())
        assertEquals(1, hearts.size)

        anchor.findViewById<View>(R.id.ll_beauty).performClick()
        assertEquals(View.VISIBLE, anchor.beautyPanel.visibility)
        // The beauty options appear only after the panel opens, so the test waits before clicking
        // Smooth.
        waitUntil { find(anchor.beautyPanel, "Smooth") != null }
        find(anchor.beautyPanel, "Smooth")!!.performClick()
        assertEquals(4f, pusher.beauty["setBeautyLevel"])
        // Back must close the beauty panel rather than leave the anchor screen.
        anchor.onBackPressed()
        assertEquals(View.GONE, anchor.beautyPanel.visibility)

        // A device without a front camera offers no call button; the flip stands in its place.
        assertEquals(View.GONE, anchor.findViewById<View>(R.id.ll_video_call).visibility)
        // Comparing before and after keeps the test valid whichever camera the pusher started on.
        val front = pusher.isFrontCamera
        anchor.findViewById<View>(R.id.ll_flip).performClick()
        assertNotEquals(front, pusher.isFrontCamera)

        // More -> "Video call settings" shows the switches as the stream was created.
        anchor.findViewById<View>(R.id.iv_more).performClick()
        // After settle, position 3 of the more dialog's list is clicked, which is the video call
        // settings entry.
        settle()
        ((anchor.supportFragmentManager.findFragmentByTag("liveMore") as DialogFragment).dialog as AlertDialog).listView.performItemClick(null, 3, 3)
        settle()
        val settings = (anchor.supportFragmentManager.findFragmentByTag("VideoCallSettingsFragment") as DialogFragment).dialog!!
        fun shown(id: Int) = settings.findViewById<SwitchCompat>(id).let { it.visibility == View.VISIBLE && it.isChecked }
        // A switch counts as on only when it is visible and checked; since muteAll was asserted as
        // 2006 above, the comment switch must be on.
        assertEquals(listOf(body.getString("enableVideoCall") == "2003", body.getString("muteAll") == "2006", body.getString("enableRecord") == "1"),
            listOf(shown(R.id.sw_video_call), shown(R.id.sw_comment), shown(R.id.sw_record)))
    }

    @Test
    fun theOwnLiveRowTakesUpTheStreamStillLive() = liveServer(mapOf("/v1/friend/search" to LIVE_RESULTS)).use { server ->
        val (search, list) = searchAs()
        // Only /v1/friend/search has its own answer, LIVE_RESULTS, and the first row's avatar is
        // tapped.
        list.getChildAt(0).findViewById<View>(R.id.iv_avatar).performClick()
        val intent = shadowOf(search).nextStartedActivity
        assertEquals(CameraAnchorActivity::class.java.name, intent.component!!.className)
        // The live_from extra must be 1, because 0 is only the default for a missing extra.
        assertEquals(1, intent.getIntExtra("live_from", 0))

        val anchor = Robolectric.buildActivity(CameraAnchorActivity::class.java, intent).setup().get()
        // The anchor must request /v1/live/info before the room comes up.
        requestTo(server, "/v1/live/info")
        waitUntil { anchor.viewModel.roomState.value == 1 }
        // isRestored tells this resume apart from the create path, which ends with the same push
        // url and owner.
        assertTrue(anchor.viewModel.isRestored)
        assertEquals("rtmp://push.stand-in/live/room-2001", ShadowTXLivePusher.last.pushUrl)
        assertEquals(LiveUserInfo.getImid(), TIMEngine.ownerOf("room-2001"))
    }
}
