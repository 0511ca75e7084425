/*
 * The downloads helper grants storage permissions and copies test media into AppDirs.appVideoDir
 * before the launch. Then it goes from MainActivity's download entry to ClassifyListActivity. The
 * part of a name before '-' keeps the names apart, and the part after picks the resource, so
 * "a-clip.mp4" and "b-clip.mp4" are both copies of /media/clip.mp4. The second test opens
 * LocalDetailActivity from a video cell, checks playback, then turns to the other page. There it
 * expects a bitmap and the player to have stopped wanting to play.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.mx.welvilor.module.LocalItem
import com.mx.welvilor.u.AppDirs
import com.mx.welvilor.view.ManagerPlayerView
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Drawer -> My Downloads: titled so, the saved files are listed at once; a cell opens them full screen, a page each. */
@RunWith(RobolectricTestRunner::class)
class MyDownloadsTest {
    /** Launcher -> drawer -> My Downloads with storage permission and [files] (test media by name) saved; gives the screen. */
    private fun downloads(vararg files: String): ClassifyListActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The files are written before the launch so the list shows them on first open.
        files.forEach { File(AppDirs.appVideoDir(), it).outputStream().use { out -> javaClass.getResourceAsStream("/media/${it.substringAfter('-')}")!!.copyTo(out) } }
        val main = launchMain()
        main.findViewById<View>(R.id.download_layout).performClick()
        return Robolectric.buildActivity(ClassifyListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get().also { settle() }
    }

    @Test
    fun theSavedVideosAreListedOnFirstOpen() {
        val screen = downloads("a-clip.mp4", "b-clip.mp4")
        assertEquals("My Downloads", screen.findViewById<Toolbar>(R.id.toolbar).title.toString())
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }

    @Test
    fun aCellOpensItsVideoPlayingAndASwipeShowsTheNextPicture() {
        val screen = downloads("a-clip.mp4", "b-photo.png")
        val grid = screen.findViewById<RecyclerView>(R.id.recycler_view).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        // Positions come from the adapter's own order, because the test does not fix the listing
        // order.
        val paths = (grid.adapter as MultiTypeAdapter).items.map { (it as LocalItem).filePath }
        // With two items the video sits at 0 or 1, so 1 - video is the picture's index.
        val video = paths.indexOfFirst { it.endsWith(".mp4") }
        grid.findViewHolderForAdapterPosition(video)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(LocalDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val pager = detail.findViewById<ViewPager>(R.id.view_pager).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        // Detail pages are found by a tag equal to their position.
        val player = pager.findViewWithTag<View>(video).findViewById<ManagerPlayerView>(R.id.local_player).playerManager!!.exoPlayer
        // The media URI must equal the cell's file path exactly.
        assertEquals(paths[video], player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(player.playWhenReady)

        // For example, a video at 0 turns the pager to page 1, the picture.
        pager.currentItem = 1 - video
        settle()
        assertTrue(pager.findViewWithTag<View>(1 - video).findViewById<ImageView>(R.id.local_image).drawable is BitmapDrawable)
        assertFalse(player.playWhenReady)
    }
}
