package com.mx.welvilor.network

/** Callbacks of the notification channel calls and of the home screen's upload. */
object ChannelRequests {
    /** The answer of InviteApi.requestChannelUnsubscribeList. */
    interface UnsubscribeCallback<T> : HttpClient.HttpCallback<T>

    /** The answer of ShootUploader's upload, and the bytes sent so far. */
    abstract class UploadCallback : HttpClient.HttpCallback<Void> {
        open fun onProgress(progress: Long, max: Long) {}
    }
}
