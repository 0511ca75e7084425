/*
 * Checks the hashtag, effect and sound pages under Robolectric against a local server. It covers
 * what their headers and grids show, which requests they make, and where favourite, share, join
 * and use-sound lead. Each test runs inside a server scope. paths drains the requests received so
 * far; the 100 ms wait returns null when none is left, which ends the sequence. The last test
 * swaps the server's dispatcher to shape the hashtag feed's paging.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Spanned
import app.core.video.kit.media.effect.bgm.BgmManager
import com.mx.quavefen.shortv.videorecord.TCVideoRecordActivity
import com.mx.welvilor.module.EffectBean
import java.io.File
import org.robolectric.RuntimeEnvironment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.app.main.view.span.SpecificClickSpan
import com.mx.welvilor.signIn
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.mx.welvilor.fragment.LoginDialogFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.FeedItem
import me.drakeet.multitype.MultiTypeAdapter
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/** Hashtag, effect and sound pages job: header and videos from the server, favourites, share, "use". */
@RunWith(RobolectricTestRunner::class)
class ContentPagesTest {
    /** The requests the server has had, by path without the query. */
    private fun paths(server: okhttp3.mockwebserver.MockWebServer): List<String> =
        generateSequence { server.takeRequest(100, TimeUnit.MILLISECONDS) }.map { it.path!!.substringBefore('?') }.toList()

    @Test
    fun feedHashtagOpensItsPageWhoseFavouriteAndShareWork() = standInServer().use { server ->
        signIn()
        // The user signs in before the main screen starts, so the hashtag page asks for favourite
        // status. The signed-out test below does not.
        val main = launchMain()
        settle()
        val tagged = find(main.window.decorView, "Sunset dance on the beach #dance") as TextView
        (tagged.text as Spanned).getSpans(0, tagged.text.length, SpecificClickSpan::class.java).single().onClick(tagged)
        // The caption's single click span is fired directly. The page is built from the intent it
        // started, which carries the tag without its #.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals("dance", opened.getStringExtra("hashtag"))
        val page = Robolectric.buildActivity(HashtagActivity::class.java, opened).setup().get()
        settle()
        assertEquals("#dance", page.findViewById<TextView>(R.id.hashtag_name_tv).text.toString())
        assertEquals("1.2K views", page.findViewById<TextView>(R.id.hashtag_view_count_tv).text.toString())
        // Measuring and laying out the grid makes it bind its rows, which the tap on row 1 further
        // down needs.
        val grid = page.findViewById<RecyclerView>(R.id.list).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        assertEquals(2, grid.adapter!!.itemCount)
        // The check uses containsAll, not equality, because other requests also reach the server.
        assertTrue(paths(server).containsAll(listOf("/v1/hashtag/detail", "/v1/hashtag/feed", "/v1/favourite/status")))
        assertTrue(page.isFavourite)

        page.findViewById<View>(R.id.tv_favourites).performClick()
        settle()
        // The feed's player may still be fetching its clip.
        val remove = generateSequence { server.takeRequest(1, TimeUnit.SECONDS) }.first { !it.path!!.startsWith("/video/") }
        assertEquals("/v1/favourite/remove", remove.path)
        val body = JSONObject(remove.body.readUtf8())
        assertEquals("dance", body.getString("id"))
        // The remove request names the tag as id with typ 3, and the page then shows it as not a
        // favourite.
        assertEquals(3, body.getInt("typ"))
        assertTrue(!page.isFavourite)

        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(DetailActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        page.findViewById<View>(R.id.share_iv).performClick()
        settle()
        // Share opens the dialog tagged actionDialog.
        assertTrue(page.supportFragmentManager.findFragmentByTag("actionDialog") != null)
    }

    @Test
    fun favouriteStatusIsAskedOnlyWhenSignedInAndTheToggleWaitsForLogin() = standInServer().use { server ->
        val intent = Intent(RuntimeEnvironment.getApplication(), HashtagActivity::class.java).putExtra("hashtag", "dance")
        // With no signIn, the page makes no favourite request. The toggle only opens the login
        // dialog and leaves the state off.
        val page = Robolectric.buildActivity(HashtagActivity::class.java, intent).setup().get()
        settle()
        page.findViewById<View>(R.id.tv_favourites).performClick()
        settle()
        assertTrue(page.supportFragmentManager.findFragmentByTag("login") is LoginDialogFragment)
        assertFalse(paths(server).any { it.startsWith("/v1/favourite/") })
        assertFalse(page.isFavourite)
    }

    @Test
    fun effectPageDownloadsTheEffectThenOpensTheRecorder() = standInServer().use {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val intent = Intent(RuntimeEnvironment.getApplication(), EffectActivity::class.java).putExtra("effect", EffectBean().apply { id = "e1" })
        val page = Robolectric.buildActivity(EffectActivity::class.java, intent).setup().get()
        settle()
        assertEquals("Sparkle", page.findViewById<TextView>(R.id.hashtag_name_tv).text.toString())
        assertEquals("560 videos", page.findViewById<TextView>(R.id.hashtag_view_count_tv).text.toString())
        assertEquals(1, page.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)

        // Join downloads the effect, then opens the recorder with the effect's id and the saved
        // file's path. The saved bytes must equal sparkle.zip in the server's data folder.
        page.findViewById<View>(R.id.join_tv).performClick()
        settle()
        val recorder = shadowOf(page).nextStartedActivity
        assertEquals(TCVideoRecordActivity::class.java.name, recorder.component!!.className)
        assertEquals("e1", recorder.getStringExtra("effect_id"))
        assertTrue(File(recorder.getStringExtra("effect_path")!!).readBytes().contentEquals(File("stubs/server/data/effect/sparkle.zip").readBytes()))
    }

    @Test
    fun soundPagePlaysItsPreviewAndUseSoundOpensTheRecorder() = standInServer().use {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val starter = Robolectric.buildActivity(Activity::class.java).setup().get()
        // startWithId is called on a plain activity only to get the intent it starts, and that
        // intent builds the sound page.
        MusicActivity.startWithId(starter, "a1", null)
        val page = Robolectric.buildActivity(MusicActivity::class.java, shadowOf(starter).nextStartedActivity).setup().get()
        settle()
        assertEquals("Morning Raga", page.findViewById<TextView>(R.id.music_name_tv).text.toString())
        assertEquals("2 videos", page.findViewById<TextView>(R.id.music_video_count_tv).text.toString())

        // Play starts the preview player, and using the sound later stops it.
        page.findViewById<View>(R.id.play_iv).performClick()
        assertTrue(page.player!!.isPlaying())
        page.findViewById<View>(R.id.rl_shoot).performClick()
        repeat(3) { settle() }
        val recorder = shadowOf(page).nextStartedActivity
        assertEquals(TCVideoRecordActivity::class.java.name, recorder.component!!.className)
        // The recorder gets fromType 26, and BgmManager holds sound a1 with a file on disk.
        assertEquals(26, recorder.getIntExtra("fromType", 0))
        assertEquals("a1", BgmManager.Holder.INSTANCE.bgmInfo.id)
        assertTrue(File(BgmManager.Holder.INSTANCE.bgmInfo.path).isFile)
        assertTrue(!page.player!!.isPlaying())
    }

    @Test
    fun aLastHashtagPageWithoutVideosKeepsTheGrid() = standInServer().use { server ->
        val files = server.dispatcher
        var lastPageAsked = false
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // The request for the second page, with next=p2, gets only an empty next. It adds
                // nothing and ends the paging.
                request.path!!.startsWith("/v1/hashtag/feed?") && request.path!!.contains("next=p2") -> MockResponse().setBody("{\"next\": \"\"}").also { lastPageAsked = true }
                // The first feed page comes from the file with its empty next rewritten to p2, so
                // the grid has a page to load. The replace needs the exact text "next": "" in the
                // file, or lastPageAsked stays false.
                request.path!!.startsWith("/v1/hashtag/feed?") -> files.dispatch(request).let { it.setBody(it.getBody()!!.readUtf8().replaceFirst("\"next\": \"\"", "\"next\": \"p2\"")) }
                else -> files.dispatch(request)
            }
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), HashtagActivity::class.java).putExtra("hashtag", "dance")
        val page = Robolectric.buildActivity(HashtagActivity::class.java, intent).setup().get()
        settle()
        val grid = page.findViewById<MxRecyclerView>(R.id.list)
        grid.loadMore() // scrolled to the end
        repeat(3) { settle() }
        assertTrue(lastPageAsked)
        // After the empty last page, the grid still holds the first page's two videos.
        assertEquals(listOf("v1", "v4"), (grid.adapter as MultiTypeAdapter).items.filterIsInstance<FeedItem>().map { it.id })
    }
}
