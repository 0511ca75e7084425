/*
 * Wraps Glide so callers get a request manager tied to the given context's or fragment's
 * lifecycle. It also asks the media scanner to index a file the app wrote.
 */
package com.mx.welvilor

import android.content.Context
import android.media.MediaScannerConnection
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** The app's image loading: a Glide request chain for a context or fragment. */
object ImageLoader {
    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)

    @JvmStatic
    fun with(fragment: Fragment): RequestManager = Glide.with(fragment)

    /** Lets the media store pick up a file the app wrote. */
    @JvmStatic
    fun scanFile(context: Context, path: String?) {
        // Null or empty paths are skipped. No MIME type or callback is passed, so the scan runs
        // unobserved.
        if (path.isNullOrEmpty()) return
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }
}
