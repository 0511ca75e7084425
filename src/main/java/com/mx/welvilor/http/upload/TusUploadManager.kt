/*
 * Each upload call starts its own thread. The thread creates the upload on the server with the
 * app's headers, sends the file in 64 KiB chunks and posts every step to the main looper. The
 * volatile cancelled flag is checked between chunks and also decides how the end is reported.
 */
package com.mx.welvilor.http.upload

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HeaderProvider
import io.tus.java.client.TusClient
import io.tus.java.client.TusUpload
import java.io.File
import java.net.URL

/**
 * Uploads a file to the API's tus endpoint (`v1/upload/files`, the tus resumable upload protocol)
 * in chunks on a worker thread, telling its [UploadListener] the progress on the main thread.
 * [cancel] stops the upload of a path after the chunk in flight.
 */
class TusUploadManager(private val context: Context, private val filePath: String?) {
    private val main = Handler(Looper.getMainLooper())

    @Volatile
    private var cancelled = false

    fun upload(path: String?, listener: UploadListener) {
        // A null or empty path returns without any listener call, not even onUploadStart.
        if (path.isNullOrEmpty()) return
        listener.onUploadStart()
        Thread {
            try {
                val client = TusClient()
                client.uploadCreationURL = URL(ApiUrls.baseUrl + "v1/upload/files")
                client.headers = HeaderProvider.instance().headers
                val upload = TusUpload(File(path))
                val uploader = client.createUpload(upload)
                uploader.chunkSize = CHUNK_SIZE
                // uploadChunk returns -1 once the whole file is sent. A 200 KiB file takes four
                // chunks (64, 64, 64, 8 KiB) and gives four progress posts.
                while (!cancelled && uploader.uploadChunk() > -1) {
                    // Copied before posting, so the main thread sees this chunk's offset rather
                    // than a later one.
                    val uploaded = uploader.offset
                    main.post { listener.onUploadProgressUpdate(uploaded, upload.size) }
                }
                uploader.finish()
                val url = uploader.uploadURL.toString()
                // A cancel also ends the loop and still reaches finish, so the flag, not the path
                // taken, picks the callback.
                main.post { if (cancelled) listener.onUploadCancelled(path) else listener.onUploadSucceed(path, url) }
            } catch (e: Exception) {
                main.post { if (cancelled) listener.onUploadCancelled(path) else listener.onUploadFailed(path) }
            }
        }.start()
    }

    fun cancel(path: String?) {
        // Matches only the path given to the constructor. Once set, the flag stays set for this
        // manager.
        if (path == filePath) cancelled = true
    }

    companion object {
        private const val CHUNK_SIZE = 64 * 1024
    }
}
