package com.mx.welvilor.u

import com.mx.welvilor.App
import java.io.File

/** Folders where the app saves media. */
object StorageUtil {
    /** Where the Instagram saver puts downloaded media; made when missing. */
    @JvmStatic
    fun insDir(): File = File(App.instance.getExternalFilesDir(null) ?: App.instance.filesDir, "Instagram").apply { mkdirs() }

    /** Where images made for sharing are kept; made when missing. */
    @JvmStatic
    fun getShareDir(): File = File(App.instance.cacheDir, "share").apply { mkdirs() }
}
