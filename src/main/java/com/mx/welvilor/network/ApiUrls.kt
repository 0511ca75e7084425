package com.mx.welvilor.network

/**
 * The app API's addresses. The base URL is a setting: the system property `takatak.api.base`,
 * or [baseUrl] set at run time; by default this machine's port 8089.
 */
object ApiUrls {
    @JvmStatic
    var baseUrl: String = System.getProperty("takatak.api.base") ?: "http://127.0.0.1:8089/"

    @JvmStatic
    val loginUrl get() = baseUrl + "v1/user/login"
    @JvmStatic
    val smsUrl get() = baseUrl + "v1/user/sms"
    @JvmStatic
    val feedUrl get() = baseUrl + "v1/feed/list"
    @JvmStatic
    val followingFeedUrl get() = baseUrl + "v1/feed/following"
    @JvmStatic
    val meUserInfoUrl get() = baseUrl + "v1/user/me"
    @JvmStatic
    val cashInfoUrl get() = baseUrl + "v1/cash/info"
}
