/*
 * Parses the server's share settings with Gson into ShareConfig.shareConfig, and stores the same
 * JSON with the sync time in ShareConfig.preferences; a failed sync changes nothing.
 */
package com.mx.welvilor.share

import com.google.gson.Gson
import com.mx.welvilor.network.HttpClient
import org.json.JSONObject

/** Keeps the share settings the server answered and the time of this sync. */
class ConfigCallback : HttpClient.HttpCallback<JSONObject> {
    override fun onSucceed(result: JSONObject?) {
        if (result == null) return
        val json = result.toString()
        ShareConfig.shareConfig = Gson().fromJson(json, ShareConfig::class.java)
        // When preferences is null the settings hold only in memory and nothing is saved.
        ShareConfig.preferences?.edit()
            ?.putString("share_config", json)
            ?.putLong("last_sync_time", HttpClient.currentTimeMillis())
            ?.apply()
    }

    override fun onFailed(code: Int, message: String?) {
    }
}
