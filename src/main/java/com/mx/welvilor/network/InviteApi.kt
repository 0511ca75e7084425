/*
 * Thin wrappers that pick an address from ApiUrls, a result class and GET or POST, then leave the
 * network work, parsing and main-thread delivery to HttpClient.
 */
package com.mx.welvilor.network

import com.mx.welvilor.fcm.ChannelUnsubscribeList
import com.mx.welvilor.module.MeUserInfo
import com.mx.welvilor.module.News
import org.json.JSONObject

/** The invite, cash and me-profile calls of the app API. */
object InviteApi {
    /**
     * The cast lets an ApiCallback typed for a nullable JSONObject pass where HttpClient expects
     * one for JSONObject; only the HttpCallback type is checked at run time.
     */
    @Suppress("UNCHECKED_CAST")
    private fun json(callback: ApiCallback<JSONObject?>) = callback as HttpClient.HttpCallback<JSONObject>

    /** The invite tasks of [inviteCode]: `{tasks:[{id, status}]}`. */
    @JvmStatic
    fun queryTasks(inviteCode: String?, callback: ApiCallback<JSONObject?>) {
        // A null inviteCode is dropped by HttpClient.get, so the request then carries no query
        // parameter.
        HttpClient.get(ApiUrls.inviteTasksUrl, mapOf("inviteCode" to inviteCode), JSONObject::class.java, json(callback))
    }

    /** Reports that this install was opened from [userId]'s invite link: `{status:"ok"}`. */
    @JvmStatic
    fun reportInvite(userId: String?, inviteCode: String?, callback: ApiCallback<JSONObject?>) {
        HttpClient.post(
            ApiUrls.inviteReportUrl,
            mapOf("userId" to userId, "inviteCode" to inviteCode),
            JSONObject::class.java,
            json(callback)
        )
    }

    /** Whether the people the user follows have posted since: [News.status] above 0 when they have. */
    @JvmStatic
    fun register(callback: ApiCallback<News>) {
        // A GET with no parameters; the answer is parsed into News by Gson.
        HttpClient.get(ApiUrls.followingNewsUrl, News::class.java, callback)
    }

    @JvmStatic
    fun getMeUserInfo(callback: ApiCallback<MeUserInfo>) {
        HttpClient.get(ApiUrls.meUserInfoUrl, MeUserInfo::class.java, callback)
    }

    /** `{cash}` */
    @JvmStatic
    fun getCashBalance(callback: ApiCallback<JSONObject?>) {
        HttpClient.get(ApiUrls.cashInfoUrl, JSONObject::class.java, json(callback))
    }

    /** The notification channels the signed-in user turned off (GET `v1/notification/unsubscribe_list`): `{list:[channel]}`. */
    @JvmStatic
    fun requestChannelUnsubscribeList(callback: ChannelRequests.UnsubscribeCallback<ChannelUnsubscribeList>) {
        // The address is built from baseUrl here, not taken from ApiUrls.
        HttpClient.get(ApiUrls.baseUrl + "v1/notification/unsubscribe_list", ChannelUnsubscribeList::class.java, callback)
    }
}
