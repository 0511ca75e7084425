/*
 * Every accessor opens the same private "app_prefs" file through the given context, so any context
 * of the app reaches the same values. Getters return the caller's default when a key is missing.
 * Setters write with apply(): they return before the disk write, while later reads in the process
 * already see the new value.
 */
package com.mx.welvilor.utils

import android.content.Context
import android.content.SharedPreferences

/** The app's own key-value settings, kept in one SharedPreferences file. */
object PreferenceUtils {
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    /**
     * Reading a key stored under another type throws ClassCastException rather than returning the
     * default.
     */
    @JvmStatic
    fun getInt(context: Context, key: String, defValue: Int): Int = prefs(context).getInt(key, defValue)

    @JvmStatic
    fun putInt(context: Context, key: String, value: Int) {
        prefs(context).edit().putInt(key, value).apply()
    }

    @JvmStatic
    @JvmOverloads
    fun getString(context: Context, key: String, defValue: String? = null): String? =
        prefs(context).getString(key, defValue)

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) {
        // Storing null removes the key, so a later getString returns the default.
        prefs(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getStringSet(context: Context, key: String, defValue: Set<String>?): Set<String>? =
        prefs(context).getStringSet(key, defValue)

    @JvmStatic
    fun putStringSet(context: Context, key: String, value: Set<String>?) {
        // Here too, a null value removes the key.
        prefs(context).edit().putStringSet(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(context: Context, key: String, defValue: Boolean): Boolean = prefs(context).getBoolean(key, defValue)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }
}
