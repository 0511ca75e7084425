package com.mx.welvilor.network

import java.io.File

/** Videos already downloaded: a stream's file in a folder is named by the URL's last segment. */
object DownloadCache {
    @JvmStatic
    fun getInstance() = this

    /** The downloaded file of [url] in [dir], or null when it is not there. */
    fun findFile(url: String, dir: File): File? {
        val name = url.substringBefore('?').substringAfterLast('/')
        return if (name.isEmpty()) null else File(dir, name).takeIf { it.isFile }
    }
}
