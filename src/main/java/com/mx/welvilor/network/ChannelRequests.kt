package com.mx.welvilor.network

/** Callbacks of the notification channel calls. */
object ChannelRequests {
    /** The answer of InviteApi.requestChannelUnsubscribeList. */
    interface UnsubscribeCallback<T> : HttpClient.HttpCallback<T>
}
