package com.npaw.analytics.video.adapter.offline

import com.npaw.analytics.core.data.RequestData

/**
 * Offline storage Layer.
 */
internal interface OfflineRepository {

    /**
     * Check if offline storage is enabled
     * @return `true` if enabled
     */
    fun isOfflineEnabled(): Boolean

    /**
     * Returns true if storage evaluates the request worth storing
     * @return `true` if worth it
     */
    fun shouldStoreRequest(requestData: RequestData): Boolean

    /**
     * Returns how many offline items the storage holds.
     */
    fun countOfflineRequests(): Int

    /**
     * Returns all stored offline requests
     * @return The stored requests
     */
    fun getAllOfflineRequest(): List<RequestData>

    /**
     * Stores offline request if worth it.
     * @return `true` if was stored successfully
     */
    suspend fun storeRequest(requestData: RequestData): Boolean

    /**
     * Removes a request given it was correctly sent
     */
    fun removeOfflineRequest(requestData: RequestData)
}
