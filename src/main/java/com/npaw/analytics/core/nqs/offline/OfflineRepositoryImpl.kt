/*
 * Saves analytics requests to a local database while their view is in offline mode, and lets them
 * be listed, counted and deleted by view. A view enters offline mode when an init or start request
 * for it is stored, and it leaves after its stop request is saved. The set of offline views lives
 * only in an in-memory list, so a new instance starts with no view in offline mode. Callers can
 * ask shouldStoreRequest first, and storeRequest then writes on the IO dispatcher.
 */
package com.npaw.analytics.core.nqs.offline

import com.npaw.UnifiedPlugin
import com.npaw.analytics.core.data.RequestData
import com.npaw.analytics.core.nqs.Services
import com.npaw.analytics.video.adapter.offline.OfflineRepository
import com.npaw.analytics.video.adapter.persistance.RequestDataOpenHelper
import com.npaw.extensions.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OfflineRepositoryImpl(private val unifiedPlugin: UnifiedPlugin) : OfflineRepository {

    private val db = RequestDataOpenHelper(context = unifiedPlugin.core.context)

    // Ids of the views whose requests are currently being stored offline
    private val offlineViewsList = mutableListOf<Long>()

    override fun isOfflineEnabled(): Boolean {
        return unifiedPlugin.analyticsOptions.isOffline
    }

    override suspend fun storeRequest(requestData: RequestData): Boolean {
        // A request without a view id is never stored and returns false.
        val viewId = requestData.viewId ?: return false

        // The offline flag is not checked here; only shouldStoreRequest looks at it.
        if (isStartersServices(requestData.event) && !isViewOfflineMode(viewId))
            setViewOfflineMode(viewId)

        // Pings and offlineEvents requests return false even for offline views, so the caller
        // handles them itself.
        if (!isViewOfflineMode(viewId) || requestData.event == Services.PING || requestData.event == Services.OFFLINE_EVENTS)
            return false

        return withContext(Dispatchers.IO) {
            db.saveRequest(requestData)
            Log.core.info("storeRequest $requestData")
            // The stop is saved before the view leaves offline mode, so its stored requests end
            // with the stop.
            if (requestData.event == Services.STOP)
                removeViewOfflineMode(viewId)
            true
        }
    }

    override fun shouldStoreRequest(requestData: RequestData): Boolean {
        val viewId = requestData.viewId ?: return false
        // For example, a start with offline enabled returns true before its view is listed. A ping
        // for an offline view also returns true here, though storeRequest then returns false for
        // it.
        return isViewOfflineMode(viewId) || isOfflineEnabled() && isStartersServices(requestData.event)
    }

    override fun getAllOfflineRequest(): List<RequestData> {
        return db.getAllOfflineViews()
    }

    override fun countOfflineRequests(): Int {
        return db.countViews()
    }

    override fun removeOfflineRequest(requestData: RequestData) {
        // This deletes every request stored for that view, not only this one. A null view id does
        // nothing.
        requestData.viewId?.let {
            db.deleteRequestsByViewId(it)
        }
    }

    private fun isStartersServices(event: String?): Boolean = event == Services.START || event == Services.INIT

    private fun isViewOfflineMode(view: Long): Boolean {
        return offlineViewsList.contains(view)
    }

    private fun setViewOfflineMode(view: Long) {
        offlineViewsList.add(view)
    }

    private fun removeViewOfflineMode(view: Long) {
        offlineViewsList.remove(view)
    }
}
