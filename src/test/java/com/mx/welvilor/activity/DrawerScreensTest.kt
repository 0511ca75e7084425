/*
 * Drives the status saver and two more drawer screens under Robolectric, starting each from a bare
 * host activity and rebuilding the next screen from the intent recorded as started. The status
 * saver test is one ordered chain: it writes two status files with set timestamps, opens the
 * screen, answers the storage request, runs the compare service by reflection, then taps downloads
 * in the grid and in the detail pager. It checks the bytes copied into the AppDirs video folder.
 * Each step depends on the grid and folder state left by the one before.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.app.job.JobScheduler
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.mx.welvilor.action.runDownloadPage
import com.mx.welvilor.service.CompareCopiedItemsService
import com.mx.welvilor.u.AppDirs
import com.next.innovation.takatak.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Each drawer screen opens from its start() and shows its layout; the status saver saves the status tapped, in its cell or its detail. */
@RunWith(RobolectricTestRunner::class)
class DrawerScreensTest {
    /**
     * Shared launcher for the start() calls; its shadow records started intents in order, so each
     * one is read back with nextStartedActivity right after the call that started it.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun statusSaverOpensAndAsksForStorage() {
        val app = RuntimeEnvironment.getApplication()
        // The status saver is opened with a package named com.whatsapp installed in the shadow
        // package manager.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        // Two statuses whose folder order is oldest first; the grid shows the newest first.
        val statuses = AppDirs.whatsAppDir().apply { mkdirs() }
        File(statuses, "a.mp4").writeText("a")
        File(statuses, "b.mp4").writeText("b")
        // listFiles gives no promised order, so timestamps go by array slot: scanned[1] is newer
        // (2,000,000 ms against 1,000,000) and is expected at grid position 0, while scanned[0] is
        // at position 1.
        val scanned = statuses.listFiles()!!
        scanned[0].setLastModified(1_000_000)
        scanned[1].setLastModified(2_000_000)
        StatusSaverActivity.start(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(StatusSaverActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(StatusSaverActivity::class.java, intent).setup().get()
        assertNotNull(screen.findViewById<RecyclerView>(R.id.recycler_view).adapter)
        // Without the permission the screen asks with request code 1, the same code later passed
        // to onRequestPermissionsResult.
        assertEquals(1, shadowOf(screen).lastRequestedPermission.requestCode)
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).lastRequestedPermission.requestedPermissions[0])

        // Granted: the scans queue the compare job, run here as the system would; the first cell's download saves it.
        shadowOf(app).grantPermissions(*StatusSaverActivity.STORAGE_PERMISSIONS)
        screen.onRequestPermissionsResult(1, StatusSaverActivity.STORAGE_PERMISSIONS, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // Polls up to 200 times at 25 ms, about five seconds at most, for job 10001 to be pending;
        // the loop itself never fails, so a job that never appears shows only in later assertions.
        repeat(200) { if (app.getSystemService(JobScheduler::class.java).getPendingJob(10001) == null) Thread.sleep(25) }
        val service = Robolectric.buildService(CompareCopiedItemsService::class.java).create().get()
        // onHandleWork is not public, so it is called by reflection with an empty Intent instead
        // of waiting for the scheduler to run the work.
        CompareCopiedItemsService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service, Intent())
        settle()
        // No frames are drawn, so the grid is measured and laid out by hand at 1080x1920 before
        // any view holder can be found.
        val grid = screen.findViewById<RecyclerView>(R.id.recycler_view).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.local_download_iv).performClick()
        runDownloadPage(screen)
        // single() fails unless exactly one file is in the app video folder, so this also checks
        // that one tap saved one copy of the newer status.
        assertArrayEquals(scanned[1].readBytes(), AppDirs.appVideoDir().listFiles()!!.single().readBytes())

        // The second status's detail: its download saves it and marks its cell; its GIF opens the GIF editor on it.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(LocalDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // The pager page is looked up by the tag 1, matching grid position 1, the cell that was
        // tapped.
        val page = detail.findViewById<ViewPager>(R.id.view_pager).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }.findViewWithTag<View>(1)
        page.findViewById<View>(R.id.local_download).performClick()
        runDownloadPage(detail)
        // A save from the detail is named MXTakaTak_status_ followed by the source file's name.
        assertArrayEquals(scanned[0].readBytes(), File(AppDirs.appVideoDir(), "MXTakaTak_status_" + scanned[0].name).readBytes())
        // Laid out again so the cell rebinds and reflects the save made in the detail screen.
        grid.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.local_download_iv).visibility)
        page.findViewById<View>(R.id.local_gif).performClick()
        val gif = shadowOf(detail).nextStartedActivity
        // One list compares the target class, the data path and the from_type extra (7, with 0 if
        // missing) in a single assertion.
        assertEquals(listOf(VideoClipGifActivity::class.java.name, scanned[0].path, 7), listOf(gif.component!!.className, gif.data!!.path, gif.getIntExtra("from_type", 0)))
    }

    @Test
    fun insAnalysisAndDownloadsOpen() {
        // InsAnalysisActivity only has to get through setup(); ClassifyListActivity, opened with
        // 2, must attach an adapter to its pager.
        InsAnalysisActivity.start(host)
        Robolectric.buildActivity(InsAnalysisActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        ClassifyListActivity.start(host, 2)
        val screen = Robolectric.buildActivity(ClassifyListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertNotNull(screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).adapter)
    }
}
