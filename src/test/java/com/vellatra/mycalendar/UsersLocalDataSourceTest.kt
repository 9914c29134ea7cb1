/*
 * Exercises UsersLocalDataSource on a fresh instance in each test: saving, listing, looking up,
 * updating and deleting events through its blocking and Rx reads. Rows are expected newest saved
 * first, and the users stream keeps emitting as rows change. The single-row read is expected to
 * fail once two rows exist.
 */
package com.vellatra.mycalendar

import com.vellatra.mycalendar.db.UsersLocalDataSource
import com.vellatra.mycalendar.model.DataModel
import com.vellatra.mycalendar.utils.schedulers.SchedulerProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UsersLocalDataSourceTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var source: UsersLocalDataSource

    @Before
    fun openDatabase() {
        // Resets the singleton so that getInstance builds a new source for this test.
        UsersLocalDataSource.destroyInstance()
        source = UsersLocalDataSource.getInstance(context, SchedulerProvider.getInstance())
    }

    /**
     * The saved-time string follows month and day: month 6, day 3 gives 2019-06-03 08:00:00. The
     * id defaults to 0.
     */
    private fun event(month: Int, day: Int, content: String, id: Int = 0) =
            DataModel(2019, month, day, content, 0, id, "2019-0$month-0$day 08:00:00")

    private fun contents() = source.users.blockingFirst().map { it.content }

    @Test
    fun savesListsFindsUpdatesAndDeletesEvents() {
        assertFalse(source.hasData())
        assertNull(source.getUser(context))
        assertFalse(source.user.blockingFirst().isPresent)
        // Subscribes before any save, so each change arrives as one more emission. After three
        // saves the count is four: the first list plus one per save.
        val watching = source.users.test()
        watching.awaitCount(1)

        source.saveUser(event(5, 3, "早"))
        assertEquals("早", source.user.blockingFirst().get().content)
        source.saveUser(event(5, 4, "晚"))
        source.saveUser(event(6, 3, "夜"))
        assertTrue(source.hasData())
        assertEquals(listOf("夜", "晚", "早"), contents())
        watching.awaitCount(4)
        assertEquals(3, watching.values().last().size)

        assertEquals(listOf("早"), source.getUsers(2019, 5, 3).blockingFirst().map { it.content })
        // getUser(context) is expected to give the newest saved row, 夜.
        assertEquals("夜", source.getUser(context).content)
        // The id is read back from the stored row and used below as a string key.
        val id = source.getUsers(2019, 5, 3).blockingFirst().single().id
        assertEquals("早", source.getUser("$id").blockingFirst().get().content)
        // The update finds its row through the id carried in the model and replaces the content.
        source.updateUser(event(5, 3, "午", id))
        assertEquals("午", source.getUser("$id").blockingFirst().get().content)

        source.deleteUser("$id")
        assertFalse(source.getUser("$id").blockingFirst().isPresent)
        assertEquals(listOf("夜", "晚"), contents())
        source.deleteAllUsers()
        assertFalse(source.hasData())
    }

    @Test
    fun theOnlyRowErrorsWhenThereAreTwo() {
        source.saveUser(event(5, 3, "早"))
        source.saveUser(event(5, 4, "晚"))
        // The single-row read is expected to end with IllegalStateException when two rows exist.
        source.user.test().awaitDone(5, TimeUnit.SECONDS).assertError(IllegalStateException::class.java)
    }
}
