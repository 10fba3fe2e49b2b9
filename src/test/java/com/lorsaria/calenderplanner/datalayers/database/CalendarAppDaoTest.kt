/*
 * Checks the Room DAO's queries against a real in-process database: task create, read, update and
 * delete, range queries, event tags, holidays and calendar accounts. setUp clears the database
 * singleton, so getInstance builds a new database for the test's application. Every test inserts
 * its own rows before asserting on what the queries return.
 */
package com.lorsaria.calenderplanner.datalayers.database

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CalendarAppDaoTest {
    private lateinit var dao: CalendarAppDao

    @Before
    fun setUp() {
        // Each test gets a fresh application, so the process singleton is dropped first.
        CalendarDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        dao = CalendarDatabase.getInstance(RuntimeEnvironment.getApplication()).calendarAppDao()
    }

    /**
     * Builds an unsaved task with id 0, so the database assigns one; the name carries the date,
     * e.g. task(1000L) is named Task 1000.
     */
    private fun task(date: Long) = TblTask(0, "Task $date", date, false, "note", false, false, 2)

    @Test
    fun taskIsInsertedReadUpdatedAndDeleted() {
        // insertTask returns the new row id as a Long, which is narrowed to Int for getTask.
        val id = dao.insertTask(task(1000L)).toInt()
        assertEquals("Task 1000", dao.getTask(id).taskName)

        dao.updateTask(dao.getTask(id).copy(taskName = "Renamed", taskIsComplete = true))
        assertEquals("Renamed", dao.getTask(id).taskName)
        assertEquals(listOf(id), dao.getCompleteTask(true).map { it.taskId })

        dao.deleteTask(dao.getTask(id))
        // getTask returns null once the row is gone.
        assertNull(dao.getTask(id))
    }

    @Test
    fun monthAndDateRangeQueriesIncludeBothBounds() {
        // 99 and 201 lie just outside [100, 200], while both bounds themselves must be returned.
        listOf(99L, 100L, 200L, 201L).forEach { dao.insertTask(task(it)) }
        assertEquals(listOf(100L, 200L), dao.findTaskBetweenDates(100L, 200L).map { it.taskDate }.sorted())
        assertEquals(listOf(100L, 200L), dao.getMonthTask(100L, 200L).map { it.taskDate }.sorted())
    }

    @Test
    fun eventTagsAreFoundAndDeletedByTag() {
        dao.insertEventTag(TblEventTag(0, "Meeting", "41"))
        // A deliberate duplicate, so deleteEventTag("41") must remove both rows and report 2.
        dao.insertEventTag(TblEventTag(0, "Meeting", "41"))
        dao.insertEventTag(TblEventTag(0, "Lunch", "42"))
        // isEventTagExist gives 0 when no tag matches and a non-zero value otherwise.
        assertTrue(dao.isEventTagExist("41") != 0)

        assertEquals(2, dao.deleteEventTag("41"))
        assertEquals(0, dao.isEventTagExist("41"))
        assertTrue(dao.isEventTagExist("42") != 0)

        dao.deleteAllEventTag()
        assertEquals(0, dao.getAllEventTag()!!.size)
    }

    @Test
    fun deletingOneHolidayLeavesTheOthers() {
        // Holidays with ids 3, 5 and 9, each dated id × 1000, so holiday 5 falls on 5000.
        listOf(3, 5, 9).forEach { dao.insertHoliday(TblHolidays(0, it, "Holiday $it", "IN", it * 1000L, "", 10)) }
        assertEquals(1, dao.isHolidayExist(5).size)
        assertEquals(5000L, dao.getHolidayDate(5).holidayDate)

        // deleteHoliday reports one row removed, and only holiday 5 is gone.
        assertEquals(1, dao.deleteHoliday(5))
        assertTrue(dao.isHolidayExist(5).isEmpty())
        assertEquals(1, dao.isHolidayExist(3).size)
        assertEquals(1, dao.isHolidayExist(9).size)
    }

    @Test
    fun accountSelectionIsCheckedAndUpdated() {
        val account = TblCalendarAccount(7, "Work", "me@example.com", "me@example.com", true)
        dao.insertCalendarAccount(account)
        assertEquals(7, dao.isCalendarDisplayNameExist("me@example.com"))
        // While selected, (7, 1) matches and returns the account id 7; after the update only (7,
        // 0) matches and (7, 1) gives 0.
        assertEquals(7, dao.checkCalendarAccountSelected(7, 1))

        dao.updateCalendarAccount(account.copy(isSelectedAccount = false))
        assertEquals(0, dao.checkCalendarAccountSelected(7, 1))
        assertEquals(7, dao.checkCalendarAccountSelected(7, 0))
        assertEquals(false, dao.getAllCalendarAccount().single().isSelectedAccount)
    }
}
