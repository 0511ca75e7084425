/*
 * Closes each argument in order; a failing close is swallowed so the rest still get closed.
 */
package com.mx.welvilor.u

import java.io.Closeable

/** Closes streams, ignoring nulls and close errors. */
object StreamUtil {
    @JvmStatic
    fun closeQuietly(vararg closeables: Closeable?) {
        closeables.forEach {
            try {
                it?.close()
            } catch (e: Exception) {
            }
        }
    }
}
