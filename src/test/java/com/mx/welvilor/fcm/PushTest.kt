/*
 * Exercises push entry points as the system reaches them: the messaging service found by its
 * intent action, broadcasts limited to the app's own package, and direct calls. broadcast idles
 * the main looper so receivers have run before the assertions. posted reads the single
 * notification from the shadow NotificationManager. Tests that expect requests use standInServer;
 * the others run without it. The referrer tests read the utm fields back from the app's prefs.
 */
package com.mx.welvilor.fcm

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.mx.welvilor.activity.launchMain
import com.mx.welvilor.activity.settle
import com.mx.welvilor.standInServer
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.utils.PreferenceUtils
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Push from the system's entries: the messaging service, the Xiaomi receiver (their pushes posted as notifications), the install referrer; channels and their switches. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun broadcast(intent: Intent) {
        // setPackage keeps the broadcast within this app's receivers.
        app.sendBroadcast(intent.setPackage(app.packageName))
        // Idling the main looper delivers the broadcast before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPushWhileTheAppIsInFrontIsShownInTheAppAndANewTokenIsKept() = standInServer().use {
        launchMain()
        // Finds the service declared for the MESSAGING_EVENT action instead of naming its class.
        val info = app.packageManager.resolveService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)!!
        val service = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service::class.java))
            .create().get() as FirebaseMessagingService
        // With the main screen up, the push is shown as a toast that joins nt and nm with a
        // newline.
        service.onMessageReceived(RemoteMessage.Builder("push@fcm")
            .setData(mapOf("wzrk_cid" to "spring", "nt" to "New videos", "nm" to "Your friends posted")).build())
        settle()
        assertEquals("New videos\nYour friends posted", ShadowToast.getTextOfLatestToast())
        // onNewToken keeps the token under fcm_pt in the app's prefs.
        service.onNewToken("fcm-token-1")
        assertEquals("fcm-token-1", AppUtils.getPrefs(app).getString("fcm_pt", null))
    }

    @Test
    fun xiaomiRegistrationKeepsTheTokenAndAPassThroughIsPostedOpeningTheApp() {
        // A register command with result code 0 and the token as its only argument.
        broadcast(Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("command", "register")
            .putStringArrayListExtra("command_arguments", arrayListOf("mi-token")).putExtra("result_code", 0L))
        assertEquals("mi-token", PreferenceUtils.getString(app, "mi_push_token"))
        // A content push with wzrk_pn true and the title Hello is posted on the fallback channel
        // and opens the launch activity.
        broadcast(Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("content", """{"wzrk_pn":"true","nt":"Hello"}"""))
        val shown = posted()
        assertEquals("Hello", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("fcm_fallback_notification_channel", shown.channelId)
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, shadowOf(shown.contentIntent).savedIntent.component)
    }

    @Test
    fun aPushInTheBackgroundIsPostedOnItsChannelAndOpensItsLink() {
        val service = Robolectric.buildService(MXFirebaseMessagingServiceListener::class.java).create().get()
        // In the background, wzrk_cid names the channel and wzrk_dl gives the link that the
        // notification opens.
        service.onMessageReceived(RemoteMessage.Builder("push@fcm").setData(mapOf("wzrk_cid" to "topic_likes",
            "nt" to "New likes", "nm" to "Ravi liked your video", "wzrk_dl" to "exampleapp://app.example/page/detail?id=v1")).build())
        val shown = posted()
        assertEquals(listOf("topic_likes", "New likes", "Ravi liked your video"),
            listOf(shown.channelId, shown.extras.getString(Notification.EXTRA_TITLE), shown.extras.getString(Notification.EXTRA_TEXT)))
        assertEquals(Uri.parse("exampleapp://app.example/page/detail?id=v1"), shadowOf(shown.contentIntent).savedIntent.data)
    }

    /**
     * single() fails unless exactly one notification was posted.
     */
    private fun posted() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()

    @Test
    fun theInstallReferrerStoresItsUtmFields() {
        // The referrer arrives URL-encoded; decoded, it holds utm_source=play, utm_medium=cpc and
        // utm_campaign=spring.
        broadcast(Intent("com.android.vending.INSTALL_REFERRER")
            .putExtra("referrer", "utm_source%3Dplay%26utm_medium%3Dcpc%26utm_campaign%3Dspring"))
        val prefs = AppUtils.getPrefs(app)
        assertEquals(listOf("play", "cpc", "spring"), listOf("source", "medium", "campaign").map { prefs.getString("key_utm_$it", null) })
        // Any time above zero shows that the referrer time was stored.
        assertTrue(prefs.getLong("key_last_install_referrer_time", 0) > 0)
    }

    @Test
    fun referrerWithoutUtmSourceAndCampaignTakesMediaSourceAndCAndSkipsNotSet() {
        // media_source takes the place of utm_source and c takes the place of utm_campaign; a
        // medium of (not set) isn't stored at all.
        TakaReferrerReceiver.parseReferrer("media_source=fb&utm_medium=(not set)&c=winter")
        val prefs = AppUtils.getPrefs(app)
        assertEquals("fb", prefs.getString("key_utm_source", null))
        assertEquals("winter", prefs.getString("key_utm_campaign", null))
        assertNull(prefs.getString("key_utm_medium", null))
    }

    @Test
    fun theAppMakesTheChannelsAndASwitchTurnsOneOffAtTheServer() = standInServer().use { server ->
        val channels = app.getSystemService(NotificationManager::class.java).notificationChannels.map { it.id }
        assertTrue(channels.containsAll(NotificationsHelper.getChannelNames().keys))
        assertTrue(FcmHelper.getInstance().topics.containsAll(listOf("topic_likes", "hi")))
        val screen = Robolectric.buildActivity(PushNotificationsActivity::class.java).setup().get()
        settle()
        // Position 2 of the settings list is the likes channel's row.
        val likes = screen.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(2)!!.itemView
        val switch = likes.findViewById<CompoundButton>(R.id.channel_switch)
        assertTrue(switch.isChecked)
        // Clicking the row, not the switch itself, turns the channel off.
        likes.performClick()
        settle()
        val post = server.takeRequest(2, TimeUnit.SECONDS)!!
        assertEquals("/v1/notification/channel", post.requestUrl!!.encodedPath)
        // The exact body names topic_likes with change -1, which means off.
        assertEquals("""{"channelId":"topic_likes","change":-1}""", post.body.readUtf8())
        assertFalse(switch.isChecked)
        // The channel is also dropped from the registered channels kept on the device.
        assertFalse("topic_likes" in NotificationsHelper.getRegisteredChannels())
    }
}
