/*
 * Holds analytics settings on top of the video options: the enabled and offline switches, the
 * collector host and HTTP method, and user, app and device details. Most values are copied from a
 * Builder when the object is constructed. The builder's fluent setters each return the same
 * builder, so calls chain before build() creates the options. The Param annotations sit on the
 * getters and give a key with priority 10.
 */
package com.npaw.analytics.core.options

import com.npaw.analytics.core.params.Param
import com.npaw.analytics.video.VideoOptions

/**
 * The default argument is a fresh Builder, so AnalyticsOptions() starts from all builder defaults.
 */
open class AnalyticsOptions(builder: Builder = Builder()) :
    VideoOptions(builder) {

    /**
     * This and the three switches below do not come from the builder and start at fixed values.
     */
    open var isEnabled: Boolean = true

    /**
     * Read by OfflineRepositoryImpl.isOfflineEnabled to decide whether init or start requests are
     * stored.
     */
    open var isOffline: Boolean = false

    open var host: String? = builder.host

    /**
     * The getter turns null into GET, so assigning null later still reads back as GET.
     */
    open var method: Method? = builder.method
        get() {
            return field ?: Method.GET
        }

    open var isAutoDetectBackground: Boolean = true

    open var isHttpSecure: Boolean = true

    @get:Param(key = "obfuscateIp", priority = 10)
    open var userObfuscateIp: Boolean = builder.userObfuscateIp

    @get:Param(key = "privacyProtocol", priority = 10)
    open var userPrivacyProtocol: String? = builder.userPrivacyProtocol

    @get:Param(key = "anonymousUser", priority = 10)
    open var userAnonymousId: String? = builder.userAnonymousId

    @get:Param(key = "email", priority = 10)
    open var userEmail: String? = builder.userEmail

    @get:Param(key = "username", priority = 10)
    open var username: String? = builder.username

    @get:Param(key = "userType", priority = 10)
    open var userType: String? = builder.userType

    @get:Param(key = "edid", priority = 10)
    open var deviceEDID: String? = builder.deviceEDID

    /**
     * contentToString gives a bracketed decimal list: byteArrayOf(1, -2) becomes "[1, -2]".
     */
    open fun setDeviceEDID(value: ByteArray) {
        this.deviceEDID = value.contentToString()
    }

    @get:Param(key = "appName", priority = 10)
    open var appName: String? = builder.appName

    @get:Param(key = "appReleaseVersion", priority = 10)
    open var appReleaseVersion: String? = builder.appReleaseVersion

    /**
     * The device fields from here to deviceType carry no Param annotation.
     */
    open var deviceId: String? = builder.deviceId

    open var deviceBrand: String? = builder.deviceBrand

    open var deviceCode: String? = builder.deviceCode

    open var deviceIsAnonymous: Boolean = builder.deviceIsAnonymous

    open var deviceModel: String? = builder.deviceModel

    open var deviceOsName: String? = builder.deviceOsName

    open var deviceOsVersion: String? = builder.deviceOsVersion

    open var deviceType: String? = builder.deviceType

    /**
     * This stays null unless the builder was given a value.
     */
    @get:Param(key = "adsBlocked", priority = 10)
    open var isAdBlockerDetected: Boolean? = builder.isAdBlockerDetected

    enum class Method {
        POST, GET
    }

    /**
     * Each property has a private setter, so it changes only through the fluent methods below.
     */
    class Builder : VideoOptions.Builder<Builder>() {
        var appName: String? = null
            private set
        var appReleaseVersion: String? = null
            private set
        var deviceBrand: String? = null
            private set
        /**
         * host(null) replaces this default with null rather than keeping it.
         */
        var host: String? = "collector.example"
            private set
        var deviceCode: String? = null
            private set
        var deviceEDID: String? = null
            private set
        var deviceId: String? = null
            private set
        var deviceIsAnonymous: Boolean = false
            private set
        var deviceModel: String? = null
            private set
        var deviceOsName: String? = null
            private set
        var deviceOsVersion: String? = null
            private set
        var deviceType: String? = null
            private set
        var userAnonymousId: String? = null
            private set
        var userEmail: String? = null
            private set
        var userObfuscateIp: Boolean = false
            private set
        var userPrivacyProtocol: String? = null
            private set
        var userType: String? = null
            private set
        var username: String? = null
            private set
        /**
         * This is non-null here, while the options property is nullable.
         */
        var method: Method = Method.GET
            private set
        var isAdBlockerDetected: Boolean? = null
            private set

        fun isAdBlockerDetected(isAdBlockerDetected: Boolean?): Builder {
            this.isAdBlockerDetected = isAdBlockerDetected
            return this
        }

        fun appName(appName: String?): Builder {
            this.appName = appName
            return this
        }

        fun appReleaseVersion(appReleaseVersion: String?): Builder {
            this.appReleaseVersion = appReleaseVersion
            return this
        }

        fun deviceBrand(deviceBrand: String?): Builder {
            this.deviceBrand = deviceBrand
            return this
        }

        fun deviceCode(deviceCode: String?): Builder {
            this.deviceCode = deviceCode
            return this
        }

        fun deviceEDID(deviceEDID: String?): Builder {
            this.deviceEDID = deviceEDID
            return this
        }

        fun deviceId(deviceId: String?): Builder {
            this.deviceId = deviceId
            return this
        }

        fun deviceIsAnonymous(deviceIsAnonymous: Boolean): Builder {
            this.deviceIsAnonymous = deviceIsAnonymous
            return this
        }

        fun deviceModel(deviceModel: String?): Builder {
            this.deviceModel = deviceModel
            return this
        }

        fun deviceOsName(deviceOsName: String?): Builder {
            this.deviceOsName = deviceOsName
            return this
        }

        fun deviceOsVersion(deviceOsVersion: String?): Builder {
            this.deviceOsVersion = deviceOsVersion
            return this
        }

        fun deviceType(deviceType: String?): Builder {
            this.deviceType = deviceType
            return this
        }

        fun host(host: String?): Builder {
            this.host = host
            return this
        }

        fun method(method: Method?): Builder {
            // Passing null keeps the current method, so the value never becomes null.
            this.method = method ?: this.method
            return this
        }

        fun userAnonymousId(userAnonymousId: String?): Builder {
            this.userAnonymousId = userAnonymousId
            return this
        }

        fun userEmail(userEmail: String?): Builder {
            this.userEmail = userEmail
            return this
        }

        fun userObfuscateIp(userObfuscateIp: Boolean): Builder {
            this.userObfuscateIp = userObfuscateIp
            return this
        }

        fun userPrivacyProtocol(userPrivacyProtocol: String?): Builder {
            this.userPrivacyProtocol = userPrivacyProtocol
            return this
        }

        fun userType(userType: String?): Builder {
            this.userType = userType
            return this
        }

        fun username(username: String?): Builder {
            this.username = username
            return this
        }

        override fun build(): AnalyticsOptions {
            // The constructor reads each builder value once, so later changes to this builder do
            // not reach options already built.
            return AnalyticsOptions(this)
        }
    }


}
