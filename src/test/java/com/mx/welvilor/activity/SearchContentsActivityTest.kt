/*
 * Tests the search screen: typing shows suggestions, a search shows results whose like, follow,
 * comment, share and item taps work, and the history keeps at most ten distinct recent searches.
 * open() builds the screen from an explicit intent; search() types the words and fires the
 * keyboard's search action. next() skips unrelated requests, so each assertion sees only the call
 * under test.
 */
package com.mx.welvilor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.mx.welvilor.binder.FeedBinder
import com.mx.welvilor.fragment.SearchResultFragment
import com.mx.welvilor.signIn
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Search job (started directly: nothing in this copy opens it), and its history rule. */
@RunWith(RobolectricTestRunner::class)
class SearchContentsActivityTest {
    private fun open() = Robolectric.buildActivity(SearchContentsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SearchContentsActivity::class.java)).setup().get()

    private fun search(screen: SearchContentsActivity, words: String) {
        val input = screen.findViewById<EditText>(R.id.edit_input)
        input.setText(words)
        // Calling onEditorAction with IME_ACTION_SEARCH triggers the same handling as pressing the
        // keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle()
    }

    /** The next request whose path starts with [prefix] (posters and streams load meanwhile). */
    private fun next(server: okhttp3.mockwebserver.MockWebServer, prefix: String) =
        generateSequence { server.takeRequest(1, TimeUnit.SECONDS) }.first { it.path!!.startsWith(prefix) }

    /**
     * 5000 px tall, so every row of these short lists is bound at once.
     */
    private fun laidOut(list: RecyclerView) = list.apply { measure(1080, 5000); layout(0, 0, 1080, 5000) }

    @Test
    fun suggestsAsYouTypeAndActsOnTheResults() = standInServer().use { server ->
        signIn()
        val screen = open()
        screen.findViewById<EditText>(R.id.edit_input).setText("dan")
        // Advances the main looper's clock by 400 ms so tasks posted with a delay up to that have
        // run before the suggest request is looked for.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        settle()
        assertNotNull(next(server, "/v1/search/suggest?name=dan"))
        assertEquals(listOf("dance", "dance challenge", "dance crew"), texts(laidOut(screen.findViewById(R.id.recycler_view))))

        search(screen, "dance")
        val result = screen.supportFragmentManager.findFragmentById(R.id.container) as SearchResultFragment
        val list = laidOut(result.childFragmentManager.fragments[0].requireView().findViewById(R.id.recycler_view))
        assertTrue(texts(list).containsAll(listOf("Ravi Kumar", "Dance Crew", "Sunset dance on the beach #dance", "Rooftop #dance at night")))

        // Position 3 is cast to FeedBinder.ViewHolder, so the cast fails if the order of result
        // rows changes.
        val video = list.findViewHolderForAdapterPosition(3) as FeedBinder.ViewHolder
        video.like.performClick()
        settle()
        val like = JSONObject(next(server, "/v1/video/count").body.readUtf8())
        assertEquals("v1", like.getString("id"))
        // The like post carries the video's id and a change of 1.
        assertEquals(1, like.getInt("change"))
        assertTrue(video.item!!.liked)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.sp_follow).performClick()
        settle()
        assertNotNull(next(server, "/v1/follow/update"))
        // Laying out again rebinds the row, so the follow button's text shows the new state.
        laidOut(list)
        assertEquals(screen.getString(R.string.contact_following),
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.sp_follow).text.toString())

        val page = result.childFragmentManager.fragments[0]
        video.comment.performClick()
        video.share.performClick()
        settle()
        // Comment and share show dialogs tagged comment and actionDialog in the result page's
        // child manager.
        assertNotNull(page.childFragmentManager.findFragmentByTag("comment"))
        assertNotNull(page.childFragmentManager.findFragmentByTag("actionDialog"))
        video.itemView.performClick()
        assertEquals(DetailActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(PublisherActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // Selecting page 1 switches to the second tab, whose grid is then laid out and checked.
        result.requireView().findViewById<ViewPager>(R.id.search_pager).currentItem = 1
        settle()
        val grid = laidOut(result.childFragmentManager.fragments[1].requireView().findViewById(R.id.recycler_view))
        assertEquals(2, grid.adapter!!.itemCount)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(DetailActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun historyKeepsTheTenLatestSearchesMostRecentFirst() = standInServer().use {
        val screen = open()
        (listOf("") + (1..11).map { "key$it" } + listOf("key5", "key5")).forEach { SearchContentsActivity.performSearch(screen, it) }
        val expected = listOf("key5", "key11", "key10", "key9", "key8", "key7", "key6", "key4", "key3", "key2")
        assertEquals(expected, screen.searchHistory)

        // A second screen shows the same list, so the history outlives the activity.
        val again = open()
        assertEquals(expected, texts(laidOut(again.findViewById(R.id.recycler_view))))
        again.findViewById<View>(R.id.tv_clear_history).performClick()
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("search_history_preferences", Context.MODE_PRIVATE)
        // Clearing removes the stored key instead of writing an empty value, so it reads back as
        // null.
        assertEquals(null, prefs.getString("search_history", null))
    }
}
