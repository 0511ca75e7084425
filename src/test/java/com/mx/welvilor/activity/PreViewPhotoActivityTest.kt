/*
 * Checks that the photo preview screen decodes a photo from a path passed in its launch intent,
 * and that its cancel button reads Retake and closes the screen with result code 0. A 40 by 30 PNG
 * is written to a temp file first, so the shown bitmap's width proves that file was the one
 * decoded.
 */
package com.mx.welvilor.activity

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class PreViewPhotoActivityTest {
    @Test
    fun takenPhotoIsShownAndRetakeReturnsZero() {
        val photo = java.io.File.createTempFile("photo", ".png").apply { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", this) }
        val preview = Robolectric.buildActivity(PreViewPhotoActivity::class.java, Intent().putExtra("previewType", 1).putExtra("photoPath", photo.path)).setup().get()
        val image = preview.findViewById<ImageView>(R.id.iv_photo_preview)
        // The image loads off the main thread, so this polls up to 250 times, 20 ms apart (about 5
        // seconds), idling the main looper each round so a posted drawable gets applied.
        for (i in 1..250) { if (image.drawable != null) break; Thread.sleep(20); ShadowLooper.idleMainLooper() }
        assertEquals(40, (image.drawable as BitmapDrawable).bitmap.width)
        preview.findViewById<android.widget.TextView>(R.id.tv_cancel).apply { assertEquals("Retake", text.toString()) }.performClick()
        // Pairing the two values checks both in one assertion; 0 is Activity.RESULT_CANCELED.
        assertEquals(0 to true, shadowOf(preview).resultCode to preview.isFinishing)
    }
}
