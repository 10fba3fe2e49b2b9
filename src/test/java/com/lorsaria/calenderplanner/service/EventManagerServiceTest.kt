package com.lorsaria.calenderplanner.service

import android.app.Application
import android.content.ContentValues
import android.os.Looper
import android.provider.CalendarContract
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.ads.AppUtils
import com.lorsaria.calenderplanner.calendar.CalendarRepository
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.AppTestSupport
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class EventManagerServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val dao get() = CalendarDatabase.getInstance(app).calendarAppDao()
    private var calendarId = 0L

    @Before
    fun setUp() {
        calendarId = AppTestSupport.setUpCalendar()
        AppTestSupport.grantPermissions()
        // WorkManager outlives each test's application, so work left by other tests is dropped.
        WorkManager.getInstance(app).cancelAllWork()
    }

    @Test
    fun schedulesEachComingInstanceAtItsReminderAndEndsOnAnEmptyCalendar() {
        runService()
        // An empty calendar leaves no tags, and runService's own check shows the walk still ends.
        assertTrue(dao.getAllEventTag()!!.isEmpty())

        // Now is rounded down to a whole minute and two hours are added, e.g. now 10:07:42 gives
        // 12:07:00, so a 15-minute reminder is still ahead.
        val start = (System.currentTimeMillis() / MINUTE + 120) * MINUTE
        insertEvent(app, calendarId, "Standup", start, "FREQ=DAILY;COUNT=3", 15)
        insertEvent(app, calendarId, "Call", start + 30 * MINUTE, null, null)
        runService()

        val events = events()
        assertEquals(4, events.size)
        // Expected in begin order: Standup's reminder, Call at its own start, then the later
        // Standup reminders at 1440 - 15 = 1425 and 2880 - 15 = 2865 minutes past start.
        val expected = listOf(start - 15 * MINUTE, start + 30 * MINUTE, start + 1425 * MINUTE, start + 2865 * MINUTE)
        events.zip(expected).forEach { (event, at) ->
            val delay = AppTestSupport.initialDelay(pending("myeventid_${event.eventId}").single())
            val left = at - System.currentTimeMillis()
            // Allows 5 seconds of slack, since the delay was taken at enqueue time and left is
            // taken now.
            assertTrue("${event.title}: delay $delay, expected $left", Math.abs(delay - left) < 5_000)
        }
        // Both sides are sorted, so order does not matter, but a duplicate or missing tag fails.
        assertEquals(events.map { "${it.eventId}" }.sorted(), dao.getAllEventTag()!!.map { it.eventTag }.sorted())
    }

    @Test
    fun secondRunDoesNotScheduleTwice() {
        insertEvent(app, calendarId, "Lunch", System.currentTimeMillis() + 3 * 60 * MINUTE, null, 10)
        runService()
        runService()

        val id = events().single().eventId
        assertEquals(1, pending("myeventid_$id").size)
        assertEquals(listOf("$id"), dao.getAllEventTag()!!.map { it.eventTag })
    }

    @Test
    fun withoutReminderRowsAnOccurrenceIsScheduledAtItsOwnStartAndOneBegunIsNot() {
        val now = System.currentTimeMillis()
        // Starts at least an hour ago and lasts an hour, so it has begun and must get no tag.
        insertEvent(app, calendarId, "Gym", (now / MINUTE - 60) * MINUTE, null, null)
        // The clock time two hours ahead, three days back, so the daily Stand-up has past
        // occurrences as well as today's and later ones.
        val standUp = (now / MINUTE + 120) * MINUTE - 3 * 1440 * MINUTE
        insertEvent(app, calendarId, "Stand-up", standUp, "FREQ=DAILY", null)
        runService()

        val gym = events().first { it.title == "Gym" }
        assertFalse(dao.getAllEventTag()!!.any { it.eventTag == "${gym.eventId}" })

        val firstDay = AppUtils.toJulianDay(Calendar.getInstance().apply { timeInMillis = standUp })
        // Each occurrence starts one day per Julian day after standUp; e.g. julianStartDay =
        // firstDay + 3 is today's, two hours ahead, and counts as coming.
        val coming = events().filter { it.title == "Stand-up" && standUp + (it.julianStartDay - firstDay) * 1440 * MINUTE > now }
        assertTrue(coming.size >= 2)
        coming.take(2).forEach { occurrence ->
            val left = standUp + (occurrence.julianStartDay - firstDay) * 1440 * MINUTE - System.currentTimeMillis()
            val delay = AppTestSupport.initialDelay(pending("myeventid_${occurrence.eventId}").single())
            assertTrue("delay $delay, expected $left", Math.abs(delay - left) < 5_000)
        }
    }

    private fun events() = AppUtils.toJulianDay(Calendar.getInstance()).let { today ->
        CalendarRepository().getEvents(app, today - 1, today + 7)
    }

    private fun pending(tag: String) =
        WorkManager.getInstance(app).getWorkInfosByTag(tag).get().filter { it.state == WorkInfo.State.ENQUEUED }

    /** Starts the service and waits until its scheduling walk has ended. */
    private fun runService() {
        val service = Robolectric.buildService(EventManagerService::class.java).create().get()
        // serviceScope is private, so reflection reads it; this helper breaks if that field is
        // renamed.
        val field = EventManagerService::class.java.getDeclaredField("serviceScope").apply { isAccessible = true }
        val job = (field.get(service) as CoroutineScope).coroutineContext[Job]!!
        val deadline = System.currentTimeMillis() + 10_000
        // Idles the main looper between checks so work the walk posts there can run, and gives up
        // after 10 seconds.
        while (job.children.any() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("the scheduling walk did not end", job.children.none())
    }

    companion object {
        const val MINUTE = 60_000L

        /** Inserts a one-hour event, with a reminder when [minutes] is given, through CalendarContract; returns its id. */
        fun insertEvent(app: Application, calendarId: Long, title: String, start: Long, rrule: String?, minutes: Int?): Long {
            val values = ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.TITLE, title)
                put(CalendarContract.Events.DTSTART, start)
                put(CalendarContract.Events.DTEND, start + 60 * MINUTE)
                put(CalendarContract.Events.EVENT_TIMEZONE, java.util.TimeZone.getDefault().id)
                put(CalendarContract.Events.RRULE, rrule)
                put(CalendarContract.Events.HAS_ALARM, 1)
            }
            val id = app.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)!!.lastPathSegment!!.toLong()
            // No minutes means no Reminders row, although HAS_ALARM is still set to 1.
            if (minutes != null) app.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, id)
                put(CalendarContract.Reminders.MINUTES, minutes)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            })
            return id
        }
    }
}
