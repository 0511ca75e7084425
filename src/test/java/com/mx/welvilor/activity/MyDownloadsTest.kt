package com.mx.welvilor.activity

import android.Manifest
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.u.AppDirs
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Drawer -> My Downloads: the saved files are listed at once. */
@RunWith(RobolectricTestRunner::class)
class MyDownloadsTest {
    /** Launcher -> drawer -> My Downloads with storage permission and [files] (test media by name) saved; gives the screen. */
    private fun downloads(vararg files: String): ClassifyListActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        files.forEach { File(AppDirs.appVideoDir(), it).outputStream().use { out -> javaClass.getResourceAsStream("/media/${it.substringAfter('-')}")!!.copyTo(out) } }
        val main = launchMain()
        main.findViewById<View>(R.id.download_layout).performClick()
        return Robolectric.buildActivity(ClassifyListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get().also { settle() }
    }

    @Test
    fun theSavedVideosAreListedOnFirstOpen() {
        val grid = downloads("a-clip.mp4", "b-clip.mp4").findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, grid.adapter!!.itemCount)
    }
}
