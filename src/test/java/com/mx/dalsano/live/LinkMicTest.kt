/*
 * Runs a video call from the anchor's side. The anchor starts directly from the stream info in
 * create.json and turns calls on. It then receives the guest's request, entry and hang-up, each of
 * which guest builds as an IM custom message. Between these signals the test checks the badge, the
 * accept reply sent to the group, the guest's tile and player, and the toasts.
 */
package com.mx.dalsano.live

import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.core.live.link.VideoCallDialogFragment
import com.google.gson.Gson
import com.mx.dalsano.anchor.CameraAnchorActivity
import shared.base.imkit.engine.TIMEngine
import com.mx.dalsano.liveroom.link.VideoCallView
import com.mx.dalsano.module.CustomMessage
import com.mx.dalsano.module.LiveStreamInfo
import com.mx.dalsano.module.LiveUserInfo
import com.mx.dalsano.module.MXCustomMessage
import com.mx.dalsano.module.VideoCallRequest
import com.mx.welvilor.App
import com.mx.welvilor.activity.settle
import com.mx.welvilor.signIn
import com.next.innovation.takatak.R
import liteav.standin.ShadowTXLivePlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A guest calls the anchor: the anchor turns calls on, accepts, the guest's tile plays and goes when the guest leaves. */
@RunWith(RobolectricTestRunner::class)
class LinkMicTest {
    @Before
    fun setUp() {
        TIMEngine.resetGroups()
        onStreamDevice()
        signIn()
        // Without a front camera the call button stays gone, so setUp reports one.
        shadowOf(App.context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true)
    }

    @Test
    fun theAnchorAcceptsAGuestWhoseTileShowsAndLeaves() = liveServer().use { server ->
        val stream = Gson().fromJson(File("stubs/server/data/v1/live/create.json").readText(), LiveStreamInfo::class.java)
        // Passing live_stream_info lets the anchor start without the pre-live panel.
        val intent = Intent(App.context, CameraAnchorActivity::class.java).putExtra("live_stream_info", stream)
        val anchor = Robolectric.buildActivity(CameraAnchorActivity::class.java, intent).setup().get()
        waitUntil { anchor.viewModel.roomState.value == 1 }
        val callButton = anchor.findViewById<View>(R.id.ll_video_call)
        assertEquals(View.VISIBLE, callButton.visibility)
        // The first click turns calls on, which shows as the selected icon; the second click below
        // opens the requests dialog.
        callButton.performClick()
        assertTrue(anchor.videoCallIcon.isSelected)

        guest(ACTION_REQUEST)
        assertEquals("1", anchor.videoCallBadge.text.toString())
        callButton.performClick()
        settle()
        val dialog = anchor.supportFragmentManager.findFragmentByTag("videoCall") as VideoCallDialogFragment
        // btn_first on the dialog's request row is the accept button.
        val row = dialog.requireView().findViewById<View>(R.id.btn_first) as Button
        assertEquals("Accept", row.text.toString())
        row.performClick()
        assertEquals(View.GONE, anchor.videoCallBadge.visibility)
        // The reply is the last group message; its room-2001: prefix is stripped before parsing,
        // and its data's accept must be 1.
        val reply = CustomMessage.parse(TIMEngine.GROUP_SENT.last().removePrefix("room-2001: "))
        assertEquals(1, Gson().fromJson(reply.msg, MXCustomMessage::class.java).let { Gson().toJsonTree(it.data).asJsonObject["accept"].asInt })

        guest(ACTION_ENTER)
        // After the accept, the guest's entry makes the anchor request /v1/live/link_mic/stream
        // for the guest's stream.
        requestTo(server, "/v1/live/link_mic/stream")
        // The guest's player is looked up by this URL on the local server.
        val guestStream = server.url("/live/guest.flv").toString()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Video call connected" }
        // The tile is fetched by the guest's IM id, im-302.
        val tile = anchor.binding.liveView.getVideoCallView("im-302", false)
        assertEquals(tile.getPlayerVideo(), ShadowTXLivePlayer.of(guestStream)!!.view)
        assertEquals(View.VISIBLE, tile.visibility)
        assertEquals("Neha", tile.findViewById<TextView>(R.id.tv_name).text.toString())

        guest(ACTION_HANG_UP)
        // The hang-up frees the tile and stops the guest's player.
        assertFalse(tile.isUsed)
        assertFalse(ShadowTXLivePlayer.of(guestStream)!!.playing)
        assertEquals("The caller left the video call", ShadowToast.getTextOfLatestToast())
    }

    /** The guest's call signal to the anchor, as the room's custom message. */
    private fun guest(action: Int) {
        // The signal is wrapped twice: MXCustomMessage carries the action and the
        // VideoCallRequest, and a CustomMessage with cmd videoCall carries that as JSON in msg.
        val call = MXCustomMessage<VideoCallRequest>().apply {
            this.action = action
            // userId is the signed-in user's IM id, while the request's sender is im-302.
            userId = LiveUserInfo.getImid()
            groupId = "room-2001"
            data = VideoCallRequest().also { it.action = action; it.sender = "im-302"; it.name = "Neha" }
        }
        val message = CustomMessage().apply { cmd = "videoCall"; uid = "im-302"; userName = "Neha"; msg = Gson().toJson(call) }
        TIMEngine.receiveGroupCustom("room-2001", "im-302", "Neha", Gson().toJson(message).toByteArray())
        settle()
    }

    companion object {
        /**
         * These are the action codes for request, enter and hang-up; each is set on both the outer
         * message and the request.
         */
        const val ACTION_REQUEST = 1
        const val ACTION_ENTER = 3
        const val ACTION_HANG_UP = 4
    }
}
