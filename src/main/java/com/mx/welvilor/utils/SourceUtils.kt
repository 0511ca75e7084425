/*
 * Both methods return the decimal text of the code, so 5 becomes "5"; getSource only forwards to
 * sourceName.
 */
package com.mx.welvilor.utils

/** The name analytics gives a source code; only the codes are known here, so the code is the name. */
object SourceUtils {
    @JvmStatic
    fun sourceName(source: Int): String = source.toString()

    @JvmStatic
    fun getSource(source: Int): String = sourceName(source)
}
