/*
 * Reads the JSON string stored under "config" in the "config" preferences on every call and
 * returns the value of the key.
 */
package com.mx.welvilor.u

import com.mx.welvilor.App
import org.json.JSONObject

/** A value of the stored remote config (the JSON that ConfigManager reads) by its key; "" when missing. */
object ConfigUtil {
    @JvmStatic
    fun getString(key: String): String {
        val json = App.getContext().getSharedPreferences("config", 0).getString("config", null) ?: return ""
        // A stored string that isn't valid JSON also gives the empty result instead of throwing.
        return try {
            JSONObject(json).optString(key)
        } catch (e: Exception) {
            ""
        }
    }
}
