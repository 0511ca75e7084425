/*
 * Launches MainActivity against a server from standInServer() and checks the home tab. The feed's
 * text must appear, the pager starts on page 1 and moves to 0 when Following is tapped, and the
 * tools button starts opening the drawer. The language test first rewrites the stored config and
 * wraps the server's dispatcher to pad the feed to ten videos. It then moves the vertical pager to
 * the tenth video to raise the content language dialog, and checks the saved languages and topics.
 */
package com.mx.welvilor.activity

import com.mx.welvilor.standInServer
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.mx.welvilor.fcm.FcmHelper
import com.mx.welvilor.fragment.SettingsFragment
import com.mx.welvilor.utils.PreferenceUtils
import com.mx.welvilor.view.VerticalViewPager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner

/** Home tab job: launcher -> MainActivity; the feed pager shows the server's feeds, For You / Following switch, tools opens the drawer. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    @Test
    fun homeTabShowsTheServersFeedAndToolsOpenTheDrawer() {
        val server = standInServer()
        val main = launchMain()
        settle()
        val root = main.window.decorView
        assertTrue(texts(root).toString(), texts(root).any { it.contains("Sunset dance on the beach") })

        val pager = main.findViewById<View>(R.id.home_container).findViewById<ViewPager>(R.id.view_pager)
        // The home pager opens on page 1, For You; tapping Following moves it to page 0.
        assertEquals(1, pager.currentItem)
        find(root, "Following")!!.performClick()
        settle()
        assertEquals(0, pager.currentItem)
        // The Following feed's text may be in any laid-out page child, so every child is searched;
        // the failure message shows the first two children's texts.
        assertTrue(texts(pager.getChildAt(0)).toString() + texts(pager.getChildAt(1)),
            (0 until pager.childCount).any { i -> texts(pager.getChildAt(i)).any { it.contains("Morning yoga routine") } })

        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        var sliding = false
        // The listener records whether the drawer ever entered STATE_SETTLING, since without
        // frames it may never finish opening.
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) {
                sliding = sliding || newState == DrawerLayout.STATE_SETTLING
            }
        })
        main.findViewById<View>(R.id.tools_iv).performClick()
        settle()
        // No frames are drawn here, so the drawer stays settling or is already open.
        assertTrue(sliding || drawer.isDrawerVisible(GravityCompat.START))
        server.shutdown()
    }

    /** With the config's language popup on, the tenth video asks for the content languages: Hindi and English are kept as "hi;en", their topics alone stay subscribed, and the popup does not come back. */
    @Test
    fun theLanguagePopupKeepsThePickedLanguages() = standInServer().use { server ->
        val app = RuntimeEnvironment.getApplication()
        // The config goes into the shared preferences before MainActivity starts, so it is in
        // place at launch.
        app.getSharedPreferences("config", 0).edit().putString("config", """{"langOptions":1,"abGroup":[{"id":"contentLanguage","strategy":"b"}]}""").commit()
        val data = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val answer = data.dispatch(request)
                if (request.requestUrl!!.encodedPath != "/v1/feed/list") return answer
                // Ten videos: the stand-in's three, then copies of them under new ids.
                val feed = JSONObject(answer.getBody()!!.readUtf8())
                val items = feed.getJSONArray("feeds")
                // For i from 3 to 9 it copies item i % 3 under id v(i+1): i = 4 copies the second
                // item as v5, giving v4 to v10 after the first three.
                for (i in 3 until 10) items.put(JSONObject(items.getJSONObject(i % 3).toString()).put("id", "v${i + 1}"))
                return answer.setBody(feed.toString())
            }
        }
        val main = launchMain()
        settle()
        // Walks up from a caption's view until it reaches the VerticalViewPager that holds the
        // feed pages.
        var pager = find(main.window.decorView, "Sunset dance on the beach #dance")!!.parent as View
        while (pager !is VerticalViewPager) pager = pager.parent as View
        fun popup(fm: FragmentManager): DialogFragment? =
            fm.fragments.firstNotNullOfOrNull { if (it.tag == "content_language") it as DialogFragment else popup(it.childFragmentManager) }
        // Index 9 is the tenth video, the one that raises the popup.
        pager.currentItem = 9
        settle()
        val dialog = popup(main.supportFragmentManager)!!.dialog as AlertDialog
        // Picking list items 0 and 9 and confirming is expected to store hi;en.
        dialog.listView.performItemClick(null, 0, 0)
        dialog.listView.performItemClick(null, 9, 9)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals("hi;en", PreferenceUtils.getString(app, "languages"))
        assertEquals(setOf("hi", "en"), FcmHelper.getInstance().topics.filter { it in SettingsFragment.getTopics() }.toSet())
        // Moving to the ninth video and back to the tenth must not bring the popup back.
        pager.currentItem = 8
        settle()
        pager.currentItem = 9
        settle()
        assertEquals(null, popup(main.supportFragmentManager))
    }
}
