/*
 * Sends a block or unblock request for one publisher. On success it updates that same
 * PublisherBean in place before handing it back through the callback, so every holder of the bean
 * sees the new blocked value.
 */
package com.mx.welvilor.helper

import android.app.Activity
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient

/** Blocks or unblocks a publisher through the API. */
object BlockHelper {
    /**
     * Posts `ApiUrls.blockUrl {id, block: 1|0, fromType, fromList}`. On success the publisher's `blocked`
     * takes the new state (2 = blocked by me, 3 when it also blocks me; 1 or 0 once unblocked), then
     * [callback] runs with true; a failure leaves it as it was and runs [callback] with false.
     */
    @JvmStatic
    fun changeBlockState(
        activity: Activity, publisher: PublisherBean, block: Boolean, fromList: Boolean, fromType: Int,
        callback: (PublisherBean, Boolean) -> Unit
    ) {
        val params = hashMapOf<String, Any?>(
            "id" to publisher.id, "block" to if (block) 1 else 0, "fromType" to fromType, "fromList" to fromList
        )
        HttpClient.post(ApiUrls.blockUrl, params, Any::class.java, object : HttpClient.HttpCallback<Any> {
            override fun onSucceed(result: Any?) {
                // An answer that arrives after the activity began finishing is dropped: the bean
                // stays unchanged and the callback does not run.
                if (activity.isFinishing) return
                val blocksMe = publisher.blockedMe()
                // Blocking a publisher whose blockedMe() is true gives 3, and unblocking it gives
                // 1. Without that flag the results are 2 and 0.
                publisher.blocked = if (block) (if (blocksMe) 3 else 2) else (if (blocksMe) 1 else 0)
                callback(publisher, true)
            }

            override fun onFailed(code: Int, message: String?) {
                if (activity.isFinishing) return
                callback(publisher, false)
            }
        })
    }
}
