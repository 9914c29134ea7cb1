package com.vellatra.mycalendar.utils

import com.nlf.calendar.Solar
import java.util.Calendar

/**
 * The solar term on the calendar's date, reckoned by cn.6tail's lunar library.
 */
class SolarTermsUtil(calendar: Calendar) {

    /** The term's name, e.g. 立夏, or "" on a day that none falls on. */
    val solartermsName: String = Solar.fromYmd(
            calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH]
    ).lunar.jieQi
}
