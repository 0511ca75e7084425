package com.mx.lanlevio.uikit.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.activity.ChatListActivity
import com.mx.welvilor.activity.settle
import com.mx.welvilor.im.chat.ChatActivity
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shared.base.imkit.engine.TIMEngine
import shared.base.imkit.login.LoginHelper
import shared.base.imkit.login.callback.LoginCallback

/** Send-to job: the contact pickers list recent, friends and following, and share the item over IM. */
@RunWith(RobolectricTestRunner::class)
class SendToTest {
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** Signs the stand-in's user in to the app, and to IM when [im]. */
    private fun logIn(im: Boolean) {
        UserManager.login(host, LoginRequest.Builder().smsUrl(ApiUrls.loginUrl).loginUrl(ApiUrls.loginUrl).loginType(LoginType.GOOGLE).build())
        settle()
        if (im) LoginHelper.login(object : LoginCallback {
            override fun onSuccess(data: Any?) {}
            override fun onError(msg: String?, errCode: Int, errMsg: String?) {}
        }, 0)
    }

    private fun openSendTo(): SendToActivity {
        val profile = ChatPublisherBean(PublisherBean("2003", "Kabir Das", "avatar/2003.jpg"), emptyList())
        val intent = Intent(host, SendToActivity::class.java).putExtra("entity", profile).putExtra("fromType", 1)
        return Robolectric.buildActivity(SendToActivity::class.java, intent).setup().get().also { settle() }
    }

    /** The rows of a contact list, titles and names. */
    private fun rows(items: List<*>) = items.mapNotNull { if (it is PublisherWrapper) it.publisherBean.name else it as? String }

    private fun tapRow(screen: Activity, name: String) {
        val list = screen.findViewById<RecyclerView>(R.id.send_recycler_view)
        val position = rows((list.adapter as me.drakeet.multitype.MultiTypeAdapter).items).indexOf(name)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
    }

    @After
    fun logOut() {
        UserManager.logout(host)
        TIMEngine.getInstance().logout(object : V2TIMCallback {
            override fun onSuccess() {}
            override fun onError(code: Int, desc: String?) {}
        })
    }

    @Test
    fun sendToSharesTheItemWithThePickedContact() = standInServer().use {
        logIn(true)
        val screen = openSendTo()
        assertEquals(listOf("Recent", "Kabir Das", "Friends", "Asha Rao", "Meera Iyer", "All", "Asha Rao", "Ravi Kumar"), rows(screen.allItems))
        tapRow(screen, "Meera Iyer")
        val send = screen.findViewById<TextView>(R.id.tv_send)
        assertEquals("Send (1)", send.text.toString())
        screen.findViewById<EditText>(R.id.send_msg_edt).setText("look")
        send.performClick()
        settle()

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val recorded = shadowOf(screen).resultIntent.getParcelableArrayListExtra<RecordedMessage>("recordDatas")!!
        assertEquals(listOf("u202 profile", "u202 text"), recorded.map { it.pubId + " " + it.msgType })
        var kept = emptyList<String>()
        TIMEngine.getMessageManager().getC2CHistoryMessageList("im_u202", 10, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(list: List<V2TIMMessage>) {
                kept = list.map { it.textElem?.text ?: String(it.customElem.data) }
            }

            override fun onError(code: Int, desc: String?) {}
        })
        assertEquals("look", kept[0])
        assertEquals(true, kept[1].startsWith("{\"cmd\":\"profile\",\"data\":{\"avatar\":\"avatar/2003.jpg\""))
    }

    @Test
    fun chatListOpensTheChatWithTheTappedContact() = standInServer().use {
        logIn(true)
        val screen = Robolectric.buildActivity(ChatListActivity::class.java).setup().get()
        settle()
        assertEquals(listOf("Friends", "Asha Rao", "Meera Iyer", "All", "Asha Rao", "Ravi Kumar"), rows(screen.allDatas))
        tapRow(screen, "Ravi Kumar")
        assertEquals("u203", shadowOf(screen).nextStartedActivity.getStringExtra("u_id"))
    }

    @Test
    fun contactsPageThroughTheFriendsThenTheFollowing() {
        val asked = mutableListOf<String>()
        MockWebServer().use { server ->
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    val url = request.requestUrl!!
                    val key = url.pathSegments.last() + " " + url.queryParameter("next")
                    asked.add(key)
                    fun page(name: String, next: String) =
                        """{"list":[{"id":"$name","name":"$name","takaid":"$name"}],"next":"$next"}"""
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
            assertEquals(listOf("friend ", "friend p2", "following "), asked.filter { !it.startsWith("recent") })
            assertEquals(listOf("Friends", "F1", "F2", "All", "G1"), rows(screen.allItems))
        }
    }

    @Test
    fun nothingIsSentWhileImIsDisconnected() = standInServer().use {
        logIn(false)
        val screen = openSendTo()
        tapRow(screen, "Meera Iyer")
        screen.findViewById<View>(R.id.tv_send).performClick()
        settle()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_can_not_be_sent), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
    }
}
