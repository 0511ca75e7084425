package com.mx.welvilor.data

/** Feature switches of the stored remote config ([ConfigManager]); off while no config is stored. */
object RemoteConfig {
    /** The content-language options: the home feed may ask the user to pick languages. */
    @JvmStatic
    fun languagePopupEnabled(): Boolean {
        // loadConfig rereads preferences on each call, so a newly fetched config takes effect at
        // once.
        ConfigManager.loadConfig()
        return ConfigManager.config?.isLangOptionsEnable == true
    }
}
