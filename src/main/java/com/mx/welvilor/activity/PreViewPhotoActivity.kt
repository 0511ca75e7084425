/*
 * Shows a full-screen preview in a mode picked by the "previewType" extra. Types 1 and 2 show the
 * image file named by the "photoPath" extra with select and cancel buttons that finish with result
 * codes 1 and 0; type 3 shows the current user's avatar with a save button that only closes. For a
 * photo, a background thread reads its EXIF rotation, decodes a screen-sized sample, rotates it,
 * and posts it to the view on the main thread. The decoded image is held in a field so finish can
 * detach it from the view and recycle it.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.mx.welvilor.ImageLoader
import com.mx.welvilor.utils.ActivityUtils
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R
import com.tencent.qcloud.ugckit.utils.BitmapUtils
import java.io.IOException
import kotlin.concurrent.thread

class PreViewPhotoActivity : ActivityBase() {
    companion object {
        /**
         * Starts the preview without a request code; the result codes set in initView only reach a
         * caller that launched it for a result.
         */
        fun start(activity: Activity, previewType: Int) {
            val intent = Intent()
            intent.putExtra("previewType", previewType)
            intent.setClass(activity, PreViewPhotoActivity::class.java)
            activity.startActivity(intent)
        }
    }

    private var bitmap: Bitmap? = null

    // 1: taken photo, 2: selected photo, 3: current avatar
    private fun initView(previewType: Int) {
        when (previewType) {
            1, 2 -> {
                findViewById<AppCompatTextView>(R.id.tv_select).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_cancel).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_photo_preview).visibility = View.VISIBLE
                // The cancel label reads retake for type 1 and reselect for type 2.
                findViewById<AppCompatTextView>(R.id.tv_cancel).text = resources.getString(
                    if (previewType == 1)
                        R.string.retake_photo else R.string.reselect_photo
                )
                val currentPhotoPath: String? = intent.getStringExtra("photoPath")
                val imageUri: Uri? = intent.getParcelableExtra("imageUri")

                setPreview(currentPhotoPath)

                findViewById<AppCompatTextView>(R.id.tv_cancel).setOnClickListener {
                    val data = Intent()
                    // Result code 0 means retake or reselect and 1 means use this photo; the
                    // returned intent carries no extras.
                    setResult(0, data)

                    finish()
                }
                findViewById<AppCompatTextView>(R.id.tv_select).setOnClickListener {
                    val data = Intent()
                    setResult(1, data)

                    finish()
                }
            }
            3 -> {
                findViewById<AppCompatTextView>(R.id.tv_save).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_avatar_preview).visibility = View.VISIBLE

                // The avatar is loaded with the original data cached on disk, and the launcher
                // icon is shown while loading and on error.
                ImageLoader.with(this)
                    .load(UserManager.getUserInfo().avatar)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(findViewById<AppCompatImageView>(R.id.iv_avatar_preview))

                findViewById<AppCompatTextView>(R.id.tv_save).setOnClickListener {
                    finish()
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    fun readPictureDegree(path: String?): Int {
        // Stays 0 when the file has no orientation tag or reading throws IOException;
        // ORIENTATION_ROTATE_90, for example, yields 90.
        var degree = 0
        try {
            val exifInterface = ExifInterface(path)
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            degree = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return degree
    }

    override fun finish() {
        super.finish()
        // The view is cleared before recycling so it never draws a recycled bitmap.
        findViewById<AppCompatImageView>(R.id.iv_photo_preview).setImageDrawable(null)
        bitmap?.recycle()
        bitmap = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_preview)

        // A missing extra falls back to 3, the avatar mode.
        val previewType: Int = intent.getIntExtra("previewType", 3)
        initView(previewType)
    }

    @Suppress("DEPRECATION")
    fun rotateToDegrees(tmpBitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.reset()
        matrix.setRotate(degrees)
        // Produces a new bitmap with filtering; rotating a 4000x3000 image by 90 gives 3000x4000.
        return Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.width, tmpBitmap.height, matrix, true)
    }

    private fun setPreview(currentPhotoPath: String?) {
        // A null or empty path leaves the preview blank.
        if (null == currentPhotoPath || currentPhotoPath.isEmpty()) {
            return
        }

        // decode and rotate off the main thread, then show the result on it
        thread {
            val rotateDegrees = readPictureDegree(currentPhotoPath)
            // Decoding uses the screen width and height as the target size; a null result ends the
            // thread with nothing shown.
            val decoded: Bitmap = BitmapUtils.decodeSampledBitmapFromFile(currentPhotoPath, ActivityUtils.getScreenWidth(), ActivityUtils.getScreenHeight()) ?: return@thread
            bitmap = rotateToDegrees(decoded, rotateDegrees.toFloat())
            // Setting the image must happen on the UI thread, so the field assigned on the worker
            // thread is read inside runOnUiThread.
            runOnUiThread { findViewById<AppCompatImageView>(R.id.iv_photo_preview).setImageBitmap(bitmap) }
        }
    }
}
