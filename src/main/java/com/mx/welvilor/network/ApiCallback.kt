/*
 * Implements both HttpClient's callback and Retrofit's, turning Retrofit's two methods into the
 * same pair, which default to doing nothing.
 */
package com.mx.welvilor.network

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The answer of an API call, through HttpClient or a Retrofit call: [onSucceed] with the parsed
 * body, or [onFailed] with the HTTP code (-1 when no answer came).
 */
abstract class ApiCallback<T> : HttpClient.HttpCallback<T>, Callback<T> {
    override fun onSucceed(result: T?) {
    }

    override fun onFailed(code: Int, message: String?) {
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        // Success means a 2xx code; an empty body then reaches onSucceed as null, and an error
        // passes the status message along with its code.
        if (response.isSuccessful) onSucceed(response.body()) else onFailed(response.code(), response.message())
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        onFailed(-1, t.message)
    }
}
