/*
 * Checks how the app reacts to a calendar change. After an event's title is edited in the
 * provider, the app must broadcast a list-update action and queue one reminder for that event in
 * WorkManager. The queued work appears asynchronously, so the test polls for it under the event's
 * tag.
 */
package com.lorsaria.calenderplanner.receiver

import android.content.ContentValues
import android.os.Looper
import android.provider.CalendarContract
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.lorsaria.calenderplanner.calendar.CalendarRepository
import com.lorsaria.calenderplanner.service.EventManagerServiceTest.Companion.MINUTE
import com.lorsaria.calenderplanner.service.EventManagerServiceTest.Companion.insertEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.AppTestSupport

@RunWith(RobolectricTestRunner::class)
class EventChangeReceiverTest {
    @Test
    fun calendarChangeSchedulesTheEventAndAsksScreensToReload() {
        val app = RuntimeEnvironment.getApplication()
        WorkManager.getInstance(app).cancelAllWork() // left by other tests: WorkManager outlives their application
        val eventId = insertEvent(app, AppTestSupport.setUpCalendar(), "Dentist", System.currentTimeMillis() + 90 * MINUTE, null, 30)
        AppTestSupport.grantPermissions()
        AppTestSupport.deliverCalendarChanges()

        app.contentResolver.update(CalendarContract.Events.CONTENT_URI.buildUpon().appendPath("$eventId").build(),
            ContentValues().apply { put(CalendarContract.Events.TITLE, "Dentist visit") }, null, null)
        // Runs what the change posted to the main thread, including the broadcast checked next.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(shadowOf(app).broadcastIntents.any { it.action == " ACTION_UPDATE_EVENT_LIST" })
        // The event's id as CalendarRepository reports it, which names the work tag to look for.
        val instanceId = CalendarRepository().getEvents(app, 0, 3_000_000).single().eventId
        var work = emptyList<WorkInfo>()
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to 10 s until an enqueued entry appears under the event's tag.
        while (work.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            work = WorkManager.getInstance(app).getWorkInfosByTag("myeventid_$instanceId").get().filter { it.state == WorkInfo.State.ENQUEUED }
        }
        // Exactly one entry, so the change must not queue the reminder twice.
        assertEquals(1, work.size)
    }
}
