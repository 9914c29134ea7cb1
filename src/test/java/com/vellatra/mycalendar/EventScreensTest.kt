/*
 * Checks the add screen and the saved-events list against a real local data source under
 * Robolectric. Before each test the data source singleton is reset and reopened. Each test then
 * saves rows directly or through AddActivity's controls and reads them back, both from the source
 * and from the RecyclerView rows that MyAdapter binds. The swipe test sends raw touch events
 * across the first row and watches the decor view's texts for the undo bar. waitUntil runs the
 * main looper while database queries finish in the background.
 */
package com.vellatra.mycalendar

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import com.vellatra.mycalendar.adapter.MyAdapter
import com.vellatra.mycalendar.db.UsersLocalDataSource
import com.vellatra.mycalendar.model.DataModel
import com.vellatra.mycalendar.ui.AddActivity
import com.vellatra.mycalendar.ui.MyActivity
import com.vellatra.mycalendar.utils.schedulers.SchedulerProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventScreensTest {
    private lateinit var source: UsersLocalDataSource

    @Before
    fun openDatabase() {
        // Drops the shared instance first, so getInstance builds a new source for this test
        // instead of reusing the previous test's.
        UsersLocalDataSource.destroyInstance()
        source = UsersLocalDataSource.getInstance(RuntimeEnvironment.getApplication(), SchedulerProvider.getInstance())
    }

    /**
     * The saved-time string is built from day: day 2 gives 2019-05-02 08:00:00. The pattern only
     * fits single-digit days.
     */
    private fun save(day: Int, content: String) =
            source.saveUser(DataModel(2019, 5, day, content, 0, 0, "2019-05-0$day 08:00:00"))

    /**
     * blockingFirst waits for the first emitted list and maps it to the contents, in the source's
     * order.
     */
    private fun stored() = source.users.blockingFirst().map { it.content }

    private fun rows(list: RecyclerView): List<String> {
        // Waits until every item has a laid-out row, because findViewHolderForAdapterPosition
        // gives null for a row that is not yet bound. Each row reads as date plus content, for
        // example 2019-5-2 晚.
        waitUntil { list.childCount == list.adapter!!.itemCount }
        return (0 until list.childCount).map {
            val row = list.findViewHolderForAdapterPosition(it) as MyAdapter.MyHolder
            row.textViewDate.text.toString() + " " + row.textViewContent.text
        }
    }

    /**
     * Collects texts depth first from the whole tree. Visibility is not checked, so hidden views
     * count too.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun addSavesTheChosenDayAndTextAndBackSavesNothing() {
        val add = Robolectric.buildActivity(AddActivity::class.java).setup().get()
        val (year, month, day) = listOf(R.id.spAdd_1, R.id.spAdd_2, R.id.spAdd_3)
                .map { add.findViewById<AppCompatSpinner>(it) }
        // Spinner position 0 is 2000 and position 30 is 2030, and the year preselected is 2019.
        assertEquals(listOf("2019", "2000", "2030"), listOf(year.selectedItem, year.getItemAtPosition(0), year.getItemAtPosition(30)))
        assertEquals(listOf(12, 31), listOf(month.count, day.count))
        // Positions are zero-based, so month position 4 and day position 2 are expected to save
        // May 3rd, as the checks after the confirm show.
        month.setSelection(4)
        day.setSelection(2)
        add.findViewById<AppCompatEditText>(R.id.etAdd).setText("看电影")
        add.findViewById<Button>(R.id.btnAdd_confirm).performClick()
        assertTrue(add.isFinishing)
        val saved = source.users.blockingFirst().single()
        assertEquals(listOf(2019, 5, 3), listOf(saved.year, saved.month, saved.day))
        assertEquals("看电影", saved.content)

        val back = Robolectric.buildActivity(AddActivity::class.java).setup().get()
        back.findViewById<ImageView>(R.id.ivAdd_back).performClick()
        assertTrue(back.isFinishing)
        // The back icon closes the screen without saving, so only the first event is stored.
        assertEquals(1, stored().size)
    }

    @Test
    fun myEventsListsNewestSavedFirstAndKeepsItsListOnAnEmptyResult() {
        save(1, "早")
        save(2, "晚")
        val controller = Robolectric.buildActivity(MyActivity::class.java).setup()
        val my = controller.get()
        val list = my.findViewById<RecyclerView>(R.id.rvMy)
        waitUntil { list.adapter!!.itemCount == 2 }
        // Newest saved first: day 2 was saved after day 1, so its row leads.
        assertEquals(listOf("2019-5-2 晚", "2019-5-1 早"), rows(list))

        my.findViewById<TextView>(R.id.tvMy_add).performClick()
        assertEquals(AddActivity::class.java.name, shadowOf(my).nextStartedActivity.component?.className)
        save(3, "夜")
        // Pausing and resuming the screen is expected to reload the list and pick up the third
        // event.
        controller.pause().resume()
        waitUntil { list.adapter!!.itemCount == 3 }

        // After every row is deleted the adapter should still hold three items, because the list
        // is kept on an empty result.
        source.deleteAllUsers()
        // Gives the delete and any reload time to run in the background before the count is
        // checked.
        Thread.sleep(200)
        waitUntil { true }
        assertEquals(3, list.adapter!!.itemCount)
        my.findViewById<ImageView>(R.id.ivMy_back).performClick()
        assertTrue(my.isFinishing)
    }

    @Test
    fun swipeRemovesAnEventUndoKeepsItAndOtherwiseItIsDeleted() {
        save(1, "早")
        save(2, "晚")
        val my = Robolectric.buildActivity(MyActivity::class.java).setup().get()
        val list = my.findViewById<RecyclerView>(R.id.rvMy)
        waitUntil { list.adapter!!.itemCount == 2 }
        rows(list)

        // Swiping the first row, which holds the newest event 晚, should take it off the list and
        // show the undo bar.
        swipe(list)
        waitUntil { "撤销" in texts(my.window.decorView) }
        assertEquals(listOf("2019-5-1 早"), rows(list))
        assertTrue("已删除一个事项" in texts(my.window.decorView))
        val undo = my.window.decorView.findViewWithText("撤销") as TextView
        assertEquals(0xFF361A8E.toInt(), undo.currentTextColor)
        // Undo puts the row back in its place. Once the bar is gone, the store should still hold
        // both events.
        undo.performClick()
        assertEquals(listOf("2019-5-2 晚", "2019-5-1 早"), rows(list))
        waitUntil { "撤销" !in texts(my.window.decorView) }
        assertEquals(listOf("晚", "早"), stored())

        // With no undo this time, the row should be deleted from the store once the bar has gone.
        swipe(list)
        waitUntil { "撤销" in texts(my.window.decorView) }
        waitUntil { stored() == listOf("早") }
    }

    private fun View.findViewWithText(text: String): View {
        val found = ArrayList<View>()
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        // single() fails unless exactly one view carries that text.
        return found.single()
    }

    /** A finger drawn across the first row, from its left edge to its right. */
    private fun swipe(list: RecyclerView) {
        // Half the first row's height, in list coordinates, lies inside that row.
        val y = list.getChildAt(0).height / 2f
        val start = SystemClock.uptimeMillis()
        var time = start
        // Five events 100 ms apart, all sharing the down time: down 5 px from the left edge, three
        // moves ending 5 px from the right edge, then up.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to 60f,
                MotionEvent.ACTION_MOVE to list.width * 0.7f, MotionEvent.ACTION_MOVE to list.width - 5f,
                MotionEvent.ACTION_UP to list.width - 5f)) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, time, action, x, y, 0))
            time += 100
        }
    }
}
