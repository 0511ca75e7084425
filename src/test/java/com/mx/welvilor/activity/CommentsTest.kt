/*
 * Drives the comment sheet from the home feed. It finds a feed item by its caption, opens the
 * comment sheet and expands a comment's replies. It then sends a comment, which first asks for a
 * login and then opens an input with an @mention picker. The sheet, the login dialog and the input
 * live in nested fragment managers and are found by tag. The last checks read the request the
 * server received and the sheet's new count.
 */
package com.mx.welvilor.activity

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import com.mx.welvilor.fragment.CommentDialogFragment
import com.mx.welvilor.fragment.CommentListDialogFragment
import com.mx.welvilor.fragment.LoginDialogFragment
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import com.torvitec.login.open.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Comments job: launcher -> MainActivity -> the feed page's comment control opens the server's
 * comments and a comment's replies; sending while logged out asks for login first, then the input
 * suggests @mentions and the sent comment tops the list.
 */
@RunWith(RobolectricTestRunner::class)
class CommentsTest {
    @Test
    fun commentControlListsCommentsAndSendsAfterLogin() = standInServer().use { server ->
        val main = launchMain()
        settle()
        var v: View = find(main.window.decorView, "Sunset dance on the beach #dance")!!
        // Climbs from the caption through its parents to the view that holds this item's comment
        // control; a cast fails if no such view exists.
        while (v.findViewById<View>(R.id.feed_comment) == null) v = v.parent as View
        val control = v.findViewById<View>(R.id.feed_comment)
        control.performClick()
        settle()
        // The comment list is a child of the fragment that owns the control, under the tag
        // comment.
        val list = FragmentManager.findFragment<androidx.fragment.app.Fragment>(control).childFragmentManager
            .findFragmentByTag("comment") as CommentListDialogFragment
        val sheet = list.requireView()
        // Passing texts(sheet) as the message shows what the sheet held when the check fails.
        assertTrue(texts(sheet).toString(), texts(sheet).containsAll(listOf("5 comments", "Kabir Das", "Creator")))
        assertTrue(texts(sheet).any { it.startsWith("Where is this beach?") })

        (find(sheet, "View replies (2)")!!.parent as View).performClick()
        // The click went to the parent of the "View replies (2)" text, because the parent holds
        // the click handler.
        settle()
        assertTrue(texts(sheet).toString(), texts(sheet).containsAll(listOf("Same here", "Goa, I think", "Hide replies")))

        sheet.findViewById<View>(R.id.send_msg_layout).performClick()
        settle()
        // While logged out, the send area opens the login dialog in the comment list's own
        // manager, not the activity's.
        val login = list.childFragmentManager.findFragmentByTag("login") as LoginDialogFragment
        login.requireView().findViewById<View>(R.id.login_google).performClick()
        settle()
        assertTrue(UserManager.isLogin())

        val input = list.childFragmentManager.findFragmentByTag("sendComment") as CommentDialogFragment
        val edit = input.requireView().findViewById<EditText>(R.id.message_input)
        edit.setText("Great view ")
        // The caret goes to the end, so the mention is added after "Great view ".
        edit.setSelection(edit.length())
        // idle moves the main looper's clock forward, so delayed work due within that time runs.
        idle(100)
        input.requireView().findViewById<View>(R.id.mention_btn).performClick()
        idle(500)
        settle()
        var row = find(input.requireView(), "Kabir Das")!!
        // Climbs to the first ancestor with a click listener, which is the mention row.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        // The picked user is inserted as @kabir.das followed by one space.
        assertEquals("Great view @kabir.das ", edit.text.toString())
        input.requireView().findViewById<View>(R.id.send_btn).performClick()
        settle()

        var sent = server.takeRequest(1, TimeUnit.SECONDS)!!
        // Requests are taken in order, waiting up to one second each, until the comment send
        // arrives; earlier requests are dropped.
        while (sent.path != "/v1/comment/send") sent = server.takeRequest(1, TimeUnit.SECONDS)!!
        val body = sent.body.readUtf8()
        // The sent content ends at the mention: the trailing space left in the input is gone.
        assertTrue(body, body.contains("\"content\":\"Great view @kabir.das\"") && body.contains("\"id\":\"2003\""))
        // The count goes from 5 to 6, and the new comment is listed.
        assertTrue(texts(sheet).toString(), texts(sheet).contains("6 comments"))
        assertTrue(texts(sheet).any { it.startsWith("Great view @kabir.das") })
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}
