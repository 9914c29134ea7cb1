/*
 * Drives CalendarActivity under Robolectric and checks its month view through what the view draws
 * on a RecordingCanvas. Each test finds a day by its drawn text, touches that point, and then
 * reads the details fragment's text views or the activity the screen started. Field initialisers
 * run for every test, so each test starts on a newly set-up activity showing this month. waitUntil
 * runs the main looper between steps, so fragment commits, background loads and the long-press
 * timer can finish.
 */
package com.vellatra.mycalendar

import android.graphics.Paint
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import android.widget.TextView
import com.vellatra.mycalendar.ui.AddActivity
import com.vellatra.mycalendar.ui.CalendarActivity
import com.vellatra.mycalendar.ui.MyActivity
import com.vellatra.mycalendar.ui.SettingActivity
import com.vellatra.mycalendar.views.CalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CalendarActivityTest {
    private val activity = Robolectric.buildActivity(CalendarActivity::class.java).setup().get()
    private val view = activity.findViewById<CalendarView>(R.id.cvCalendar)

    private fun details(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun draw() = RecordingCanvas().also { view.draw(it) }

    /**
     * Down and up events are built at the drawn text's coordinates, so each touch lands in the
     * cell where that day's number was drawn.
     */
    private fun touch(action: Int, at: RecordingCanvas.Drawn) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.x, at.y, 0))
    }

    /**
     * Reading nextStartedActivity takes the intent off the queue, so each call sees only the next
     * start, or null when there is none.
     */
    private fun nextStarted() = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun opensOnThisMonthWithTodaySelectedAndItsDetails() {
        // One idle pass of the main looper, so the details fragment committed in onCreate is
        // attached before its text is read.
        waitUntil { true }
        val today = Calendar.getInstance()
        val day = today[Calendar.DAY_OF_MONTH].toString()
        assertEquals(today[Calendar.YEAR] to today[Calendar.MONTH] + 1, view.year to view.month)
        val canvas = draw()
        // single() also checks that exactly one circle is drawn, which is the selected day's.
        val circle = canvas.circles.single()
        assertEquals(Paint.Style.FILL_AND_STROKE, circle.style)
        assertEquals(0xFF361A8E.toInt(), circle.color)
        // The circle is expected to be centred on the same point as today's number.
        assertEquals(circle.x to circle.y, canvas.text(day).x to canvas.text(day).y)
        assertEquals(day, details(R.id.tvLayout_day))

        activity.findViewById<Button>(R.id.btnCalendar_my).performClick()
        assertEquals(MyActivity::class.java.name, nextStarted())
        activity.findViewById<Button>(R.id.btnCalendar_setting).performClick()
        assertEquals(SettingActivity::class.java.name, nextStarted())
    }

    @Test
    fun showsLunarDaysMonthNamesAndSolarTermsSundayFirst() {
        view.setDate(2019, 5)
        val canvas = draw()
        assertEquals("廿九", canvas.under("3"))
        assertEquals("四月", canvas.under("5"))
        assertEquals("立夏", canvas.under("6"))
        // 2019-05-01 is a Wednesday, the fourth column.
        val cell = view.width / 7
        // With cell = width / 7, the centre of the fourth column is 4 * cell - cell / 2. For
        // example, cell 100 gives x 350.
        assertEquals((cell * 4 - cell / 2).toFloat(), canvas.text("1").x)
        view.setDate(2026, 12)
        assertEquals("冬至", draw().under("22"))
    }

    @Test
    fun tapInACellSelectsAndShowsThatDayAndATouchOutsideDoesNothing() {
        view.setDate(2019, 5)
        val three = draw().text("3")
        // A made-up point near the view's top left, away from any day's number, where a tap is
        // expected to select nothing.
        val header = RecordingCanvas.Drawn("", 1f, 1f, 0, Paint.Style.FILL)
        touch(MotionEvent.ACTION_DOWN, header)
        touch(MotionEvent.ACTION_UP, header)
        waitUntil { true }
        // singleOrNull returns null when no circle is drawn, so no day became selected.
        assertNull(draw().circles.singleOrNull())

        touch(MotionEvent.ACTION_DOWN, three)
        touch(MotionEvent.ACTION_UP, three)
        // Polls until the details show the 3rd, because the tap's fragment and data load may
        // finish after the up event.
        waitUntil { details(R.id.tvLayout_day) == "3" }
        assertEquals("5月3日 星期五", details(R.id.tvLayout_week))
        assertEquals("农历  三月廿九", details(R.id.tvLayout_r))
        assertEquals(three.x, draw().circles.single().x)
    }

    @Test
    fun longPressOnADayOpensTheAddScreenAndIsNoTapButADragCancelsIt() {
        view.setDate(2019, 5)
        val three = draw().text("3")
        var held = ""
        // Passes every callback through to the activity but records the long-pressed text, so the
        // test can check which day the long press reports.
        view.mOnCalendarClickListener = object : CalendarView.OnCalendarClickListener by activity {
            override fun doLongPress(text: String, year: Int, month: Int) {
                held = text
                activity.doLongPress(text, year, month)
            }
        }
        touch(MotionEvent.ACTION_DOWN, three)
        // Only the down event has been sent; waiting lets the hold run out on the view's timer
        // thread, so the long press fires before the up.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        touch(MotionEvent.ACTION_UP, three)
        waitUntil { true }
        assertEquals(AddActivity::class.java.name, nextStarted())
        // The details still show today, so the up that followed the long press was not taken as a
        // tap on the 3rd.
        assertEquals(Calendar.getInstance()[Calendar.DAY_OF_MONTH].toString(), details(R.id.tvLayout_day))
        assertEquals("3", held)

        touch(MotionEvent.ACTION_DOWN, three)
        // Moving a full cell width to the right is expected to count as a drag rather than a hold.
        touch(MotionEvent.ACTION_MOVE, RecordingCanvas.Drawn("", three.x + view.width / 7, three.y, 0, Paint.Style.FILL))
        // A real-time sleep, because the long press is timed on another thread and the looper
        // alone does not advance it.
        Thread.sleep(700)
        waitUntil { true }
        assertNull(nextStarted())
    }
}
