/*
 * Loading and cropping both run on the crop view's executor, off the main thread, and hand their
 * results back through runOnUiThread. The bitmap and its size are set on the view only after a
 * successful load, and a failed load leaves the view without a bitmap. Done saves a JPEG named by
 * the current time into the picture folder. It then returns with CLEAR_TOP and SINGLE_TOP, so a
 * ProfileEditActivity already in the task gets the path in onNewIntent instead of a new copy being
 * started.
 */
package com.mx.welvilor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.mx.welvilor.u.AppDirs
import com.mx.welvilor.view.GestureScaleView
import com.next.innovation.takatak.R
import java.io.File

/**
 * The avatar cropper: the picked image ("imageUri", turned by "degree") under GestureScaleView's
 * square frame; Done saves the crop and hands its path to ProfileEditActivity as "croppedPath".
 */
class ImageCropActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_crop)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        val cropView = findViewById<GestureScaleView>(R.id.crop_view)
        cropView.rotation = intent.getIntExtra("degree", 0)
        cropView.sourceUri = intent.getParcelableExtra("imageUri")
        cropView.executor.execute {
            // Any load failure becomes null, which the UI step below treats as nothing to show.
            val bitmap = try { GestureScaleView.loadBitmap(cropView, cropView.sourceUri) } catch (e: Exception) { null }
            runOnUiThread {
                // Returns early on null, so width and height are never set without a bitmap.
                cropView.bitmap = bitmap ?: return@runOnUiThread
                cropView.bitmapWidth = bitmap.width
                cropView.bitmapHeight = bitmap.height
                cropView.invalidate()
            }
        }
        findViewById<View>(R.id.tv_done).setOnClickListener {
            cropView.executor.execute {
                // An empty path tells ProfileEditActivity that nothing was cropped.
                val path = try {
                    // The crop is taken at the view's maxWidth and maxHeight. The name uses the
                    // current millisecond, so each crop writes a new file.
                    GestureScaleView.saveBitmap(cropView, GestureScaleView.loadCroppedBitmap(cropView, cropView.maxWidth, cropView.maxHeight),
                        File(AppDirs.pictureDir(), "avatar_" + System.currentTimeMillis() + ".jpg").path)
                } catch (e: Exception) { "" }
                runOnUiThread {
                    startActivity(Intent(this, ProfileEditActivity::class.java).putExtra("croppedPath", path)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    finish()
                }
            }
        }
    }
}
