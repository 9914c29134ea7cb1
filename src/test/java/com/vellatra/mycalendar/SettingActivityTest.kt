/*
 * Checks the settings screen's colour choices, the value they save, and the screens they close and
 * open. Choosing a colour is expected to finish both the settings screen and the calendar screen.
 * Destroying the calendar then starts a new CalendarActivity, which the test builds from that
 * intent and inspects in the new colour. The other tests read back radio states from fresh
 * settings screens and follow the about link and the back icons.
 */
package com.vellatra.mycalendar

import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.radiobutton.MaterialRadioButton
import com.vellatra.mycalendar.ui.AboutActivity
import com.vellatra.mycalendar.ui.CalendarActivity
import com.vellatra.mycalendar.ui.SettingActivity
import com.vellatra.mycalendar.utils.SPUtil
import com.vellatra.mycalendar.views.CalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private fun settings() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    private fun SettingActivity.button(id: Int) = findViewById<MaterialRadioButton>(id)

    @Test
    fun choosingAColourRedrawsTheCalendarInIt() {
        // Built first so that it registers with ActivityManager and the settings screen can finish
        // it.
        val calendar = Robolectric.buildActivity(CalendarActivity::class.java).setup()
        val settings = settings()
        assertTrue(settings.button(R.id.rbSetting_default).isChecked)
        settings.button(R.id.rbSetting_red).performClick()
        assertTrue(settings.isFinishing)
        assertTrue(calendar.get().isFinishing)

        // Destroying runs onDestroy, which sees the app_change_theme flag, clears it and starts a
        // new calendar screen.
        calendar.destroy()
        val intent = shadowOf(calendar.get()).nextStartedActivity
        assertEquals(CalendarActivity::class.java.name, intent.component?.className)
        // The new screen is built from the very intent that onDestroy started.
        val again = Robolectric.buildActivity(CalendarActivity::class.java, intent).setup().get()
        waitUntil { true }
        assertEquals(0xFFEE2A30.toInt(), again.findViewById<TextView>(R.id.tvLayout_day).currentTextColor)
        val canvas = RecordingCanvas().also { again.findViewById<CalendarView>(R.id.cvCalendar).draw(it) }
        assertEquals(0xFFEE2A30.toInt(), canvas.circles.single().color)
        // The flag is cleared, so closing the new screen opens no other.
        Robolectric.buildActivity(CalendarActivity::class.java).setup().destroy()
        assertNull(shadowOf(again).nextStartedActivity)
    }

    @Test
    fun eachButtonReadsBackTheColourItWritesAndOtherValuesCheckBlue() {
        for (id in listOf(R.id.rbSetting_red, R.id.rbSetting_org, R.id.rbSetting_green,
                R.id.rbSetting_blue, R.id.rbSetting_default)) {
            // Each button is clicked on one screen and checked on a new one, so the checked state
            // must come from the stored value, not from the click.
            settings().button(id).performClick()
            assertTrue(settings().button(id).isChecked)
        }
        // 0xFF123456 does not fit an Int, so Kotlin makes it a Long and SPUtil stores it with
        // putLong. It matches none of the named colours, and blue is expected to be checked.
        SPUtil.put(RuntimeEnvironment.getApplication(), "app_select_theme", 0xFF123456)
        assertTrue(settings().button(R.id.rbSetting_blue).isChecked)
    }

    @Test
    fun aboutOpensFromTheSettingsAndItsBackIconClosesIt() {
        val settings = settings()
        settings.findViewById<TextView>(R.id.tvSetting_about).performClick()
        // The intent that the settings screen started is reused to build the about screen.
        val intent = shadowOf(settings).nextStartedActivity
        val about = Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get()
        about.findViewById<ImageView>(R.id.ivAbout_back).performClick()
        assertTrue(about.isFinishing)
        settings.findViewById<ImageView>(R.id.ivSetting_back).performClick()
        assertTrue(settings.isFinishing)
    }
}
