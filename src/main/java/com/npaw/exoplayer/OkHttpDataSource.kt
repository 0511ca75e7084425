/*
 * Streams one DataSpec per open over a blocking OkHttp call. open sends the spec's headers and
 * byte range and sets how many bytes remain, read drains the body within that count, and close
 * releases the response. BaseDataSource(true) marks it a network source, and the transfer calls
 * report each stage in order.
 */
package com.npaw.exoplayer

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.BaseDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import java.io.InputStream

/**
 * Plain ExoPlayer DataSource over an OkHttp Call.Factory (ExoPlayer's okhttp extension is not in
 * the build), so media loads go through the balancer's client.
 */
class OkHttpDataSource(private val callFactory: Call.Factory) : BaseDataSource(true) {

    class Factory(private val callFactory: Call.Factory) : DataSource.Factory {
        override fun createDataSource(): DataSource = OkHttpDataSource(callFactory)
    }

    private var uri: Uri? = null
    private var response: Response? = null
    private var stream: InputStream? = null
    private var bytesRemaining = C.LENGTH_UNSET.toLong()

    override fun open(dataSpec: DataSpec): Long {
        uri = dataSpec.uri
        transferInitializing(dataSpec)
        val request = Request.Builder().url(dataSpec.uri.toString()).apply {
            dataSpec.httpRequestHeaders.forEach { (key, value) -> header(key, value) }
            // A range is sent only for a nonzero start or a set length. Position 1000 with length
            // 500 gives bytes=1000-1499, and position 1000 with no length gives bytes=1000-.
            if (dataSpec.position != 0L || dataSpec.length != C.LENGTH_UNSET.toLong()) {
                val end = if (dataSpec.length != C.LENGTH_UNSET.toLong()) "${dataSpec.position + dataSpec.length - 1}" else ""
                header("Range", "bytes=${dataSpec.position}-$end")
            }
        }.build()
        val response = callFactory.newCall(request).execute().also { this.response = it }
        val body = response.body!!
        // The error body is read before closing so the exception can carry it. response is cleared
        // so close() does not end a transfer that never started.
        if (!response.isSuccessful) {
            val bytes = body.bytes()
            response.close()
            this.response = null
            throw HttpDataSource.InvalidResponseCodeException(response.code, response.message, null,
                response.headers.toMultimap(), dataSpec, bytes)
        }
        stream = body.byteStream().apply {
            // A server that ignored the Range header sends the whole resource.
            if (response.code == 200 && dataSpec.position > 0) skip(dataSpec.position)
        }
        val contentLength = body.contentLength()
        // A spec length wins. A 200 reply holds the whole resource, so the skipped prefix is
        // subtracted: content length 5000 at position 1000 leaves 4000. A 206 reply's length is
        // taken whole.
        bytesRemaining = when {
            dataSpec.length != C.LENGTH_UNSET.toLong() -> dataSpec.length
            contentLength >= 0 -> contentLength - if (response.code == 200) dataSpec.position else 0
            else -> C.LENGTH_UNSET.toLong()
        }
        transferStarted(dataSpec)
        return bytesRemaining
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) return 0
        if (bytesRemaining == 0L) return C.RESULT_END_OF_INPUT
        // The read is capped at what remains, so reads stop at the spec's end.
        val toRead = if (bytesRemaining == C.LENGTH_UNSET.toLong()) length else minOf(length.toLong(), bytesRemaining).toInt()
        val read = stream?.read(buffer, offset, toRead) ?: -1
        if (read == -1) return C.RESULT_END_OF_INPUT
        if (bytesRemaining != C.LENGTH_UNSET.toLong()) bytesRemaining -= read
        bytesTransferred(read)
        return read
    }

    override fun getUri(): Uri? = uri

    /**
     * Acts only after a successful open, so transferEnded runs once and a second close does
     * nothing.
     */
    override fun close() {
        if (response != null) {
            response?.close()
            response = null
            stream = null
            transferEnded()
        }
    }
}
