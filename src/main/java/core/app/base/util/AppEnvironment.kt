/*
 * One object exposing debug settings, common tracker parameters and a background executor. Java
 * reads them as static fields through @JvmField, and instance returns the object for code that
 * asks for one. Current reads and writes preferences on every access, so nothing is cached and a
 * change shows on the next read.
 */
package core.app.base.util

import android.provider.Settings
import com.mx.welvilor.App
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.utils.SimInfo
import java.util.UUID

/** The app's debug settings and device facts, as the about screen's debug panel shows and changes them. */
object AppEnvironment {
    @JvmField
    val settings = Holder()

    /** This object, as callers reach it. */
    @JvmStatic
    val instance get() = this

    @JvmField
    val paramsProvider = ParamsProvider()

    @JvmField
    val executors = Executors()

    /** The parameters every tracker request carries: this install's id. */
    class ParamsProvider {
        // Calling this can create and store the uuid the first time it is used.
        fun commonParams(): Map<String, Any?> = mapOf("uuid" to settings.current.uuid())
    }

    class Executors {
        /**
         * Delegates to AppExecutors on each call.
         */
        fun background(): java.util.concurrent.Executor = com.mx.welvilor.utils.AppExecutors.getExecutor()
    }

    class Holder {
        val current = Current()
    }

    /** Each choice is kept in the app's "app_utils" preferences. */
    class Current {
        var appLogEnabled: Boolean
            get() = AppUtils.getPrefBoolean(App.getContext(), "app_log", false)
            set(value) = AppUtils.putBoolean(App.getContext(), "app_log", value)
        var netLogEnabled: Boolean
            get() = AppUtils.getPrefBoolean(App.getContext(), "net_log", false)
            set(value) = AppUtils.putBoolean(App.getContext(), "net_log", value)
        var trackLogEnabled: Boolean
            get() = AppUtils.getPrefBoolean(App.getContext(), "track_log", false)
            set(value) = AppUtils.putBoolean(App.getContext(), "track_log", value)

        /**
         * The app's own package is always installed, so this lookup always finds it; versionName
         * itself may be null.
         */
        fun versionName(): String? = App.getContext().packageManager.getPackageInfo(App.getContext().packageName, 0).versionName

        /**
         * Returns Online when no name has been saved.
         */
        fun serverName(): String = AppUtils.getPrefString(App.getContext(), "server_name") ?: "Online"

        fun setServerName(name: String) = AppUtils.putPrefString(App.getContext(), "server_name", name)

        /** The MCC set on the panel, else the SIM's. */
        fun mccCode(): Int = AppUtils.getPrefString(App.getContext(), "mcc")?.toIntOrNull() ?: SimInfo.mcc

        /**
         * Any text is stored. mccCode reads it back and uses the SIM's MCC when it does not parse,
         * so both an empty string and abc give SimInfo.mcc.
         */
        fun setMccCode(mcc: String) = AppUtils.putPrefString(App.getContext(), "mcc", mcc)

        /** An id made for this install on first use. */
        fun uuid(): String = AppUtils.getPrefString(App.getContext(), "uuid")
            ?: UUID.randomUUID().toString().also { AppUtils.putPrefString(App.getContext(), "uuid", it) }

        /**
         * Read from the system on each call and not cached.
         */
        fun androidId(): String? = Settings.Secure.getString(App.getContext().contentResolver, Settings.Secure.ANDROID_ID)

        /** The advertising id; there is no ad service in this app, so it is empty. */
        fun adId(): String = ""
    }
}
