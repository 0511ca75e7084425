/*
 * Starts MessageMergeMoreActivity and GameCentreActivity directly, each against standInServer, and
 * checks the request sent, the rows shown and what a row tap starts. Both tests measure and lay
 * out the RecyclerView by hand because Robolectric draws no frames. Without that step the list has
 * no child views to read or click.
 */
package com.mx.welvilor.activity

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.h5.H5PageActivity
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The list screens nothing in this copy opens, started directly: merged messages and the game centre. */
@RunWith(RobolectricTestRunner::class)
class ListScreensTest {
    /**
     * The raw ints act as MeasureSpecs with mode UNSPECIFIED. layout then gives the list a
     * 1080x1920 box, so its rows get created.
     */
    private fun laidOut(list: RecyclerView) = list.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }

    @Test
    fun mergedMessageListsTheUsersBehindIt() = standInServer().use { server ->
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // start builds the intent from the message id and event type, and the host only records
        // it.
        MessageMergeMoreActivity.start(host, "m77", "17003")
        val screen = Robolectric.buildActivity(MessageMergeMoreActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        settle()
        // takeRequest waits up to one second and gives null on timeout, which the !! turns into a
        // failure. The first recorded request must be the merge list.
        val path = server.takeRequest(1, TimeUnit.SECONDS)!!.path!!
        // The path is the failure message, so a mismatch shows the request actually sent.
        assertTrue(path, path.startsWith("/v1/message/merge_list?") && "msgid=m77" in path && "event_type=17003" in path)
        assertEquals("New followers", screen.findViewById<Toolbar>(R.id.tool_bar).title)
        val list = laidOut(screen.findViewById(R.id.recycler_view))
        assertTrue(texts(list).containsAll(listOf("Anita Rao", "Kabir Singh")))
        // After a layout from the top, child 0 is adapter position 0.
        list.getChildAt(0).performClick()
        assertEquals(PublisherActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun gameCentreOpensAGame() = standInServer().use {
        val screen = Robolectric.buildActivity(GameCentreActivity::class.java).setup().get()
        settle()
        val list = laidOut(screen.findViewById(R.id.recycler_view))
        assertTrue(texts(list).containsAll(listOf("Fruit Slice", "Ludo Star", "Word Hunt")))
        // Child 1 is the second row, which must start H5PageActivity with that game's page as the
        // intent data.
        list.getChildAt(1).performClick()
        val next: Intent = shadowOf(screen).nextStartedActivity
        assertEquals(H5PageActivity::class.java.name, next.component!!.className)
        assertEquals("https://games.example/ludo/", next.dataString)
    }
}
