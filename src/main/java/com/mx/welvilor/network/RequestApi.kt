/*
 * Posts video management requests through HttpClient.
 */
package com.mx.welvilor.network

import com.mx.welvilor.network.HttpClient.HttpCallback
import org.json.JSONObject

/** Calls about one's own video. */
object RequestApi {
    /** Pins ([pin] 1) or unpins (0) the video; the answer is `{status: 0}` when done, else `error_msg`. */
    @JvmStatic
    fun pinVideo(videoId: String?, pin: Int, callback: HttpCallback<JSONObject>) {
        HttpClient.post(ApiUrls.PIN_VIDEO, mapOf("videoId" to videoId, "pin" to pin), JSONObject::class.java, callback)
    }

    /** Reports a video with the reporter's [params] (`videoId`, `reason`) and its [publisherId]. */
    @JvmStatic
    fun report(params: HashMap<String, Any>, publisherId: String?) {
        // Adds publisherId to the caller's own map, which the caller then sees changed; a null id
        // adds nothing.
        publisherId?.let { params["publisherId"] = it }
        // Fire and forget: the result class is Void and there is no callback, so the outcome is
        // never reported.
        HttpClient.post(ApiUrls.REPORT_VIDEO, params, Void::class.java, null)
    }

    /** Deletes one's own video ([params] `id`). */
    @JvmStatic
    fun deleteVideo(params: HashMap<String, Any>, callback: HttpCallback<Void?>) {
        // The result class is Void, so a success reaches the callback as null.
        HttpClient.post(ApiUrls.DELETE_VIDEO, params, Void::class.java, callback)
    }
}
