/*
 * Derives the country code from the SIM's operator string on every read; nothing is cached.
 */
package com.mx.welvilor.utils

import android.content.Context
import android.telephony.TelephonyManager
import com.mx.welvilor.App

/** The SIM card's facts the login asks for. */
object SimInfo {
    /** The SIM's mobile country code (the first three digits of its operator), or 0 when unknown. */
    val mcc: Int
        get() {
            val tm = App.context().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            val operator = tm?.simOperator ?: return 0
            // Example: the operator "310260" gives 310. An empty operator, one shorter than three
            // characters, or non-digits in the first three places all give 0.
            return if (operator.length >= 3) operator.substring(0, 3).toIntOrNull() ?: 0 else 0
        }
}
