package com.mx.welvilor.activity

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.action.openFeedSheet
import com.mx.welvilor.fragment.MyLikeFragment
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter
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
 * opposite and shows what the server took; comments turned off for an own video opened from the me tab's
 * liked tab reach that tab's item.
 */
@RunWith(RobolectricTestRunner::class)
class VideoPermissionActivityTest {
    /**
     * The item starts with duet allowed, comments open, viewPrivacy 0 and pin 1, so the first
     * privacy row and both switches start checked.
     */
    @Test
    fun postsPrivacyAndDuetAndShowsThem() = standInServer().use { server ->
        val item = FeedItem().apply { id = "v3"; allowDuet = 1; commentPrivacy = 0; viewPrivacy = 0; pin = 1 }
        // MainActivity is built but never set up: it only serves as the context whose started
        // intent is read back.
        val host = Robolectric.buildActivity(MainActivity::class.java).get()
        VideoPermissionActivity.start(host, item, FromStack.empty())
        val screen = Robolectric.buildActivity(VideoPermissionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        settle()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // checked() idles the main looper 50 ms so the list can rebind, then reads each row's
        // radio button; the let throws away the idle result.
        fun checked() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)).let { (0 until list.childCount) }.map { list.getChildAt(it).findViewById<RadioButton>(R.id.privacy_check).isChecked }
        assertEquals(listOf(true, false, false), checked())
        assertTrue(screen.findViewById<SwitchCompat>(R.id.allow_duet_switch).isChecked)
        assertTrue(screen.findViewById<SwitchCompat>(R.id.switch_comments).isChecked)

        // Picking the third row, viewPrivacy 2, on a pinned video sends /v1/video/pin first;
        // takeRequest returns requests in arrival order, so the order is checked.
        list.getChildAt(2).performClick()
        settle()
        assertEquals("/v1/video/pin", server.takeRequest(1, TimeUnit.SECONDS)!!.path)
        val privacy = server.takeRequest(1, TimeUnit.SECONDS)!!
        assertEquals("/v1/video/update", privacy.path)
        // The body is compared as exact text, so the key order viewPrivacy then videoId matters.
        assertEquals("{\"viewPrivacy\":2,\"videoId\":\"v3\"}", privacy.body.readUtf8())
        settle()
        assertEquals(listOf(false, false, true), checked())

        val duet = screen.findViewById<SwitchCompat>(R.id.allow_duet_switch)
        // A single ACTION_DOWN is enough to flip the switch here; allowDuet goes from 1 to 0, the
        // opposite of its shown state.
        duet.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        settle()
        assertEquals("{\"allowDuet\":0,\"videoId\":\"v3\"}", server.takeRequest(1, TimeUnit.SECONDS)!!.body.readUtf8())
        assertFalse(duet.isChecked)
        // After the server's answer the switch shows off and stays enabled and visible.
        assertTrue(duet.isEnabled)
        assertEquals(View.VISIBLE, duet.visibility)
    }

    @Test
    fun commentsOffReachTheLikedTab() = standInServer().use {
        val me = meTab()
        find(me.requireView(), "LIKES (940)")!!.performClick()
        settle()
        val liked = me.childFragmentManager.fragments.first { it is MyLikeFragment }
        // The grid is measured and laid out by hand so that getChildAt(1) exists to click.
        val grid = liked.requireView().findViewById<RecyclerView>(R.id.list).apply { measure(0, 0); layout(0, 0, 720, 1280) }
        grid.getChildAt(1).performClick()
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(me.requireActivity()).nextStartedActivity).setup().get()
        settle()
        find(openFeedSheet(detail).requireView(), "Video permission")!!.performClick()
        val screen = Robolectric.buildActivity(VideoPermissionActivity::class.java, parcelled(shadowOf(detail).nextStartedActivity)).setup().get()
        screen.findViewById<SwitchCompat>(R.id.switch_comments).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        settle()
        // Only the second grid item, the one opened, now has commentPrivacy 1; the first keeps 0.
        assertEquals(listOf(0, 1), (grid.adapter as MultiTypeAdapter).items.map { (it as FeedItem).commentPrivacy })
    }
}
