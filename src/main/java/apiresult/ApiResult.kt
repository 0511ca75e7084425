/*
 * apiCall turns HttpClient's callback API into a suspending call. It starts a GET or a POST to
 * ApiUrls.baseUrl plus path and suspends until a callback method resumes the coroutine with
 * Success or Error. Cancelling the coroutine cancels the request through the handle HttpClient
 * returned.
 */
package apiresult

import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** The answer of an API call: its data, or the failure's code and message. */
sealed class ApiResult<out T> {
    /**
     * data can be null in apiCall's answers, because onSucceed passes on a nullable result.
     */
    class Success<T>(val data: T) : ApiResult<T>()
    class Error(val code: Int, val message: String?) : ApiResult<Nothing>()
}

/** Calls the app API at [path] (a GET with [params] as its query, or a POST of them) and gives the answer read as [cls]. */
suspend fun <T> apiCall(path: String, params: Map<String, Any?>, cls: Class<T>, post: Boolean = false): ApiResult<T?> =
    suspendCancellableCoroutine { continuation ->
        val callback = object : HttpClient.HttpCallback<T> {
            // Both callbacks resume rather than throw, so a failed call reaches the caller as an
            // Error value, not an exception.
            override fun onSucceed(result: T?) = continuation.resume(ApiResult.Success(result))

            override fun onFailed(code: Int, message: String?) = continuation.resume(ApiResult.Error(code, message))
        }
        val url = ApiUrls.baseUrl + path
        val handle = if (post) HttpClient.post(url, params, cls, callback) else HttpClient.get(url, params, cls, callback)
        continuation.invokeOnCancellation { handle.request.cancel() }
    }
