package com.mx.welvilor.u

import android.util.Log

/** Debug logging. */
object Logger {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
