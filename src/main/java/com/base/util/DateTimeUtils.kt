package com.base.util

import java.util.Calendar

object DateTimeUtils {
    /** Whether [ms] falls on today's date in the local time zone. */
    fun isToday(ms: Long): Boolean {
        val then = Calendar.getInstance().apply { timeInMillis = ms }
        val now = Calendar.getInstance()
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
            then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }
}
