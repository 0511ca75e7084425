package com.mx.welvilor.network

import com.mx.welvilor.module.MeUserInfo
import org.json.JSONObject

/** The app API calls of the me tab: the user's counts and cash balance. */
object InviteApi {
    @JvmStatic
    fun getMeUserInfo(callback: ApiCallback<MeUserInfo>) {
        HttpClient.get(ApiUrls.meUserInfoUrl, MeUserInfo::class.java, callback)
    }

    @JvmStatic
    fun getCashBalance(callback: ApiCallback<JSONObject?>) {
        @Suppress("UNCHECKED_CAST")
        HttpClient.get(ApiUrls.cashInfoUrl, JSONObject::class.java as Class<JSONObject?>, callback)
    }
}
