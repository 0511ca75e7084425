/*
 * Waits for the core's FastData reply, then sends a session start and registers a periodic beat
 * under BEAT_KEY; both carry session parameters that are rebuilt each time. destroy stops the beat
 * and, when analytics are enabled, sends a stop. The isDestroyed flag keeps a late reply from
 * opening a session after destroy and makes destroy run only once.
 */
package com.npaw.analytics.app

import android.app.Application
import com.npaw.analytics.app.params.AppParamsProvider
import com.npaw.analytics.core.CoreAnalytics
import com.npaw.analytics.core.nqs.Services
import com.npaw.analytics.core.options.AnalyticsOptions
import com.npaw.analytics.core.params.repository.ParamsRepositoryImpl

/**
 * App session analytics: opens the session once FastData has answered, beats while it lives and
 * closes it on destroy().
 */
class AppAnalytics internal constructor(
    private val core: CoreAnalytics,
    private val analyticsOptions: AnalyticsOptions,
    application: Application,
) {
    private companion object {
        const val BEAT_KEY = "appAnalyticsBeat"
        val SESSION_PARAMS = listOf(
            "accountCode", "pluginVersion", "timemark", "sessionRoot", "deviceUUID", "deviceInfo",
            "navContext", "appName", "appReleaseVersion", "username", "userType", "email",
            "anonymousUser", "obfuscateIp", "privacyProtocol", "edid", "adsBlocked",
        )
    }

    @Volatile
    var isDestroyed = false
        private set

    private val paramsRepository = ParamsRepositoryImpl(AppParamsProvider(analyticsOptions, core, this))

    /**
     * Asks the repository only for the keys in SESSION_PARAMS, with no overriding values.
     */
    private fun params() = paramsRepository.getParams(SESSION_PARAMS, emptyMap())

    init {
        if (analyticsOptions.isEnabled) {
            core.addListenerForFastDataReply {
                if (!isDestroyed) {
                    core.pushData(Services.SESSION_START, "POST", params())
                    // The beat's lambda calls params() on every beat, so each beat carries values
                    // read at that moment.
                    core.pushPeriodicDataFromCallback(BEAT_KEY, Services.SESSION_BEAT, core.fastDataConfig.beatTimeMS, "POST", { params() })
                }
            }
        }
    }

    fun destroy() {
        if (isDestroyed) return
        isDestroyed = true
        // Unregistered before the enabled check, so the beat is dropped even if the options no
        // longer say enabled.
        core.unregisterPeriodicPush(BEAT_KEY)
        if (!analyticsOptions.isEnabled) return
        // Already marked destroyed before the stop leaves.
        core.pushData(Services.SESSION_STOP, "POST", params())
    }
}
