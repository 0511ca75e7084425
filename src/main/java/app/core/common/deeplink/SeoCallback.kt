/*
 * Reduces the SEO response to exactly one callback result in either outcome: the link text, or
 * null.
 */
package app.core.common.deeplink

import app.core.common.callback.ResultCallback
import com.mx.welvilor.network.HttpClient
import org.json.JSONObject

/** Answer of the SEO endpoint: hands its "deeplink" (null when missing or failed) to [callback]. */
class SeoCallback(private val callback: ResultCallback) : HttpClient.HttpCallback<JSONObject> {
    override fun onSucceed(result: JSONObject?) {
        // optString returns empty text for an absent key, and takeIf maps empty text to null, so
        // both cases give null.
        callback.onResult(result?.optString("deeplink")?.takeIf { it.isNotEmpty() })
    }

    override fun onFailed(code: Int, message: String?) {
        callback.onResult(null)
    }
}
