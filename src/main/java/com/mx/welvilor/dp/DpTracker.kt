/*
 * Sends analytics events for link and video actions, and turns a DeepLinkBuilder into a link
 * string. Each tracker builds one AnalyticsEvent and sends it at once.
 */
package com.mx.welvilor.dp

import com.mx.quavefen.ugckit.utils.ValueCallback
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.n.AnalyticsEvent

/** Tracks the deep links the app was opened by. */
object DpTracker {
    /** The invite link has been handled: reports it with its invite code. */
    @JvmStatic
    fun onInviteDone(inviteCode: String?) {
        AnalyticsEvent.create("inviteDone").put("inviteCode", inviteCode).send()
    }

    /**
     * Returns the object itself, so Java code can reach generate, which is not static.
     */
    @JvmStatic
    fun getInstance() = this

    /** Makes the share link that [meta] describes and hands it to [callback]. */
    fun generate(meta: DeepLinkBuilder, callback: ValueCallback<String?>) {
        // The callback runs synchronously on the caller's thread with the built link.
        callback.onCallback(meta.build())
    }

    /** A like and a share of a video, reported with the screen they came from. */
    @JvmStatic
    fun trackLike(item: FeedItem?, fromType: Int) {
        // A null item sends a null item id, here and in trackShare.
        AnalyticsEvent.create("dpLike").put("itemID", item?.id).put("fromType", fromType).send()
    }

    @JvmStatic
    fun trackUploadSuccess(duration: Long?) {
        AnalyticsEvent.create("dpUploadSucceed").put("duration", duration).send()
    }

    @JvmStatic
    fun trackShare(item: FeedItem?, fromType: Int) {
        AnalyticsEvent.create("dpShare").put("itemID", item?.id).put("fromType", fromType).send()
    }
}
