package com.vellatra.mycalendar.utils

import com.nlf.calendar.Lunar
import com.nlf.calendar.Solar

/**
 * Gregorian dates as Chinese lunar text; the reckoning is cn.6tail's lunar library.
 *
 * In both methods dayOnFirst says what a lunar month's first day shows: true its day (初一),
 * false the month's name (四月, 闰四月 for a leap month) in the day's place.
 */
class LunarUtil {

    /** The text under a day of the month grid: the lunar day, e.g. 廿九. */
    fun getLunarDate(year: Int, month: Int, day: Int, dayOnFirst: Boolean): String {
        val lunar = lunar(year, month, day)
        return dayName(lunar, dayOnFirst) ?: monthName(lunar)
    }

    /** The lunar month and day, e.g. 三月廿九. */
    fun getLunarDate2(year: Int, month: Int, day: Int, dayOnFirst: Boolean): String {
        val lunar = lunar(year, month, day)
        return monthName(lunar) + (dayName(lunar, dayOnFirst) ?: "")
    }

    /** The day's name, or null on a month's first day when the month's name takes its place. */
    private fun dayName(lunar: Lunar, dayOnFirst: Boolean) =
            if (lunar.day == 1 && !dayOnFirst) null else lunar.dayInChinese

    private fun lunar(year: Int, month: Int, day: Int): Lunar = Solar.fromYmd(year, month, day).lunar

    private fun monthName(lunar: Lunar) = lunar.monthInChinese + "月"
}
