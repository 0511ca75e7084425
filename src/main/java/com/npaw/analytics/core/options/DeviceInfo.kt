/*
 * Collects device and browser descriptors through a nested Builder and turns them into a JSON
 * string. The Builder starts model, brand and OS version from android.os.Build and lets callers
 * override them. build() copies every value into a DeviceInfo whose setters are private, so the
 * values cannot change afterwards. When no device type is given, it is detected from the Context,
 * with a separate check for Fire TV before the television UI mode check.
 */
package com.npaw.analytics.core.options

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import org.json.JSONException
import org.json.JSONObject

open class DeviceInfo {
    /**
     * Each property can be read anywhere but is assigned only in Builder.build(), which can use
     * the private setters because it is nested inside DeviceInfo.
     */
    var deviceModel: String? = null
        private set
    var deviceBrand: String? = null
        private set
    var deviceType: String? = null
        private set
    var deviceName: String? = null
        private set
    var deviceCode: String? = null
        private set
    var deviceOsName: String? = null
        private set
    var deviceOsVersion: String? = null
        private set
    var deviceBrowserName: String? = null
        private set
    var deviceBrowserVersion: String? = null
        private set
    var deviceBrowserType: String? = null
        private set
    var deviceBrowserEngine: String? = null
        private set

    @Throws(JSONException::class)
    fun mapToJSONString(): String {
        val `object` = JSONObject()
        `object`.put("model", deviceModel)
        `object`.put("osVersion", deviceOsVersion)
        `object`.put("brand", deviceBrand)
        if (deviceType != null) `object`.put("deviceType", deviceType)
        if (deviceCode != null) `object`.put("deviceCode", deviceCode)
        if (deviceOsName != null) `object`.put("osName", deviceOsName)
        `object`.put("browserName", deviceBrowserName)
        `object`.put("browserVersion", deviceBrowserVersion)
        `object`.put("browserType", deviceBrowserType)
        `object`.put("browserEngine", deviceBrowserEngine)
        return `object`.toString()
    }

    class Builder {
        private var deviceModel: String? = Build.MODEL
        private var deviceBrand: String? = Build.BRAND
        private var deviceType: String? = null
        private var deviceName: String? = null
        private var deviceCode: String? = null
        private var deviceOsName: String? = null
        private var deviceOsVersion: String? = Build.VERSION.RELEASE
        /**
         * The browser fields start as empty strings rather than null, so their keys appear in the
         * JSON with empty values unless a setter changes them.
         */
        private var deviceBrowserName: String = ""
        private var deviceBrowserVersion: String = ""
        private var deviceBrowserType: String = ""
        private var deviceBrowserEngine: String = ""

        /**
         * A null argument is ignored, so the Build default stays in place; for example,
         * setDeviceModel(null) keeps Build.MODEL.
         */
        fun setDeviceModel(deviceModel: String?): Builder {
            if (deviceModel != null) {
                this.deviceModel = deviceModel
            }
            return this
        }

        fun setDeviceBrand(deviceBrand: String?): Builder {
            if (deviceBrand != null) {
                this.deviceBrand = deviceBrand
            }
            return this
        }

        /**
         * Unlike the other setters, a null argument here runs detection instead of keeping the
         * current value. A call with null therefore replaces any earlier type with the detected
         * one, which may itself be null.
         */
        fun setDeviceType(deviceType: String?, context: Context): Builder {
            this.deviceType = deviceType ?: detectDeviceType(context)
            return this
        }

        fun setDeviceName(deviceName: String?): Builder {
            if (deviceName != null) {
                this.deviceName = deviceName
            }
            return this
        }

        fun setDeviceCode(deviceCode: String?): Builder {
            if (deviceCode != null) {
                this.deviceCode = deviceCode
            }
            return this
        }

        fun setDeviceOsName(deviceOsName: String?): Builder {
            if (deviceOsName != null) {
                this.deviceOsName = deviceOsName
            }
            return this
        }

        fun setDeviceOsVersion(deviceOsVersion: String?): Builder {
            if (deviceOsVersion != null) {
                this.deviceOsVersion = deviceOsVersion
            }
            return this
        }

        /**
         * The browser setters accept only non-null strings and always replace the current value.
         */
        fun setDeviceBrowserName(deviceBrowserName: String): Builder {
            this.deviceBrowserName = deviceBrowserName
            return this
        }

        fun setDeviceBrowserVersion(deviceBrowserVersion: String): Builder {
            this.deviceBrowserVersion = deviceBrowserVersion
            return this
        }

        fun setDeviceBrowserType(deviceBrowserType: String): Builder {
            this.deviceBrowserType = deviceBrowserType
            return this
        }

        fun setDeviceBrowserEngine(deviceBrowserEngine: String): Builder {
            this.deviceBrowserEngine = deviceBrowserEngine
            return this
        }

        /**
         * Each call returns a new instance, so later setter calls on the builder do not change a
         * DeviceInfo that was already built.
         */
        fun build(): DeviceInfo {
            val deviceInfo = DeviceInfo()
            deviceInfo.deviceModel = deviceModel
            deviceInfo.deviceBrand = deviceBrand
            deviceInfo.deviceType = deviceType
            deviceInfo.deviceCode = deviceCode
            deviceInfo.deviceOsName = deviceOsName
            deviceInfo.deviceOsVersion = deviceOsVersion
            deviceInfo.deviceName = deviceName
            deviceInfo.deviceBrowserName = deviceBrowserName
            deviceInfo.deviceBrowserVersion = deviceBrowserVersion
            deviceInfo.deviceBrowserType = deviceBrowserType
            deviceInfo.deviceBrowserEngine = deviceBrowserEngine
            return deviceInfo
        }

        /**
         * The Fire TV check runs first, so a device that matches it and also reports television UI
         * mode is labelled "Fire TV". The "AFT" model match is case-sensitive. Any other device
         * gets null, so deviceType is left out of the JSON.
         */
        private fun detectDeviceType(context: Context): String? {
            val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            if (Build.MODEL.contains(
                    "AFT", false
                ) || context.packageManager.hasSystemFeature("amazon.hardware.fire_tv")
            ) return "Fire TV"

            if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
                return "Android TV"
            }

            return null
        }
    }
}
