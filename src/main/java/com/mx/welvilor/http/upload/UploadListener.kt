/*
 * After onUploadStart, exactly one of succeed, failed or cancelled ends the upload.
 */
package com.mx.welvilor.http.upload

/** Told, on the main thread, how an upload of [TusUploadManager] goes. */
interface UploadListener {
    fun onUploadStart()

    /**
     * Both values are in bytes: the sent offset and the file size.
     */
    fun onUploadProgressUpdate(uploaded: Long, total: Long)

    /** [url] is the upload's address on the server; its last segment is the upload's id. */
    fun onUploadSucceed(path: String, url: String)

    fun onUploadFailed(path: String)

    fun onUploadCancelled(path: String)
}
