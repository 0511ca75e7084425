/*
 * Does its work inside run on whichever thread executes it, and calls the callback on that same
 * thread once the attempt ends.
 */
package app.base.core.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/** Rewrites an image as a JPEG (quality 80) next to it and reports the new path, or null on failure. */
class ImageCompressTask(private val path: String, private val callback: Callback) : Runnable {
    interface Callback {
        fun onCompressed(path: String?)
    }

    override fun run() {
        val result = try {
            val bitmap = BitmapFactory.decodeFile(path)
            // A missing or undecodable file decodes to null, so null is reported and nothing is
            // written.
            if (bitmap == null) null else {
                // For /a/photo.png the output is /a/compressed_photo.jpg, and any file already
                // there is overwritten.
                val out = File(File(path).parentFile, "compressed_" + File(path).nameWithoutExtension + ".jpg")
                FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                out.absolutePath
            }
        } catch (e: Exception) {
            null
        }
        callback.onCompressed(result)
    }
}
