/*
 * Prefixes cash amounts with a rupee sign, using one process-wide NumberFormat that setup installs
 * and reset removes; before setup or after reset, the amount is shown as plain digits.
 */
package com.mx.welvilor.wallet

import android.content.Context
import java.text.NumberFormat

object CashFormatter {
    /** Set up for a context: amounts are grouped in its locale's way; null shows plain digits. */
    private var numberFormat: NumberFormat? = null

    /** A cash balance as shown on the me tab: "₹" and the amount. */
    @JvmStatic
    fun format(cash: Int): String = "\u20b9${numberFormat?.format(cash) ?: cash}"

    @JvmStatic
    fun setup(context: Context) {
        // Uses the first of the configuration's locales for digit grouping.
        numberFormat = NumberFormat.getIntegerInstance(context.resources.configuration.locales[0])
    }

    @JvmStatic
    fun reset() {
        numberFormat = null
    }
}
