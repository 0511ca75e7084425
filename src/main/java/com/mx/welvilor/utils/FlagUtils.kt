/*
 * Reads one int setting from a private SharedPreferences file, so every Context of the app sees
 * the same stored value.
 */
package com.mx.welvilor.utils

import android.content.Context

object FlagUtils {
    /** The account flag kept for this install; 0 = none (nothing in this build stores one). */
    @JvmStatic
    fun getFlag(context: Context): Int =
        context.getSharedPreferences("app_flags", Context.MODE_PRIVATE).getInt("flag", 0)
}
