/*
 * Turns media store rows into MediaInfo lists for the three scanner pages. Each page passes a
 * collection URI and a MIME-type test to queryMedia. queryMedia runs one content-resolver query,
 * newest first, and maps every row to a MediaInfo. The pictures and GIFs pages split the same
 * images collection with opposite tests on the same MIME type.
 */
package com.mx.welvilor.fragment

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.mx.welvilor.module.MediaInfo
import java.util.ArrayList

/** The device's videos from the media store, newest first (scan type 0). */
class VideoScannerFragment : FileScannerFragmentBase() {
    override fun getFilesFromUri() = queryMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null)

    override fun getType(): Int? = 0
}

/** The device's pictures other than GIFs (scan type 1). */
class PictureScannerFragment : FileScannerFragmentBase() {
    /**
     * In SQL a row whose MIME type is NULL fails the != test too, so such an image shows on
     * neither the pictures page nor the GIFs page.
     */
    override fun getFilesFromUri() = queryMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        MediaStore.MediaColumns.MIME_TYPE + "!=?", arrayOf("image/gif"))

    override fun getType(): Int? = 1
}

/** The device's GIFs (scan type 2). */
class GifScannerFragment : FileScannerFragmentBase() {
    override fun getFilesFromUri() = queryMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        MediaStore.MediaColumns.MIME_TYPE + "=?", arrayOf("image/gif"))

    override fun getType(): Int? = 2
}

@Suppress("DEPRECATION")
private fun queryMedia(context: Context?, uri: Uri, selection: String?, args: Array<String>?): ArrayList<MediaInfo>? {
    // Only videos have a duration column on every Android version.
    val columns = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED) +
        if (uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI) arrayOf(MediaStore.Video.VideoColumns.DURATION) else emptyArray()
    // A null context or a null cursor from the resolver returns null, not an empty list.
    val cursor = context?.contentResolver?.query(uri, columns, selection, args,
        MediaStore.MediaColumns.DATE_ADDED + " DESC") ?: return null
    val list = ArrayList<MediaInfo>()
    // use closes the cursor even when reading a row throws.
    cursor.use {
        while (it.moveToNext()) {
            list.add(MediaInfo().apply {
                // The getters read columns by index, so these indices must follow the projection
                // order above. Appending the row id to the collection URI gives the item's own
                // content URI.
                this.uri = Uri.withAppendedPath(uri, it.getLong(0).toString())
                path = it.getString(1)
                name = it.getString(2)
                type = it.getString(3)
                size = it.getLong(4)
                date_added = it.getLong(5)
                // Only the video projection has a seventh column, so images get a null duration.
                duration = if (it.columnCount > 6) it.getString(6) else null
            })
        }
    }
    return list
}
