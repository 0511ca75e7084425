/*
 * Shortens counts to one decimal of thousands, millions or billions, truncating rather than
 * rounding.
 */
package com.mx.welvilor.utils

import java.util.Locale

object CountFormatter {
    /** 999 stays "999"; 1200 is "1.2K", 3400000 "3.4M", 5000000000 "5B". */
    @JvmStatic
    fun format(count: Long): String = when {
        // Negative counts also land here and print as plain numbers.
        count < 1_000L -> count.toString()
        count < 1_000_000L -> short(count / 1_000.0, "K")
        count < 1_000_000_000L -> short(count / 1_000_000.0, "M")
        else -> short(count / 1_000_000_000.0, "B")
    }

    private fun short(value: Double, unit: String): String {
        // The floor of value times 10 cuts to one decimal: 999999 gives 999.9, so "999.9K", and
        // 1050 gives 1.0, whose ".0" is dropped for "1K".
        val text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10)
        return text.removeSuffix(".0") + unit
    }
}
