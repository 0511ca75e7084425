/*
 * Keeps one parsed copy of the remote config in memory, backed by the raw JSON string in shared
 * preferences. fetch writes the server's answer to preferences and then calls loadConfig.
 * loadConfig parses it and notifies listeners only when the text differs from the last one
 * announced. getCityListUrl and isSelectCoverEnabled reread on every call, while getTagPattern
 * reads only when nothing is loaded yet.
 */
package com.mx.welvilor.data

import com.mx.welvilor.App
import com.mx.welvilor.module.ConfigBean
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient

/**
 * The server's remote config: the JSON last stored in the app's "config" preferences under
 * "config" (the start [fetch]es it); [config] is null while none is stored.
 */
object ConfigManager {
    /**
     * Replaced on each loadConfig, and set to null when preferences hold no config.
     */
    @JvmField
    var config: ConfigBean? = null

    /** Told each time a config other than the last one is loaded (A/B test assignments). */
    interface ConfigListener {
        fun onConfigLoaded()
    }

    private val listeners = ArrayList<ConfigListener>()
    /**
     * The JSON last announced to listeners, so loading the same text again notifies nobody.
     */
    private var loadedJson: String? = null

    private fun prefs() = App.getContext().getSharedPreferences("config", 0)

    /** Reads the stored config into [config]. */
    @JvmStatic
    fun loadConfig() {
        val json = prefs().getString("config", null)
        config = json?.let { ConfigBean.from(it) }
        if (config != null && json != loadedJson) {
            loadedJson = json
            // Iterates over a copy, so a listener that adds another listener during its callback
            // does not break the loop. A text that parses to null leaves loadedJson alone and
            // notifies nobody.
            listeners.toList().forEach { it.onConfigLoaded() }
        }
    }

    /** Asks the server for its config, stores it where [loadConfig] reads it and loads it. */
    @JvmStatic
    fun fetch() {
        HttpClient.request(ApiUrls.appConfigUrl, String::class.java, object : HttpClient.HttpCallback<String> {
            override fun onSucceed(result: String?) {
                // apply writes to disk later but updates the in-memory preferences at once, so the
                // following loadConfig already sees the new text.
                prefs().edit().putString("config", result).apply()
                loadConfig()
            }

            override fun onFailed(code: Int, message: String?) {
            }
        })
    }

    /** Loads the stored config unless one is loaded already. */
    @JvmStatic
    fun ensureLoaded() {
        if (config == null) loadConfig()
    }

    /** A listener added after a config was loaded is told of it at once. */
    @JvmStatic
    fun addListener(listener: ConfigListener) {
        listeners.add(listener)
        // Adding the same listener twice stores it twice, so it is then notified twice per change.
        if (config != null) listener.onConfigLoaded()
    }

    /** The nearby city list's address (the config's `nearbyCityList`), or null. */
    @JvmStatic
    fun getCityListUrl(): String? {
        // Rereads preferences on every call, which may also notify listeners of a changed config.
        loadConfig()
        return config?.nearbyCityList
    }

    /** The characters a #hashtag or @mention may hold, as a regex class (the config's `tagPattern`), or null. */
    @JvmStatic
    fun getTagPattern(): String? {
        ensureLoaded()
        return config?.tagPattern
    }

    /** Whether the publisher offers "select cover" (the config's `selectCoverOpen` is 1); off while none is stored. */
    @JvmStatic
    fun isSelectCoverEnabled(): Boolean {
        loadConfig()
        return config?.selectCoverOpen == 1
    }
}
