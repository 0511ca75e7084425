package com.mx.welvilor.data

import com.mx.welvilor.App
import com.mx.welvilor.module.ConfigBean

/**
 * The server's remote config: the JSON last stored in the app's "config" preferences under
 * "config"; [config] is null while none is stored.
 */
object ConfigManager {
    @JvmField
    var config: ConfigBean? = null

    /** Reads the stored config into [config]. */
    @JvmStatic
    fun loadConfig() {
        val json = App.getContext().getSharedPreferences("config", 0).getString("config", null)
        config = json?.let { ConfigBean.from(it) }
    }

    /** The nearby city list's address (the config's `nearbyCityList`), or null. */
    @JvmStatic
    fun getCityListUrl(): String? {
        loadConfig()
        return config?.nearbyCityList
    }
}
