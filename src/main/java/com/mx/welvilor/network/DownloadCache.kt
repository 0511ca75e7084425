/*
 * findFile and download share one naming rule, so a file fetched by download is the one findFile
 * later returns.
 */
package com.mx.welvilor.network

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Videos already downloaded: a stream's file in a folder is named by the URL's last segment. */
object DownloadCache {
    private val client = OkHttpClient()

    @JvmStatic
    fun getInstance() = this

    /** The downloaded file of [url] in [dir], or null when it is not there. */
    fun findFile(url: String, dir: File): File? {
        val name = fileName(url)
        return if (name.isEmpty()) null else File(dir, name).takeIf { it.isFile }
    }

    /**
     * Drops the query, then keeps the last path segment: .../v/abc.mp4?t=1 gives abc.mp4, while a
     * URL ending in / gives an empty name.
     */
    private fun fileName(url: String) = url.substringBefore('?').substringAfterLast('/')

    /** Downloads [url] into [dir] under the name [findFile] looks for (blocking); null when it failed. */
    fun download(url: String, dir: File): File? {
        val target = File(dir, fileName(url))
        return try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) return null
                // Writing to a .part file and renaming it afterwards means findFile never sees a
                // half-written video; a failed rename returns null.
                val part = File(dir, target.name + ".part")
                part.outputStream().use { body.byteStream().copyTo(it) }
                if (part.renameTo(target)) target else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
