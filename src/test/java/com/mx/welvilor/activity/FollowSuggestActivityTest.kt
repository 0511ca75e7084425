/*
 * Tests FollowSuggestActivity opened straight from an intent with cardId and cardName. It must
 * request suggestions, title the toolbar with the card name, list the creators, post a follow and
 * open the publisher from an avatar. A second test queues two MockWebServer pages to check paging,
 * where a later page with no creators key keeps the rows already shown.
 */
package com.mx.welvilor.activity

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.model.SuggestContactBean
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Follow suggestions job (started directly): the card's users are listed; follow posts, the avatar opens the publisher. */
@RunWith(RobolectricTestRunner::class)
class FollowSuggestActivityTest {
    @Test
    fun cardListFollowsAndOpensPublisher() = standInServer().use { server ->
        val intent = Intent(RuntimeEnvironment.getApplication(), FollowSuggestActivity::class.java)
            .putExtra("cardId", "c9").putExtra("cardName", "Creators to follow")
        val screen = Robolectric.buildActivity(FollowSuggestActivity::class.java, intent).setup().get()
        settle()
        // The first request must be the suggest call with a query string; startsWith ignores the
        // parameters.
        assertTrue(server.takeRequest(1, TimeUnit.SECONDS)!!.path!!.startsWith("/v1/follow/suggest?"))
        assertEquals("Creators to follow", screen.findViewById<Toolbar>(R.id.toolbar).title)
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        assertTrue(texts(list).containsAll(listOf("Chef Meena", "Popular in food", "Dance Crew")))

        // Rows are read by child index, so child 0 is the first row after the hand layout.
        val row = list.getChildAt(0)
        row.findViewById<TextView>(R.id.tv_follow).performClick()
        settle()
        assertEquals("/v1/follow/update", server.takeRequest(1, TimeUnit.SECONDS)!!.path)
        // Laid out again so the row rebinds and shows the following label.
        list.layout(0, 0, 1080, 1920)
        assertEquals(screen.getString(R.string.contact_following), list.getChildAt(0).findViewById<TextView>(R.id.tv_follow).text.toString())

        list.getChildAt(1).findViewById<android.view.View>(R.id.iv_avatar).performClick()
        assertEquals(PublisherActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun aLaterPageWithoutCreatorsKeepsTheListedRows() = MockWebServer().use { server ->
        server.enqueue(MockResponse().setBody("""{"next":"p2","creators":[{"id":"u601","name":"Chef Meena","is_follow":0}]}"""))
        server.enqueue(MockResponse().setBody("""{"next":""}"""))
        ApiUrls.baseUrl = server.url("/").toString()
        val intent = Intent(RuntimeEnvironment.getApplication(), FollowSuggestActivity::class.java).putExtra("cardId", "c9")
        val screen = Robolectric.buildActivity(FollowSuggestActivity::class.java, intent).setup().get()
        settle()
        val list = screen.findViewById<MxRecyclerView>(R.id.recycler_view)
        // loadMore() asks for the second page directly instead of scrolling.
        list.loadMore()
        settle()
        // Exactly two requests: the first page and the one loadMore made.
        assertEquals(2, server.requestCount)
        // Only SuggestContactBean items are counted; one means page two neither added nor removed
        // creators.
        assertEquals(1, (list.adapter as MultiTypeAdapter).items.filterIsInstance<SuggestContactBean>().size)
    }
}
