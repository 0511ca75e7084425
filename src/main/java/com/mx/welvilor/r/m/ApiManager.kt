/*
 * Builds one Retrofit client on ApiUrls.baseUrl, with Moshi for JSON bodies and callbacks on the
 * main thread. getInstance hands it out and rebuilds it whenever that base URL has changed.
 * requestLikeCount and request only return Call objects, which callers must run themselves.
 * pickBottle goes through HttpClient instead.
 */
package com.mx.welvilor.r.m

import com.mx.welvilor.App
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.LikeCount
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.network.ApiUrls
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

/** Retrofit calls of the app API at [ApiUrls.baseUrl], plus plain GETs of outside URLs. */
class ApiManager private constructor() {
    interface Service {
        @GET("v1/user/like_count")
        fun likeCount(): Call<LikeCount>

        @GET
        fun get(@Url url: String): Call<ResponseBody>
    }

    val service: Service = Retrofit.Builder()
        .baseUrl(ApiUrls.baseUrl)
        .addConverterFactory(MoshiConverterFactory.create())
        // Answers on the main thread, as Retrofit does on a device.
        .callbackExecutor { App.mainHandler.post(it) }
        .build()
        .create(Service::class.java)

    fun requestLikeCount(): Call<LikeCount> = service.likeCount()

    fun request(url: String): Call<ResponseBody> = service.get(url)

    companion object {
        private var manager: ApiManager? = null
        private var base: String? = null

        // Rebuilt when the base URL setting changes.
        @JvmStatic
        @Synchronized
        fun getInstance(): ApiManager {
            val current = manager
            // Example: built with base A, then the setting becomes B; the next call sees base !=
            // B, builds a new manager and stores B.
            if (current != null && base == ApiUrls.baseUrl) return current
            base = ApiUrls.baseUrl
            return ApiManager().also { manager = it }
        }

        @JvmStatic
        fun instance(): ApiManager = getInstance()
    }
}

/**
 * Picks a drifting bottle for the signed-in user (GET `v1/bottle/pick`): the server's item, or a
 * failure with the HTTP code and the server's message (404 when none is drifting).
 */
fun ApiManager.Service.pickBottle(callback: ApiCallback<FeedItem>) {
    HttpClient.get(ApiUrls.baseUrl + "v1/bottle/pick", FeedItem::class.java, callback)
}
