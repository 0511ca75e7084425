package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.standInProcess
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/** The upload screen sends the file to the stand-in server's tus endpoint and answers with the upload's id. */
@RunWith(RobolectricTestRunner::class)
class UploadFileActivityTest {
    @Test
    fun theFilesBytesReachTheServerAndItsIdComesBack() {
        val server = standInProcess()
        try {
            val file = File(RuntimeEnvironment.getApplication().cacheDir, "bottle.jpg")
            // The bytes cycle through 0..250 instead of being constant, so a chunk that is sent
            // twice, dropped or reordered would fail the byte comparison below.
            file.writeBytes(ByteArray(200_000) { (it % 251).toByte() })
            val screen = Robolectric.buildActivity(UploadFileActivity::class.java, Intent().putExtra("filePath", file.path)).setup().get()
            // Up to 100 settle calls, skipped once the screen is finishing, give the upload time
            // to complete without a fixed wait.
            repeat(100) { if (!screen.isFinishing) settle() }
            assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
            val id = shadowOf(screen).resultIntent.getStringExtra("id")
            // Reads the upload back over plain HTTP at baseUrl plus v1/upload/files/ plus the id;
            // any difference in length or content fails the test.
            assertArrayEquals(file.readBytes(), URL(ApiUrls.baseUrl + "v1/upload/files/" + id).readBytes())
        } finally {
            server.destroy()
        }
    }
}
