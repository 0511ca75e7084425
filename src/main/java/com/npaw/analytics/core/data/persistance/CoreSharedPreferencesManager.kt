/*
 * Stores the device UUID in a private SharedPreferences file, which is opened once per manager
 * instance. Reads return null until a UUID has been saved. Writes use apply(), so they reach
 * memory at once but are committed to disk asynchronously.
 */
package com.npaw.analytics.core.data.persistance

import android.content.Context

public class CoreSharedPreferencesManager(context: Context) : CoreStorageContract {
    private val sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, 0)

    override fun getDeviceUUID(): String? = getString(PREFERENCES_DEVICE_UUID)

    override fun saveDeviceUUID(deviceUUID: String) = saveString(PREFERENCES_DEVICE_UUID, deviceUUID)

    /**
     * An absent key reads as -1 rather than throwing.
     */
    private fun getLong(key: String): Long = sharedPreferences.getLong(key, -1)

    private fun getString(key: String): String? = sharedPreferences.getString(key, null)

    private fun saveLong(key: String, value: Long) {
        sharedPreferences.edit().putLong(key, value).apply()
    }

    private fun saveString(key: String, value: String?) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    public companion object {
        public const val PREFERENCES_FILE_NAME = "npaw_app_analitics"
        public const val PREFERENCES_DEVICE_UUID = "device_uuid"
    }
}
