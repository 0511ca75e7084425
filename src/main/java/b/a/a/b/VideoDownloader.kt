/*
 * Keeps one OkHttp client and a map of running calls by URL. The map is shared between main-thread
 * download and cancel and OkHttp's callback threads, which is why it is concurrent. A response is
 * streamed into a .part file, renamed when complete, and only then reported.
 */
package b.a.a.b

import android.os.Handler
import android.os.Looper
import com.mx.welvilor.network.DownloadCache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Downloads videos into a folder, each file named by its URL's last segment (as DownloadCache
 * finds them); progress, the file or the failure reach the listener on the main thread.
 */
object VideoDownloader {
    interface DownloadListener {
        fun onProgress(url: String, percent: Int)

        fun onSucceed(url: String, file: File)

        fun onFailed(url: String, message: String?)
    }

    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())
    private val calls = ConcurrentHashMap<String, Call>()

    /**
     * Returns the object itself, for Java callers.
     */
    @JvmStatic
    fun getInstance() = this

    fun download(url: String, dir: File, listener: DownloadListener) {
        val call = client.newCall(Request.Builder().url(url).build())
        // A second download of the same URL replaces the earlier call in the map, so cancel only
        // reaches the newer one.
        calls[url] = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = failed(call, e.message)

            override fun onResponse(call: Call, response: Response) {
                try {
                    // The name is the URL's last segment without its query, e.g.
                    // ".../b/clip.mp4?x=1" saves clip.mp4; response.use closes the body on every
                    // path.
                    response.use { save(url, it, File(dir, url.substringBefore('?').substringAfterLast('/')), listener) }
                } catch (e: IOException) {
                    failed(call, e.message)
                }
            }

            private fun failed(call: Call, message: String?) {
                calls.remove(url)
                // A cancelled call is dropped silently, which keeps cancel's rule that its
                // listener hears nothing more.
                if (!call.isCanceled()) main.post { listener.onFailed(url, message) }
            }
        })
    }

    /** The file an earlier download of [url] left in [dir], if there is one. */
    fun getCachedFile(url: String?, dir: File): File? = url?.let { DownloadCache.findFile(it, dir) }

    /** Stops the download of [url], if one runs; its listener hears nothing more. */
    fun cancel(url: String) {
        calls.remove(url)?.cancel()
    }

    private fun save(url: String, response: Response, file: File, listener: DownloadListener) {
        val body = response.body
        // A non-2xx status or a missing body becomes an IOException, which reaches the listener
        // through failed.
        if (!response.isSuccessful || body == null) throw IOException("HTTP " + response.code)
        val total = body.contentLength()
        val part = File(file.path + ".part")
        var done = 0L
        var shown = -1
        body.byteStream().use { input ->
            part.outputStream().use { output ->
                val buffer = ByteArray(8192)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    output.write(buffer, 0, n)
                    done += n
                    // An unknown length (-1) keeps the percentage at 0 throughout; 20 000 of 2 000
                    // 000 bytes gives 1.
                    val percent = if (total > 0) (done * 100 / total).toInt() else 0
                    // Posting only on a change limits a download to 101 progress posts at most.
                    if (percent != shown) {
                        shown = percent
                        main.post { listener.onProgress(url, percent) }
                    }
                }
            }
        }
        // Writing to .part and then renaming means the final name only ever holds a complete file.
        if (!part.renameTo(file)) throw IOException("can't write " + file)
        calls.remove(url)
        main.post { listener.onSucceed(url, file) }
    }
}
