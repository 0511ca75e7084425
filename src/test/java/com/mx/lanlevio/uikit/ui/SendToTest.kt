package com.mx.lanlevio.uikit.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.activity.ChatListActivity
import com.mx.welvilor.activity.HashtagActivity
import com.mx.welvilor.activity.openAuthorsPage
import com.mx.welvilor.activity.settle
import com.mx.welvilor.activity.texts
import com.mx.welvilor.module.ChatPublisherBean
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.module.PublisherWrapper
import com.mx.welvilor.module.RecordedMessage
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.torvitec.login.open.LoginRequest
import com.torvitec.login.open.LoginType
import com.torvitec.login.open.UserManager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shared.base.imkit.engine.TIMEngine
import java.util.concurrent.CopyOnWriteArrayList

/** Send-to job: the contact pickers list recent, friends and following, and share the item over IM. */
@RunWith(RobolectricTestRunner::class)
class SendToTest {
    /**
     * A fresh host is built for each test instance and serves as the context for intents, login
     * and logout.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** Signs the stand-in's user in to the app (the app logs it in to IM). */
    private fun logIn() {
        UserManager.login(host, LoginRequest.Builder().smsUrl(ApiUrls.loginUrl).loginUrl(ApiUrls.loginUrl).loginType(LoginType.GOOGLE).build())
        settle()
    }

    private fun openSendTo(): SendToActivity {
        // The profile shared here is publisher 2003 with an empty video list.
        val profile = ChatPublisherBean(PublisherBean("2003", "Kabir Das", "avatar/2003.jpg"), emptyList())
        val intent = Intent(host, SendToActivity::class.java).putExtra("entity", profile).putExtra("fromType", 1)
        return Robolectric.buildActivity(SendToActivity::class.java, intent).setup().get().also { settle() }
    }

    /** The hashtag page's share -> "Send to". */
    private fun sendToFromHashtagPage(): SendToActivity {
        val intent = Intent(host, HashtagActivity::class.java).putExtra("hashtag", "dance")
        val page = Robolectric.buildActivity(HashtagActivity::class.java, intent).setup().get()
        settle()
        page.findViewById<View>(R.id.share_iv).performClick()
        settle()
        // The share sheet is a dialog fragment tagged actionDialog; its first item is the Send to
        // entry that is tapped next.
        val sheet = (page.supportFragmentManager.findFragmentByTag("actionDialog") as DialogFragment).dialog as AlertDialog
        sheet.listView.performItemClick(null, 0, 0)
        val sendTo = shadowOf(page).nextStartedActivity
        return Robolectric.buildActivity(SendToActivity::class.java, sendTo).setup().get().also { settle() }
    }

    /** The rows of a contact list, titles and names. */
    private fun rows(items: List<*>) = items.mapNotNull { if (it is PublisherWrapper) it.publisherBean.name else it as? String }

    private fun tapRow(screen: Activity, name: String) {
        val list = screen.findViewById<RecyclerView>(R.id.send_recycler_view)
        // indexOf takes the first match. A name listed under two sections, such as Asha Rao, is
        // therefore tapped in the earlier one.
        val position = rows((list.adapter as me.drakeet.multitype.MultiTypeAdapter).items).indexOf(name)
        // Scrolling binds the row first; an unbound position has no view holder, and the !! below
        // would throw.
        list.scrollToPosition(position)
        settle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
    }

    /**
     * Both callbacks are empty, so a logout that fails, for example when IM is already logged out,
     * does not fail the test.
     */
    private fun logOutOfIm() = TIMEngine.getInstance().logout(object : V2TIMCallback {
        override fun onSuccess() {}
        override fun onError(code: Int, desc: String?) {}
    })

    @After
    fun logOut() {
        UserManager.logout(host)
        logOutOfIm()
    }

    /** Right after the app's login (no chat opened), each picked user gets the hashtag's card and the text. */
    @Test
    fun sendToSharesTheItemWithEveryPickedContact() = standInServer().use {
        logIn()
        val screen = sendToFromHashtagPage()
        // The expected order is the Recent section, then Friends, then All.
        assertEquals(listOf("Recent", "Kabir Das", "Friends", "Asha Rao", "Meera Iyer", "All", "Asha Rao", "Ravi Kumar"), rows(screen.allItems))
        tapRow(screen, "Meera Iyer")
        tapRow(screen, "Ravi Kumar")
        val send = screen.findViewById<TextView>(R.id.tv_send)
        // The send button counts the picked contacts.
        assertEquals("Send (2)", send.text.toString())
        screen.findViewById<EditText>(R.id.send_msg_edt).setText("look")
        send.performClick()
        settle()

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val recorded = shadowOf(screen).resultIntent.getParcelableArrayListExtra<RecordedMessage>("recordDatas")!!
        // Each pick is recorded twice, once for the hashtag card and once for the typed text. The
        // set comparison ignores their order.
        assertEquals(setOf("u202 hashtag", "u202 text", "u203 hashtag", "u203 text"), recorded.map { it.pubId + " " + it.msgType }.toSet())
        for (im in listOf("im_u202", "im_u203")) {
            var kept = emptyList<String>()
            // The assertions read kept right after this call, so the test relies on the history
            // callback having already run.
            TIMEngine.getMessageManager().getC2CHistoryMessageList(im, 10, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
                override fun onSuccess(list: List<V2TIMMessage>) {
                    // The typed text comes back as a text element; the card has none and is read
                    // from its custom data as a string.
                    kept = list.map { it.textElem?.text ?: String(it.customElem.data) }
                }

                override fun onError(code: Int, desc: String?) {}
            })
            // Index 0 holds the text and index 1 the hashtag card, which fixes the order in which
            // they land in the history.
            assertEquals("look", kept[0])
            assertEquals(true, kept[1].startsWith("{\"cmd\":\"hashtag\""))
        }
    }

    /** The publisher page's share -> "Send to": both picked users get the profile card, and the page shows the "sent to" bar. */
    @Test
    fun aPublisherPageSendsItsProfileCard() = standInServer().use {
        logIn()
        val page = openAuthorsPage()
        page.findViewById<View>(R.id.iv_share).performClick()
        settle()
        val fragment = page.supportFragmentManager.fragments[0]
        ((fragment.childFragmentManager.findFragmentByTag("actionDialog") as DialogFragment).dialog as AlertDialog).listView.performItemClick(null, 0, 0)
        // The page starts send-to for a result, so the request is captured and its result is later
        // fed back to the page.
        val request = shadowOf(page).nextStartedActivityForResult
        assertEquals(4097, request.requestCode)
        val screen = Robolectric.buildActivity(SendToActivity::class.java, request.intent).setup().get().also { settle() }
        tapRow(screen, "Meera Iyer")
        tapRow(screen, "Ravi Kumar")
        assertEquals(View.VISIBLE, screen.avatarImage.visibility)
        screen.findViewById<View>(R.id.tv_send).performClick()
        settle()
        for (im in listOf("im_u202", "im_u203")) {
            var card = ""
            // Only the latest message is read; no text is typed in this test, so it must be the
            // profile card.
            TIMEngine.getMessageManager().getC2CHistoryMessageList(im, 1, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
                override fun onSuccess(list: List<V2TIMMessage>) { card = String(list[0].customElem.data) }
                override fun onError(code: Int, desc: String?) {}
            })
            // The card: the publisher, with the videos its page loaded.
            assertTrue(card, card.startsWith("{\"cmd\":\"profile\"") && "\"id\":\"2003\"" in card && "\"feeds\":[{\"id\":\"v3\"" in card)
        }
        val picked = shadowOf(screen).resultIntent.getParcelableArrayListExtra<PublisherBean>("chkDatas")!!
        assertEquals(setOf("Meera Iyer", "Ravi Kumar"), picked.map { it.name }.toSet())
        // Delivering send-to's result back to the page makes it show the sent-to bar checked
        // below.
        shadowOf(page).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        settle()
        // The bar names whichever contact is first in the returned list.
        assertTrue(texts(page.window.decorView).contains("Sent to ${picked[0].name} and others. Chat now"))
    }

    @Test
    fun chatListOpensTheChatWithTheTappedContact() = standInServer().use {
        logIn()
        val screen = Robolectric.buildActivity(ChatListActivity::class.java).setup().get()
        settle()
        // The chat list has no Recent section, only Friends and All.
        assertEquals(listOf("Friends", "Asha Rao", "Meera Iyer", "All", "Asha Rao", "Ravi Kumar"), rows(screen.allDatas))
        tapRow(screen, "Ravi Kumar")
        assertEquals("u203", shadowOf(screen).nextStartedActivity.getStringExtra("u_id"))
    }

    @Test
    fun contactsPageThroughTheFriendsThenTheFollowing() {
        // The server answers each connection on its own thread (recent and friends are asked at once).
        val asked = CopyOnWriteArrayList<String>()
        MockWebServer().use { server ->
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    val url = request.requestUrl!!
                    // The key is the last path segment, a space, then the next parameter. The
                    // first friends request yields "friend " because it sends an empty next. Its
                    // reply with next p2 leads to "friend p2". The empty next that follows ends
                    // the friends and starts the following as "following ".
                    val key = url.pathSegments.last() + " " + url.queryParameter("next")
                    asked.add(key)
                    fun page(name: String, next: String) =
                        """{"list":[{"id":"$name","name":"$name","takaid":"$name"}],"next":"$next"}"""
                    // Any other key, including the recent list, gets an empty page.
                    return MockResponse().setBody(when (key) {
                        "friend " -> page("F1", "p2")
                        "friend p2" -> page("F2", "")
                        "following " -> page("G1", "")
                        else -> """{"list":[],"next":""}"""
                    })
                }
            }
            server.start()
            ApiUrls.baseUrl = server.url("/").toString()
            val screen = openSendTo()
            settle()
            // Recent requests are filtered out because they run alongside the friends ones. What
            // remains is the sequential friends-then-following chain, whose order is fixed.
            assertEquals(listOf("friend ", "friend p2", "following "), asked.filter { !it.startsWith("recent") })
            // No Recent section appears because the recent list came back empty.
            assertEquals(listOf("Friends", "F1", "F2", "All", "G1"), rows(screen.allItems))
        }
    }

    @Test
    fun nothingIsSentWhileImIsDisconnected() = standInServer().use {
        logIn()
        // The app stays signed in while IM alone is logged out, which is the case where sending
        // must be refused.
        logOutOfIm()
        val screen = openSendTo()
        tapRow(screen, "Meera Iyer")
        screen.findViewById<View>(R.id.tv_send).performClick()
        settle()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_can_not_be_sent), ShadowToast.getTextOfLatestToast())
        // The refused send leaves the picker open so the user can try again.
        assertFalse(screen.isFinishing)
    }
}
