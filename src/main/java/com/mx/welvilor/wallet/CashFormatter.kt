package com.mx.welvilor.wallet

object CashFormatter {
    /** A cash balance as shown on the me tab: "₹" and the amount. */
    @JvmStatic
    fun format(cash: Int): String = "\u20b9$cash"
}
