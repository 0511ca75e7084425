/*
 * Fetches lens details and the favourite flag through apiCall, turning ApiResult into a Kotlin
 * Result or a nullable answer.
 */
package lensrepository

import apiresult.ApiResult
import apiresult.apiCall
import javax.inject.Inject
import lens.LensDetails

/** The lens backend: a lens's details (v1/lens/details?lensId=) and its favourite switch (POST v1/lens/favourite). */
class LensRepository @Inject constructor() {

    /**
     * An Error becomes a failure whose message joins code and message, so 404 and Not Found give
     * "404 Not Found"; a Success with null data stays a success of null.
     */
    suspend fun getLensDetails(lensId: String): Result<LensDetails?> =
        when (val result = apiCall("v1/lens/details", mapOf("lensId" to lensId), LensDetails::class.java)) {
            is ApiResult.Success -> Result.success(result.data)
            is ApiResult.Error -> Result.failure(IllegalStateException("${result.code} ${result.message}"))
        }

    /**
     * Sent as a POST; any result other than Success yields null.
     */
    suspend fun getFavLensStatus(lensId: String): FavLensResponse? =
        (apiCall("v1/lens/favourite", mapOf("lensId" to lensId), FavLensResponse::class.java, post = true) as? ApiResult.Success)?.data
}

/** The favourite switch's answer: `{"data": {"status": true}}` when done. */
class FavLensResponse(val data: FavLensStatus)

class FavLensStatus(val status: Boolean)
