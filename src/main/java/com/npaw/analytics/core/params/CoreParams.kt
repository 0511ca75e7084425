/*
 * Supplies request parameter values built from AnalyticsOptions, the Context and persisted
 * preferences. Each getter is tagged with @Param, which gives its key and priority, and each one
 * is open so a subclass can override it.
 */
package com.npaw.analytics.core.params

import android.content.Context
import com.npaw.analytics.app.utils.AppUtils
import com.npaw.analytics.core.data.persistance.CoreSharedPreferencesManager
import com.npaw.analytics.core.options.AnalyticsOptions
import com.npaw.analytics.core.options.DeviceInfo
import com.npaw.analytics.core.util.NPAWUtil
import java.util.UUID
import org.json.JSONException

internal open class CoreParams(
    private val analyticsOptions: AnalyticsOptions,
    private val context: Context,
    private val coreSharedPreferencesManager: CoreSharedPreferencesManager
) {
    @Param(key = "triggeredEvents", priority = 10)
    @JvmOverloads
    open fun getTriggeredEventTrace(stackTraceIndex: Int = -1): String? =
        NPAWUtil.getTriggeredEventTrace(stackTraceIndex)

    @Param(key = "deviceUUID", priority = 9)
    open fun getDeviceId(): String? {
        var deviceId: String? = null
        if (!analyticsOptions.deviceIsAnonymous) {
            if (analyticsOptions.deviceId != null) {
                deviceId = analyticsOptions.deviceId
            } else {
                if (coreSharedPreferencesManager.getDeviceUUID() == null) {
                    coreSharedPreferencesManager.saveDeviceUUID(
                        UUID.randomUUID().toString()
                    )
                }
                deviceId = coreSharedPreferencesManager.getDeviceUUID()
            }
        }
        return deviceId
    }

    @Param(key = "deviceInfo", priority = 9)
    @Throws(JSONException::class)
    open fun getDeviceInfoString(): String {
        return DeviceInfo.Builder()
            .setDeviceBrand(analyticsOptions.deviceBrand)
            .setDeviceModel(analyticsOptions.deviceModel)
            .setDeviceType(analyticsOptions.deviceType, context)
            .setDeviceCode(analyticsOptions.deviceCode)
            .setDeviceOsName(analyticsOptions.deviceOsName)
            .setDeviceOsVersion(analyticsOptions.deviceOsVersion)
            .build()
            .mapToJSONString()
    }

    @Param(key = "navContext", priority = 10)
    open fun getNavContext(): String? {
        return AppUtils.getApplicationName(context)
    }
}
