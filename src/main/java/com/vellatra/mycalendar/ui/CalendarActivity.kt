package com.vellatra.mycalendar.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.vellatra.mycalendar.R
import com.vellatra.mycalendar.base.ActivityManager
import com.vellatra.mycalendar.utils.SPUtil
import com.vellatra.mycalendar.views.CalendarView
import java.util.Calendar

/**
 * The screen that the app opens on: this month's grid with today selected, the chosen day's
 * details below it, and the ways to "我的" and "设置".
 */
class CalendarActivity : AppCompatActivity(), View.OnClickListener, CalendarView.OnCalendarClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)
        ActivityManager.getInstance().addActivity(this)

        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        val calendarView = findViewById<CalendarView>(R.id.cvCalendar)
        calendarView.setDate(year, month)
        calendarView.setToday(year, month, day)
        calendarView.mOnCalendarClickListener = this
        showDay(day.toString(), year, month)

        findViewById<Button>(R.id.btnCalendar_my).setOnClickListener(this)
        findViewById<Button>(R.id.btnCalendar_setting).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnCalendar_my -> startActivity(Intent(this, MyActivity::class.java))
            R.id.btnCalendar_setting -> startActivity(Intent(this, SettingActivity::class.java))
        }
    }

    override fun doClick(text: String, year: Int, month: Int) {
        showDay(text, year, month)
    }

    // Called on the view's timer thread.
    override fun doLongPress(text: String, year: Int, month: Int) {
        runOnUiThread { startActivity(Intent(this, AddActivity::class.java)) }
    }

    private fun showDay(day: String, year: Int, month: Int) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.flCalendar_day, MainFragment.newInstance(day, month.toString(), year.toString()))
                .commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.getInstance().removeActivity(this)
        // SettingActivity sets the flag and finishes this screen when a new colour is chosen: a
        // fresh one is drawn in that colour.
        if (SPUtil[this, "app_change_theme", false] as Boolean) {
            SPUtil.put(this, "app_change_theme", false)
            startActivity(Intent(this, CalendarActivity::class.java))
        }
    }
}
