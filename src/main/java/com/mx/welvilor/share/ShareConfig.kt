/*
 * Keeps the share settings, a set of nullable strings plus a link type, as one JSON string in a
 * private preferences file, and parses it into shareConfig when the companion is first used.
 * syncIfNeed asks the server for new settings through HttpClient and ConfigCallback, at most once
 * per hour, judged by a stored sync time.
 */
package com.mx.welvilor.share

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.mx.welvilor.App
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import com.google.gson.Gson
import org.json.JSONObject

class ShareConfig {

    @SuppressLint("SyntheticAccessor")
    companion object {
        private const val CONFIG_NAME = "share_config"
        /**
         * Values for shareLinkType, which defaults to SMART_LINK.
         */
        const val SMART_LINK = 1
        const val CONFIGURED_LINK = 0
        const val NO_LINK = 2
        private const val LAST_SYNC_TIME = "last_sync_time"
        @JvmField
        val preferences: SharedPreferences? = App.appContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
        @JvmField
        var shareConfig: ShareConfig? = parse(preferences?.getString(CONFIG_NAME, null))

        @JvmStatic
        fun syncIfNeed() {
            val lastSyncTime = preferences?.getLong(LAST_SYNC_TIME, 0L) ?: 0L
            // With no stored sync time the value is 0, so elapsed is the whole clock value and the
            // first call requests.
            val elapsed = HttpClient.currentTimeMillis() - lastSyncTime
            // sync at most once an hour
            if (elapsed >= 3600000L) {
                HttpClient.request(ApiUrls.shareConfigUrl, JSONObject::class.java, ConfigCallback())
            }
        }

        /**
         * Null, empty and unparsable text all give null, and Gson exceptions are swallowed.
         */
        private fun parse(str: String?): ShareConfig? {
            var config: ShareConfig? = null
            if (str?.isNotEmpty() == true) {
                try {
                    config = Gson().fromJson(str, ShareConfig::class.java)
                } catch (ignore: Exception) {
                }
            }
            return config
        }
    }

    var music: String? = null
    var video: String? = null
    var effect: String? = null
    var hashtag: String? = null
    var publisher: String? = null
    var shareLink: String? = null
    var shareLinkType = SMART_LINK
}
