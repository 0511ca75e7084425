/*
 * Drives the comment sheet inside a Robolectric host activity and reads its state back through its
 * views and the server's recorded requests. The first test answers the list call from its own
 * dispatcher, so paging can be checked by URL. The second test uses the standInServer() data and
 * checks, in order, a login-gated like, the long-press menus on someone else's video and on one's
 * own, a delete, and a reply. Each test first points the app at its server, then opens the sheet
 * with open(), then waits with settle() before reading any view.
 */
package com.mx.welvilor.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.activity.settle
import com.mx.welvilor.activity.texts
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The comment sheet's rules: paging by the server's cursor, who may delete, what a delete or reply does to the count. */
@RunWith(RobolectricTestRunner::class)
class CommentListRulesTest {
    /**
     * JUnit builds a new test-class instance for every test, so each test gets its own freshly
     * set-up activity and fragment manager.
     */
    private val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * The publisher id decides whose video the sheet shows: the second test treats "10001" as the
     * signed-in user's own video and "2001" as someone else's. settle() lets the sheet's first
     * list request and its binding finish before the caller reads views.
     */
    private fun open(publisherId: String): CommentListDialogFragment {
        val item = FeedItem().apply { id = "v1"; publisher = PublisherBean(publisherId, "Owner", null) }
        val sheet = CommentListDialogFragment.newInstance(item, 1)
        sheet.show(host.supportFragmentManager, "comment")
        settle()
        return sheet
    }

    /**
     * Returns the first TextView in the tree whose text starts with the prefix. first throws
     * NoSuchElementException when no row matches, so a missing comment fails the test at the
     * lookup.
     */
    private fun row(sheet: View, start: String): TextView = all(sheet).filterIsInstance<TextView>().first { it.text.startsWith(start) }

    /**
     * Flattens the view tree depth-first, with each parent ahead of its children, so the search in
     * row() sees every descendant.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /**
     * Runs 50 ms of main-looper time so the long-press popup is shown, then reads the newest popup
     * window. Its content must be a RecyclerView of TextView rows; the labels come back in row
     * order.
     */
    private fun menu(): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val rows = popup.contentView as RecyclerView
        return (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun pagesFollowTheCursorUntilTheLastPage() {
        val server = MockWebServer()
        // A first request with an empty or absent next gets two comments and the cursor "p2". Any
        // later request gets the third comment with an empty next, which marks the last page. Both
        // pages report a total of 3.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val next = request.requestUrl!!.queryParameter("next")
                val body = if (next.isNullOrEmpty())
                    "{\"total\":3,\"next\":\"p2\",\"comments\":[{\"id\":\"a\",\"content\":\"first\",\"publisher\":{\"id\":\"1\"}},{\"id\":\"b\",\"content\":\"second\",\"publisher\":{\"id\":\"1\"}}]}"
                else "{\"total\":3,\"next\":\"\",\"comments\":[{\"id\":\"c\",\"content\":\"third\",\"publisher\":{\"id\":\"1\"}}]}"
                return MockResponse().setBody(body)
            }
        }
        server.start()
        // The base URL must be set before the sheet opens, because the sheet's first request goes
        // out as soon as it is shown.
        ApiUrls.baseUrl = server.url("/").toString()
        try {
            val sheet = open("2001").requireView()
            settle()
            // Two comments from the first page plus one from the second give 3 rows, so the sheet
            // must have fetched the second page without any scrolling.
            assertEquals(3, sheet.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
            // The first call sends an empty next. The second sends back the "p2" cursor it was
            // given. Both ask for 15 comments.
            assertEquals("/v1/comment/list?vid=v1&next=&size=15", server.takeRequest().path)
            assertEquals("/v1/comment/list?vid=v1&next=p2&size=15", server.takeRequest().path)
            // No third request arrives within 300 ms, so the empty next on the second page ends
            // the paging.
            assertEquals(null, server.takeRequest(300, TimeUnit.MILLISECONDS))
            // The header shows the server's total, not a count of the rows loaded so far.
            assertTrue(texts(sheet).contains("3 comments"))
        } finally {
            // Shutting down in finally frees the server even when an assertion fails.
            server.shutdown()
        }
    }

    /**
     * use closes the server when the block ends, whether it passes or fails.
     */
    @Test
    fun deleteIsTheAuthorsOrTheVideoOwnersAndTakesTheRepliesAlong() = standInServer().use { server ->
        // Logged out, a like asks for login first, then goes through.
        val others = open("2001")
        // Clicking the first row's like area while signed out opens the dialog tagged "login"
        // instead of sending the like.
        val view = others.requireView()
        view.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).findViewById<View>(R.id.like_layout).performClick()
        settle()
        (others.childFragmentManager.findFragmentByTag("login") as LoginDialogFragment).requireView()
            .findViewById<View>(R.id.login_google).performClick()
        settle()
        // The like is sent only after the Google login completes, and the updated count "4" then
        // shows in the sheet. Printing the texts in the message makes a failure show what was on
        // screen.
        assertTrue(texts(view).toString(), texts(view).contains("4"))

        // On someone else's video, a comment by another user offers only Copy. The signed-in
        // user's own comment also offers Delete.
        row(view, "Love this sunset!").performLongClick()
        assertEquals(listOf("Copy"), menu())
        row(view, "Where is this beach?").performLongClick()
        assertEquals(listOf("Copy", "Delete"), menu())
        // The sheet is dismissed so the next open() builds a new one for the other publisher.
        others.dismiss()
        settle()

        // On one's own video every comment may be deleted; a comment goes with its two replies.
        val own = open("10001")
        val sheet = own.requireView()
        row(sheet, "Love this sunset!").performLongClick()
        assertEquals(listOf("Copy", "Delete"), menu())
        (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as RecyclerView).getChildAt(1).performClick()
        settle()
        // Deleting one comment takes its two replies with it, so the count drops to 2.
        assertTrue(texts(sheet).toString(), texts(sheet).contains("2 comments"))
        assertTrue(texts(sheet).none { it.startsWith("Love this sunset!") })

        // A tap on a comment answers it: the reply goes under it and counts.
        row(sheet, "Where is this beach?").performClick()
        settle()
        val input = own.childFragmentManager.findFragmentByTag("sendComment") as CommentDialogFragment
        input.requireView().findViewById<EditText>(R.id.message_input).setText("Goa")
        // 100 ms of main-looper time lets the work posted by the text change run before send is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        input.requireView().findViewById<View>(R.id.send_btn).performClick()
        settle()
        // The reply "Goa" appears in the list, and the count goes back up to 3.
        assertTrue(texts(sheet).toString(), texts(sheet).containsAll(listOf("Goa", "3 comments")))
        // Drains the recorded requests until takeRequest returns null after a 100 ms wait, which
        // ends generateSequence. Each POST is rendered as its path plus its JSON keys sorted by
        // name, so the check does not depend on the order keys were written.
        val posted = generateSequence { server.takeRequest(100, TimeUnit.MILLISECONDS) }.filter { it.method == "POST" }
            .map { r -> JSONObject(r.body.readUtf8()).let { o -> r.path + o.keys().asSequence().sorted().map { "$it=" + o.get(it) }.toList() } }.toList()
        // Exactly four POSTs, in this order. The like and the delete both target c1, the first
        // row. The reply targets c2 and carries an empty specificList.
        assertEquals(listOf(
            "/v1/user/login[type=google]",
            "/v1/comment/like[change=1, cid=c1, vid=v1]",
            "/v1/comment/delete[cid=c1, vid=v1]",
            "/v1/comment/reply[cid=c2, content=Goa, specificList=[], vid=v1]"), posted)
    }
}
