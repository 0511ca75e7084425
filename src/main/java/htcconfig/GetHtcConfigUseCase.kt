/*
 * Wraps the repository that reads the how-to-create config.
 */
package htcconfig

import apiresult.ApiResult
import apiresult.apiCall
import javax.inject.Inject

/** Whether how-to-create calls-to-action are on (v1/htc/config: `{"htcConfig": {"enabled": ...}}`). */
class GetHtcConfigUseCase @Inject constructor(val configRepository: HtcConfigRepository)

class HtcConfigRepository @Inject constructor() {
    /**
     * Any result that is not a Success becomes null, like a missing body.
     */
    suspend fun getHtcConfig(): HtcConfigResponse? =
        (apiCall("v1/htc/config", emptyMap(), HtcConfigResponse::class.java) as? ApiResult.Success)?.data
}

class HtcConfigResponse(val htcConfig: HtcConfig?)

class HtcConfig(val enabled: Boolean?)
