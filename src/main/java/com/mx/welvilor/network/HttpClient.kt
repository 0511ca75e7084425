/*
 * Sends GET and POST requests asynchronously with OkHttp, adds HeaderProvider's headers, and
 * delivers each result on the main thread through an HttpCallback. Successful bodies are parsed
 * according to the requested class: raw string, JSONObject, Gson bean, or nothing for Void. Every
 * response's Date header also updates a clock offset that serverTime uses. Callers keep the
 * returned handle if they need to cancel.
 */
package com.mx.welvilor.network

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/** The app API client: GET and POST with JSON answers parsed into the caller's class. */
object HttpClient {
    private val client = OkHttpClient()
    private val gson = Gson()
    private val main = Handler(Looper.getMainLooper())
    /**
     * Server time minus local time, in ms: a Date header 5000 ms ahead of the local clock sets it
     * to 5000, which serverTime then adds. It stays 0 until the first response that carries a Date
     * header.
     */
    private var serverOffset = 0L

    interface HttpCallback<in T> {
        fun onSucceed(result: T?)

        fun onFailed(code: Int, message: String?)
    }

    /** A request in flight; `request.cancel()` stops it. */
    class RequestHandle(val request: Call)

    @JvmStatic
    fun <T> get(url: String, cls: Class<T>, callback: HttpCallback<T>?) = get(url, null, cls, callback)

    @JvmStatic
    fun <T> get(url: String, params: Map<String, Any?>?, cls: Class<T>, callback: HttpCallback<T>?): RequestHandle {
        val builder = url.toHttpUrl().newBuilder()
        /**
         * Null values are dropped rather than sent as the text null, so an absent parameter simply
         * leaves out its query key.
         */
        params?.forEach { (k, v) -> if (v != null) builder.addQueryParameter(k, v.toString()) }
        return enqueue(Request.Builder().url(builder.build()), cls, callback)
    }

    @JvmStatic
    fun <T> post(url: String, params: Map<String, Any?>?, cls: Class<T>, callback: HttpCallback<T>?): RequestHandle {
        // Gson writes the beans a call sends (a comment's mentions) as JSON objects.
        val body = gson.toJson(params ?: emptyMap<String, Any?>())
            .toRequestBody("application/json".toMediaType())
        // A null params map still sends {} as the body.
        return enqueue(Request.Builder().url(url).post(body), cls, callback)
    }

    /**
     * request is another name for get; it never posts.
     */
    @JvmStatic
    fun <T> request(url: String, cls: Class<T>, callback: HttpCallback<T>?) = get(url, null, cls, callback)

    @JvmStatic
    fun <T> request(url: String, params: Map<String, Any?>?, cls: Class<T>, callback: HttpCallback<T>?) =
        get(url, params, cls, callback)

    /** The server's clock, as last seen in a response's Date header. */
    @JvmStatic
    fun serverTime(): Long = System.currentTimeMillis() + serverOffset

    @JvmStatic
    fun currentTimeMillis(): Long = serverTime()

    private fun <T> enqueue(builder: Request.Builder, cls: Class<T>, callback: HttpCallback<T>?): RequestHandle {
        // Headers are read at send time, so each request carries the current token.
        HeaderProvider.instance().headers.forEach { (k, v) -> builder.header(k, v) }
        val call = client.newCall(builder.build())
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A cancelled call's failure is not reported, so the callback hears nothing from
                // it.
                if (!call.isCanceled()) main.post { callback?.onFailed(-1, e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    response.headers.getDate("Date")?.let { serverOffset = it.time - System.currentTimeMillis() }
                    val text = try {
                        response.body?.string()
                    } catch (e: IOException) {
                        if (!call.isCanceled()) main.post { callback?.onFailed(-1, e.message) }
                        return
                    }
                    // Non-2xx answers pass the HTTP code, with the raw body text as the message.
                    if (!response.isSuccessful) {
                        main.post { callback?.onFailed(response.code, text) }
                        return
                    }
                    val result: T? = try {
                        parse(text, cls)
                    } catch (e: Exception) {
                        // A body that does not parse, such as bad JSON for JSONObject or Gson, is
                        // reported with the response's own code, which may be 200.
                        main.post { callback?.onFailed(response.code, e.message) }
                        return
                    }
                    main.post { callback?.onSucceed(result) }
                }
            }
        })
        return RequestHandle(call)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> parse(text: String?, cls: Class<T>): T? = when {
        // Void or an empty body yields null, so a 200 with no body reaches onSucceed(null) rather
        // than onFailed.
        cls == Void::class.java || text.isNullOrEmpty() -> null
        cls == String::class.java -> text as T
        cls == JSONObject::class.java -> JSONObject(text) as T
        else -> gson.fromJson(text, cls)
    }
}
