package com.mx.welvilor.activity

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Video permission job, opened as the action sheet opens it: the screen shows the video's settings;
 * making the pinned video private unpins it first, then posts the privacy; the duet switch posts its
 * opposite and shows what the server took.
 */
@RunWith(RobolectricTestRunner::class)
class VideoPermissionActivityTest {
    @Test
    fun postsPrivacyAndDuetAndShowsThem() = standInServer().use { server ->
        val item = FeedItem().apply { id = "v3"; allowDuet = 1; commentPrivacy = 0; viewPrivacy = 0; pin = 1 }
        val host = Robolectric.buildActivity(MainActivity::class.java).get()
        VideoPermissionActivity.start(host, item, FromStack.empty())
        val screen = Robolectric.buildActivity(VideoPermissionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        settle()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        fun checked() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)).let { (0 until list.childCount) }.map { list.getChildAt(it).findViewById<RadioButton>(R.id.privacy_check).isChecked }
        assertEquals(listOf(true, false, false), checked())
        assertTrue(screen.findViewById<SwitchCompat>(R.id.allow_duet_switch).isChecked)
        assertTrue(screen.findViewById<SwitchCompat>(R.id.switch_comments).isChecked)

        list.getChildAt(2).performClick()
        settle()
        assertEquals("/v1/video/pin", server.takeRequest(1, TimeUnit.SECONDS)!!.path)
        val privacy = server.takeRequest(1, TimeUnit.SECONDS)!!
        assertEquals("/v1/video/update", privacy.path)
        assertEquals("{\"viewPrivacy\":2,\"videoId\":\"v3\"}", privacy.body.readUtf8())
        settle()
        assertEquals(listOf(false, false, true), checked())

        val duet = screen.findViewById<SwitchCompat>(R.id.allow_duet_switch)
        duet.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        settle()
        assertEquals("{\"allowDuet\":0,\"videoId\":\"v3\"}", server.takeRequest(1, TimeUnit.SECONDS)!!.body.readUtf8())
        assertFalse(duet.isChecked)
        assertTrue(duet.isEnabled)
        assertEquals(View.VISIBLE, duet.visibility)
    }
}
