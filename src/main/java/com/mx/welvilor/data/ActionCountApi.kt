/*
 * Thin wrappers: a fixed preference key and one POST through HttpClient to the update-count URL.
 */
package com.mx.welvilor.data

import com.mx.welvilor.module.UpdateCountBean
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient

/**
 * Counts of the user's actions: the preference key of the watch-to-earn count, and a video's like or
 * share counted by the server.
 */
object ActionCountApi {
    /**
     * A constant, so every caller reads and writes the same stored count.
     */
    @JvmStatic
    fun getRewardKey(): String = "key_watch_reward_count"

    /** Posts `{id, type, change}` (type "like" or "share", change +1 or -1); [callback] gets the video's new counts. */
    @JvmStatic
    fun updateCount(id: String?, type: String, change: Int, callback: HttpClient.HttpCallback<UpdateCountBean>?) {
        // The map keys are the request's parameter names, and a null id is put into the map as is.
        HttpClient.post(ApiUrls.updateCountUrl, mapOf("id" to id, "type" to type, "change" to change), UpdateCountBean::class.java, callback)
    }
}
