/*
 * Parses through one shared Gson instance, so parsing never throws to callers; failures of any
 * kind come back as null.
 */
package com.mx.welvilor.utils

import com.google.gson.Gson

object GsonUtil {
    private val gson = Gson()

    /** The JSON as [cls], or null when it is empty or not that shape. */
    @JvmStatic
    fun <T> fromJson(json: String?, cls: Class<T>): T? = try {
        if (json.isNullOrEmpty()) null else gson.fromJson(json, cls)
    } catch (e: Exception) {
        null
    }
}
