/*
 * A null value formats as the text "null", because toString() on an Int? is null-safe.
 */
package com.mx.welvilor.utils

/** Formats the numeric ids (tab type, page source) that the feed events report. */
object ValueFormatter {
    @JvmStatic
    fun format(value: Int?): String = value.toString()
}
