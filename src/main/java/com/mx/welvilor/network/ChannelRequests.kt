/*
 * Groups two callback types and a GET helper; request sends args as query parameters through
 * HttpClient and parses the answer into cls.
 */
package com.mx.welvilor.network

/** Callbacks of the notification channel calls and of the home screen's upload. */
object ChannelRequests {
    /** The answer of InviteApi.requestChannelUnsubscribeList. */
    interface UnsubscribeCallback<T> : HttpClient.HttpCallback<T>

    /** Asks [url] with the query [args] for a [cls]. */
    @JvmStatic
    fun <T> request(url: String, args: Map<String, String>, cls: Class<T>, callback: UnsubscribeCallback<T>) =
        HttpClient.get(url, args, cls, callback)

    /** The answer of ShootUploader's upload, and the bytes sent so far. */
    abstract class UploadCallback : HttpClient.HttpCallback<Void> {
        /**
         * Defaults to nothing, so a subclass may handle only the final answer, in which the Void
         * result arrives as null.
         */
        open fun onProgress(progress: Long, max: Long) {}
    }
}
