/*
 * Checks the lunar text helpers on fixed dates: month names on a month's first day, leap months,
 * month and day shown together, and the empty solar term on a plain day.
 */
package com.vellatra.mycalendar

import com.vellatra.mycalendar.utils.LunarUtil
import com.vellatra.mycalendar.utils.SolarTermsUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class LunarUtilTest {
    private val lunar = LunarUtil()

    private fun term(year: Int, month: Int, day: Int) =
            SolarTermsUtil(Calendar.getInstance().apply { set(year, month - 1, day) }).solartermsName

    @Test
    fun aMonthsFirstDayShowsItsNameLeapMonthsIncluded() {
        // 2019-05-05 is expected to fall on a lunar month's first day, so false shows the month's
        // name and true shows 初一.
        assertEquals("四月", lunar.getLunarDate(2019, 5, 5, false))
        assertEquals("初一", lunar.getLunarDate(2019, 5, 5, true))
        assertEquals("闰四月", lunar.getLunarDate(2020, 5, 23, false))
        assertEquals("闰四月初一", lunar.getLunarDate2(2020, 5, 23, true))
    }

    @Test
    fun detailsShowMonthAndDayAndAPlainDayHasNoSolarTerm() {
        assertEquals("三月廿九", lunar.getLunarDate2(2019, 5, 3, true))
        assertEquals("", term(2019, 5, 3))
    }
}
