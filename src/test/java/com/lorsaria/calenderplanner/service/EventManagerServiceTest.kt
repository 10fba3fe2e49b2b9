package com.lorsaria.calenderplanner.service

import android.app.Application
import android.content.ContentValues
import android.os.Looper
import android.provider.CalendarContract
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.ads.AppUtils
import com.lorsaria.calenderplanner.calendar.CalendarRepository
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase
import com.lorsaria.calenderplanner.receiver.EventChangeReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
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
        // Only the service under test schedules here, not the receiver that hears each insert.
        shadowOf(app).registeredReceivers.filter { it.broadcastReceiver is EventChangeReceiver }
            .forEach { app.unregisterReceiver(it.broadcastReceiver) }
        calendarId = AppTestSupport.setUpCalendar()
        AppTestSupport.grantPermissions()
        workManager(app).cancelAllWork()
    }

    @Test
    fun schedulesEachComingInstanceAtItsReminderAndEndsOnAnEmptyCalendar() {
        runService()
        assertTrue(dao.getAllEventTag()!!.isEmpty())

        val start = (System.currentTimeMillis() / MINUTE + 120) * MINUTE
        insertEvent(app, calendarId, "Standup", start, "FREQ=DAILY;COUNT=3", 15)
        runService()

        val ids = instanceIds()
        assertEquals(3, ids.size)
        ids.forEachIndexed { k, id ->
            val work = pending("myeventid_$id")
            assertEquals(1, work.size)
            val delay = (workManager(app) as WorkManagerImpl).workDatabase.workSpecDao()
                .getWorkSpec(work[0].id.toString())!!.initialDelay
            val expected = start + k * 24 * 60 * MINUTE - 15 * MINUTE - System.currentTimeMillis()
            assertTrue("delay $delay, expected $expected", Math.abs(delay - expected) < 5_000)
        }
        assertEquals(ids.map { "$it" }.sorted(), dao.getAllEventTag()!!.map { it.eventTag }.sorted())
    }

    @Test
    fun secondRunDoesNotScheduleTwice() {
        insertEvent(app, calendarId, "Lunch", System.currentTimeMillis() + 3 * 60 * MINUTE, null, 10)
        runService()
        runService()

        val id = instanceIds().single()
        assertEquals(1, pending("myeventid_$id").size)
        assertEquals(listOf("$id"), dao.getAllEventTag()!!.map { it.eventTag })
    }

    private fun instanceIds() = AppUtils.toJulianDay(Calendar.getInstance()).let { today ->
        CalendarRepository().getEvents(app, today - 1, today + 7).map { it.eventId }.distinct()
    }

    private fun pending(tag: String) =
        workManager(app).getWorkInfosByTag(tag).get().filter { it.state == WorkInfo.State.ENQUEUED }

    /** Starts the service and waits until its scheduling walk has ended. */
    private fun runService() {
        val service = Robolectric.buildService(EventManagerService::class.java).create().get()
        val field = EventManagerService::class.java.getDeclaredField("serviceScope").apply { isAccessible = true }
        val job = (field.get(service) as CoroutineScope).coroutineContext[Job]!!
        val deadline = System.currentTimeMillis() + 10_000
        while (job.children.any() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("the scheduling walk did not end", job.children.none())
    }

    companion object {
        const val MINUTE = 60_000L

        fun workManager(app: Application): WorkManager {
            try {
                return WorkManager.getInstance(app)
            } catch (e: IllegalStateException) {
                WorkManager.initialize(app, Configuration.Builder().build())
            }
            return WorkManager.getInstance(app)
        }

        /** Inserts a one-hour event with one reminder through CalendarContract; returns its id. */
        fun insertEvent(app: Application, calendarId: Long, title: String, start: Long, rrule: String?, minutes: Int): Long {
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
            app.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, id)
                put(CalendarContract.Reminders.MINUTES, minutes)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            })
            return id
        }
    }
}
