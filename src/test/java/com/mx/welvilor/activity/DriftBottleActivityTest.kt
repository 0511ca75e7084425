package com.mx.welvilor.activity

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.signIn
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The drift bottle screen, opened directly (nothing in this copy opens it): pick, and throw up to the bottle info. */
@RunWith(RobolectricTestRunner::class)
class DriftBottleActivityTest {
    private fun open(): DriftBottleActivity {
        signIn()
        return Robolectric.buildActivity(DriftBottleActivity::class.java).setup().get()
    }

    private fun pick(screen: DriftBottleActivity) {
        screen.findViewById<View>(R.id.bottle_pick_iv).performClick()
        settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
    }

    @Test
    fun aPickedBottleOpensWhenTapped() = standInServer().use {
        val screen = open()
        pick(screen)
        screen.findViewById<View>(R.id.drift_bottle_iv).performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(BottleDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("b7", detail.getParcelableExtra<FeedItem>("item")!!.id)
    }

    @Test
    fun noBottleShowsTheServersMessageAndAnEmptyCatchIsAFish() = MockWebServer().use { server ->
        server.enqueue(MockResponse().setResponseCode(404).setBody("No bottle is drifting now"))
        server.enqueue(MockResponse().setBody("{}"))
        ApiUrls.baseUrl = server.url("/").toString()
        val screen = open()
        pick(screen)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("No bottle is drifting now", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.dismiss()
        pick(screen)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.drift_fish_iv).visibility)
        screen.findViewById<View>(R.id.drift_bottle_iv).performClick()
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun backFromABottleUploadTheBottleIsThrownWithTheSuccessTip() {
        signIn()
        val controller = Robolectric.buildActivity(DriftBottleActivity::class.java).setup()
        controller.newIntent(Intent().putExtra("upload_success", true).putExtra("item_type", "r_pic"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals("Your bottle is drifting at sea", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aThrownPictureGoesOnToTheBottleInfoAndAFileOver100MbIsRefused() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(p).apply {
                addRow(arrayOf(1L, "/sdcard/DCIM/beach.jpg", "beach.jpg", "image/jpeg", 2048L, 200L))
                addRow(arrayOf(2L, "/sdcard/DCIM/huge.png", "huge.png", "image/png", 200L * 1024 * 1024, 100L))
            }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = open()
        screen.findViewById<View>(R.id.bottle_throw_iv).performClick()
        val types = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as RecyclerView
        types.measure(0, 0)
        types.layout(0, 0, 600, 100)
        types.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val scan = Robolectric.buildActivity(FileScanActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        settle()
        val files = scan.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, files.adapter!!.itemCount)
        files.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        scan.findViewById<View>(R.id.next_enable_btn).performClick()
        val info = shadowOf(scan).nextStartedActivity
        assertEquals("com.mx.welvilor.activity.SendBottleInfoActivity", info.component!!.className)
        assertEquals("/sdcard/DCIM/beach.jpg", info.data!!.path)
        assertEquals(1, info.getIntExtra("type", -1))
        files.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
        scan.findViewById<View>(R.id.next_enable_btn).performClick()
        assertEquals("File beyond 100MB", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(scan).nextStartedActivity)
    }
}
