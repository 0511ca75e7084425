/*
 * Turns a "yyyy-MM-dd" birthday into whole years of age: the difference of calendar years, less
 * one while this year's day of the birthday has not come yet.
 */
package com.mx.welvilor.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object AgeUtils {
    /** Whole years since a "yyyy-MM-dd" birthday; 0 when there is none or it can't be read. */
    @JvmStatic
    fun getAge(birthday: String?): Int {
        if (birthday.isNullOrEmpty()) return 0
        val date = try {
            SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday)
        } catch (e: Exception) {
            null
        } ?: return 0
        val born = Calendar.getInstance().apply { time = date }
        val now = Calendar.getInstance()
        var age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR)
        // With the birthday on day 167 of the year and today on day 61, 24 years apart gives 23.
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) age--
        return maxOf(age, 0)
    }
}
