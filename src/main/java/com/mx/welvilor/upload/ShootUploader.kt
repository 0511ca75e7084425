/*
 * Sends a video, its cover and two text fields as one multipart POST, and reports the outcome to a
 * ChannelRequests.UploadCallback on the main thread. Callers get an instance from withCallback and
 * then call upload. upload checks the video file, builds the form, wraps it in the inner Progress
 * body and enqueues it on one OkHttpClient that all instances share. Progress counts the bytes
 * while OkHttp streams them, and the enqueue callback posts success or failure.
 */
package com.mx.welvilor.upload

import android.os.Handler
import android.os.Looper
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.ChannelRequests
import com.mx.welvilor.network.HeaderProvider
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import java.io.File
import java.io.IOException

/**
 * Uploads a posted video: the video, its cover, the post's meta and hashtags as a multipart form
 * to the app API's v1/video/upload; the callback hears the bytes sent and the answer, on the main
 * thread.
 */
class ShootUploader private constructor(private val callback: ChannelRequests.UploadCallback) {
    /**
     * OkHttp runs enqueue callbacks and writeTo on its own threads, so every call to the callback
     * is posted through this Handler to the main thread.
     */
    private val main = Handler(Looper.getMainLooper())

    fun upload(videoPath: String?, coverPath: String?, hashtags: String?, meta: String?) {
        val video = videoPath?.let(::File)
        // A null path, a missing file or a directory fails with code -1 before any request is
        // made. The failure is still posted, so it arrives after upload returns.
        if (video == null || !video.isFile) {
            main.post { callback.onFailed(-1, "no video") }
            return
        }
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("meta", meta ?: "")
            .addFormDataPart("hashtags", hashtags ?: "")
            .addFormDataPart("video", video.name, video.asRequestBody("video/mp4".toMediaType()))
        // A null cover path, or one that is not a regular file, just leaves the cover part out.
        coverPath?.let(::File)?.takeIf { it.isFile }?.let {
            form.addFormDataPart("cover", it.name, it.asRequestBody("image/jpeg".toMediaType()))
        }
        val request = Request.Builder().url(ApiUrls.baseUrl + "v1/video/upload").post(Progress(form.build()))
        HeaderProvider.instance().headers.forEach { (k, v) -> request.header(k, v) }
        client.newCall(request.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callback.onFailed(-1, e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val text = try {
                        // Reading the body can fail even after the status has arrived. That case
                        // reports -1, and the return leaves onResponse before the success branch.
                        // The use block closes the response either way.
                        response.body?.string()
                    } catch (e: IOException) {
                        main.post { callback.onFailed(-1, e.message) }
                        return
                    }
                    main.post {
                        // A 2xx status gives onSucceed with no data. Any other status passes the
                        // HTTP code and the body text, which may be null.
                        if (response.isSuccessful) callback.onSucceed(null) else callback.onFailed(response.code, text)
                    }
                }
            }
        })
    }

    /** The form, streamed from its files, telling the callback the bytes written as it is sent. */
    private inner class Progress(private val body: RequestBody) : RequestBody() {
        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength(): Long = body.contentLength()

        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            var sent = 0L
            val counting = object : ForwardingSink(sink) {
                override fun write(source: Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    val before = sent
                    sent += byteCount
                    val done = sent
                    // Reports only when the running total crosses a multiple of CHUNK or reaches
                    // the full length. With 8192-byte writes, going from 57344 to 65536 posts
                    // once, and a 100000-byte body also posts at 100000.
                    if (done / CHUNK != before / CHUNK || done == total) main.post { callback.onProgress(done, total) }
                }
            }.buffer()
            body.writeTo(counting)
            // The buffered sink still holds the tail of the body. Flushing pushes it through the
            // counting sink, so the last bytes are sent and counted.
            counting.flush()
        }
    }

    companion object {
        private const val CHUNK = 64 * 1024L
        private val client = OkHttpClient()

        @JvmStatic
        fun withCallback(callback: ChannelRequests.UploadCallback) = ShootUploader(callback)
    }
}
