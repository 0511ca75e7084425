package com.mx.welvilor.utils

import android.content.Context

object FlagUtils {
    /** The account flag the server set for this install; 0 = none. */
    @JvmStatic
    fun getFlag(context: Context): Int =
        context.getSharedPreferences("app_flags", Context.MODE_PRIVATE).getInt("flag", 0)
}
