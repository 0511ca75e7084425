/*
 * Runs MLVBLiveRoomImpl's create and resume chains, and AnchorViewModel's video call handling,
 * under Robolectric. The live server's answers can be overridden per path. Before each test the IM
 * engine's groups are reset, the streaming device is prepared and the user signs in. The create
 * helper waits for whichever create callback fires and turns it into a (code, text) pair, so each
 * case asserts one pair. groupTakenBy logs an IM user in and makes the room's group ahead of time,
 * which sets who already owns it.
 */
package com.mx.dalsano.live

import android.app.Application
import app.core.live.anchor.AnchorViewModel
import com.google.gson.Gson
import shared.base.imkit.engine.TIMEngine
import com.mx.dalsano.liveroom.liveImpl.IMLVBLiveRoomListener
import com.mx.dalsano.liveroom.liveImpl.MLVBLiveRoomImpl
import com.mx.dalsano.module.CustomMessage
import com.mx.dalsano.module.LiveStreamInfo
import com.mx.dalsano.module.LiveUserInfo
import com.mx.dalsano.module.MXCustomMessage
import com.mx.dalsano.module.VideoCallRequest
import com.mx.welvilor.App
import com.mx.welvilor.activity.settle
import com.mx.welvilor.signIn
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import liteav.standin.ShadowTXLivePusher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The rules the live room rests on: the create and resume chains with their error codes, and the video call states. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomRulesTest {
    /**
     * The server's normal create answer. Tests derive faulty answers by replacing text in it, such
     * as the device name or the push URL's scheme.
     */
    private val stream = File("stubs/server/data/v1/live/create.json").readText()

    @Before
    fun setUp() {
        TIMEngine.resetGroups()
        onStreamDevice()
        signIn()
    }

    /** Creates the room against the server's [answers]; gives the answer: (0, room id) or (code, message). */
    private fun create(answers: Map<String, String> = emptyMap(), room: MLVBLiveRoomImpl = MLVBLiveRoomImpl(App.context)): Pair<Int, String?> = liveServer(answers).use {
        // Stays null until one of the two callbacks fires, and waitUntil holds the test until
        // then. The default room is a new instance per call, and passing one room in repeats a
        // create on it.
        var answer: Pair<Int, String?>? = null
        room.createRoom("room-2001", object : IMLVBLiveRoomListener.CreateRoomCallback {
            override fun onError(errCode: Int, errInfo: String?) { answer = errCode to errInfo }
            override fun onSuccess(roomID: String?) { answer = 0 to roomID }
        })
        waitUntil { answer != null }
        answer!!
    }

    /** The room's group already taken in IM by [owner]. */
    private fun groupTakenBy(owner: String) {
        TIMEngine.getInstance().login(owner, "sig", object : V2TIMCallback {
            override fun onSuccess() {}
            override fun onError(code: Int, desc: String?) {}
        })
        // The cast gives the null callback a type, so the call picks the overload that takes a
        // V2TIMValueCallback<String>. settle then lets the login and the group creation finish.
        TIMEngine.getInstance().createGroup(V2TIMManager.GROUP_TYPE_AVCHATROOM, "room-2001", "room-2001", null as V2TIMValueCallback<String>?)
        settle()
    }

    @Test
    fun createPushesLogsInAndOwnsTheGroup() {
        assertEquals(0 to "room-2001", create())
        assertEquals("rtmp://push.stand-in/live/room-2001", ShadowTXLivePusher.last.pushUrl)
        // The room's IM group belongs to the signed-in user's IM id.
        assertEquals(LiveUserInfo.getImid(), TIMEngine.ownerOf("room-2001"))
    }

    @Test
    fun createAgainWithoutExitAnswersWithTheRoomItHolds() {
        val room = MLVBLiveRoomImpl(App.context)
        assertEquals(0 to "room-2001", create(room = room))
        // A second create on the same instance, with no exit between, still succeeds. It answers
        // with the room the instance already holds.
        assertEquals(0 to "room-2001", create(room = room))
    }

    @Test
    fun createFailsWithTheStepsCodes() {
        // Each case overrides one path's answer. A swapped device name gives 11101 with the
        // other-device text, and unparsable push_info gives 11101 with the push-address text. An
        // http push URL fails with -1, and a usersig answer without a signature also fails with
        // -1.
        val otherDevice = stream.replace("stand-in-device", "another-device")
        assertEquals(11101 to "This live was started on another device", create(mapOf("/v1/live/push_info" to otherDevice)))
        assertEquals(11101 to "The push address could not be had", create(mapOf("/v1/live/push_info" to "not json")))
        assertEquals(-1 to "push not started", create(mapOf("/v1/live/push_info" to stream.replace("rtmp://", "http://"))))
        assertEquals(-1 to "no user signature", create(mapOf("/v1/live/usersig" to "{}")))
        // From here the group belongs to im-999, so the unchanged create fails at the group step
        // with the engine's code for an id used by others.
        groupTakenBy("im-999")
        assertEquals(TIMEngine.ERR_GROUP_ID_USED_BY_OTHERS, create().first)
    }

    @Test
    fun aRoomAlreadyOwnedCountsAsCreatedAndResumed() {
        // An existing group owned by the signed-in user counts as created. A fresh instance can
        // then resume the stream, and its heartbeat carries the group id.
        groupTakenBy(LiveUserInfo.getImid())
        assertEquals(0 to "room-2001", create())
        liveServer().use { server ->
            var resumed: Int? = null
            MLVBLiveRoomImpl(App.context).resumeStreaming("rtmp://push.stand-in/live/room-2001", "room-2001",
                object : IMLVBLiveRoomListener.ResumeStreamingCallback {
                    override fun onError(errCode: Int, errInfo: String?) { resumed = errCode }
                    override fun onSuccess() { resumed = 0 }
                })
            waitUntil { resumed != null }
            assertEquals(0, resumed)
            assertEquals("room-2001", Gson().fromJson(requestTo(server, "/v1/live/heartbeat").body.readUtf8(), Map::class.java)["groupId"])
        }
    }

    @Test
    fun videoCallStates() = liveServer().use {
        val room = AnchorViewModel(App.context as Application)
        // The anchor starts from the create answer parsed as LiveStreamInfo, and room state 1 is
        // awaited before any call signal.
        room.start(Gson().fromJson(stream, LiveStreamInfo::class.java), 0)
        waitUntil { room.roomState.value == 1 }
        // Builds a videoCall message with the action, the user's IM id and the caller's name. It
        // delivers the message as a room custom message from that caller and lets the handling
        // run.
        val signal = { action: Int, from: String ->
            val call = MXCustomMessage<VideoCallRequest>().apply {
                this.action = action; userId = LiveUserInfo.getImid(); data = VideoCallRequest().also { it.name = from }
            }
            room.onRecvRoomCustomMsg("room-2001", from, from, null, "videoCall", Gson().toJson(call))
            settle()
        }
        // Reads the accept value of the last message sent to the group. It strips the room prefix,
        // parses the CustomMessage, parses its msg as MXCustomMessage and takes data's accept
        // field.
        val sentAccept = {
            val sent = CustomMessage.parse(TIMEngine.GROUP_SENT.last().removePrefix("room-2001: "))
            Gson().toJsonTree(Gson().fromJson(sent.msg, MXCustomMessage::class.java).data).asJsonObject["accept"].asInt
        }

        signal(AnchorViewModel.ACTION_REQUEST, "im-1") // calls off: refused at once
        assertEquals(0, room.pendingCallCount)
        assertEquals(0, sentAccept())

        room.setVideoCallEnabled(true)
        signal(AnchorViewModel.ACTION_REQUEST, "im-1")
        signal(AnchorViewModel.ACTION_REQUEST, "im-2")
        // Two waiting requests give 2 as the state's second value.
        assertEquals(2, room.videoCallState.value!!.second)
        signal(AnchorViewModel.ACTION_HANG_UP, "im-2") // the guest gave up waiting
        assertEquals(1, room.pendingCallCount)
        // An enter from a caller who is not accepted yet links nobody.
        signal(AnchorViewModel.ACTION_ENTER, "im-1") // not accepted yet: no entry
        assertFalse(room.hasLinkedUsers())
        room.refuseCall("im-1")
        assertEquals(0 to 0, room.pendingCallCount to sentAccept())

        signal(AnchorViewModel.ACTION_REQUEST, "im-3")
        room.acceptCall("im-3")
        assertEquals(1, sentAccept())
        signal(AnchorViewModel.ACTION_ENTER, "im-3")
        waitUntil { room.hasLinkedUsers() }
        assertEquals("im-3", room.linkedUsers[0].userId)
        room.hangUp("im-3")
        // Hanging up records event 5, unlinks the guest, clears its status and sends a videoCall
        // message to the group.
        assertEquals(5, room.videoCallEvent.value!!.first)
        assertFalse(room.hasLinkedUsers())
        assertNull(room.userStatus["im-3"])
        assertTrue(TIMEngine.GROUP_SENT.last().contains("videoCall"))
    }
}
