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
}
