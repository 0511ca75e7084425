/*
 * Sends call-to-action requests through apiCall.
 */
package htccta

import apiresult.ApiResult
import apiresult.apiCall
import dispatchers.DispatcherProvider
import htcmodel.CtaRequest
import javax.inject.Inject

/** Fetches a how-to-create call-to-action (POST v1/htc/cta with type and meta; the answer as its JSON). */
class HtcCtaRepository @Inject constructor(val dispatcherProvider: DispatcherProvider) {
    /**
     * Posts the type and meta and returns the raw ApiResult.
     */
    suspend fun fetchCta(request: CtaRequest): ApiResult<String?> =
        apiCall("v1/htc/cta", mapOf("type" to request.type, "meta" to request.meta), String::class.java, post = true)
}
