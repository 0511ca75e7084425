/*
 * Walks from friend search to a publisher's page to the chat screen under Robolectric, then checks
 * what the chat shows and keeps. openChat clicks the second search result and builds each next
 * screen from the intent the previous screen started. It settles after each step so that server
 * and IM work finish. Both tests run inside a server scope that closes when the test ends.
 */
package com.mx.welvilor.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mx.welvilor.im.chat.ChatActivity
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import shared.base.imkit.engine.TIMEngine

/**
 * Chat job: launcher -> me tab -> friend search -> a publisher's page -> "message": after the IM login
 * the chat shows the peer's messages, sends text and emoji, and its follow notice follows.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    /** Friend search -> the second result's page -> "message": the chat screen it opens. */
    private fun openChat(): ActivityController<ChatActivity> {
        val (search, results) = searchAs()
        results.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val publisher = Robolectric.buildActivity(PublisherActivity::class.java,
            shadowOf(search).nextStartedActivity).setup().get()
        settle()
        publisher.findViewById<View>(R.id.tv_send_message).performClick()
        return Robolectric.buildActivity(ChatActivity::class.java, shadowOf(publisher).nextStartedActivity).setup().also { settle() }
    }

    @Test
    fun publisherPageOpensTheChat() = standInServer().use {
        val chat = openChat().get()
        // The title is the peer picked in search.
        assertEquals("Kabir Das", chat.findViewById<TextView>(R.id.page_title).text.toString())

        // A message from im_2003 arrives first. Then an emoji from the face panel and appended
        // text go out as one message, trimmed at the end to "😀 hi".
        TIMEngine.receive("im_2003", "hello there")
        chat.findViewById<View>(R.id.face_btn).performClick()
        settle()
        find(chat.findViewById(R.id.more_groups), "😀")!!.performClick()
        chat.findViewById<EditText>(R.id.chat_message_input).append(" hi ")
        chat.findViewById<View>(R.id.send_btn).performClick()
        settle()
        assertEquals(listOf("hello there", "😀 hi"), texts(chat.findViewById(R.id.chat_message_list)))
        var kept = emptyList<String>()
        TIMEngine.getMessageManager().getC2CHistoryMessageList("im_2003", 10, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(list: List<V2TIMMessage>) {
                kept = list.map { it.sender + ": " + it.textElem.text }
            }

            override fun onError(code: Int, desc: String?) {}
        })
        // The IM history lists the sent message before the received one, so the newest comes
        // first.
        assertEquals(listOf("im_10001: 😀 hi", "im_2003: hello there"), kept)

        val notice = chat.findViewById<View>(R.id.notice_follow)
        assertEquals(View.VISIBLE, notice.visibility)
        // Following from the notice hides the notice.
        notice.findViewById<View>(R.id.follow_button).performClick()
        settle()
        assertEquals(View.GONE, notice.visibility)
    }

    @Test
    fun aChatOpenedInTheRunningScreenIsTheOneShownAfterARotation() = standInServer().use {
        val screen = openChat()
        ChatActivity.startChatWithInfo(screen.get(), "im_2004", "2004", "Meera Shah", null, 0, null)
        // The second chat, started from the running one, is handed to the same screen as a new
        // intent. After recreate the title must show the new peer, not the first one.
        screen.newIntent(shadowOf(screen.get()).nextStartedActivity)
        settle()
        screen.recreate()
        settle()
        assertEquals("Meera Shah", screen.get().findViewById<TextView>(R.id.page_title).text.toString())
    }
}
