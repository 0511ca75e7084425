package com.mx.welvilor.activity

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each drawer screen opens from its start() and shows its layout. */
@RunWith(RobolectricTestRunner::class)
class DrawerScreensTest {
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun statusSaverOpensAndAsksForStorage() {
        StatusSaverActivity.start(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(StatusSaverActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(StatusSaverActivity::class.java, intent).setup().get()
        assertNotNull(screen.findViewById<RecyclerView>(R.id.recycler_view).adapter)
        assertEquals(1, shadowOf(screen).lastRequestedPermission.requestCode)
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).lastRequestedPermission.requestedPermissions[0])
    }

    @Test
    fun insAnalysisAndDownloadsOpen() {
        InsAnalysisActivity.start(host)
        Robolectric.buildActivity(InsAnalysisActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        ClassifyListActivity.start(host, 2)
        val screen = Robolectric.buildActivity(ClassifyListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertNotNull(screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).adapter)
    }
}
