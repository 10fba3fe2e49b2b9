/*
 * Runs the event and daily notification workers directly, outside WorkManager's scheduling, and
 * inspects what they post. An event is written to the calendar provider and read back through
 * CalendarRepository to get its id. That id reaches the worker only as a myeventid_ tag in
 * hand-built WorkerParameters. The checks cover the notification's title, text and tap target, and
 * the removal of the event's tag row.
 */
package com.lorsaria.calenderplanner.notification.workmanager

import android.app.Notification
import android.app.NotificationManager
import androidx.work.Data
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.activities.AllEventActivity
import com.lorsaria.calenderplanner.activities.SplashActivity
import com.lorsaria.calenderplanner.calendar.CalendarRepository
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase
import com.lorsaria.calenderplanner.datalayers.database.TblEventTag
import com.lorsaria.calenderplanner.service.EventManagerServiceTest.Companion.MINUTE
import com.lorsaria.calenderplanner.service.EventManagerServiceTest.Companion.insertEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.AppTestSupport
import java.text.SimpleDateFormat
import java.util.UUID
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class NotificationWorkersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun eventWorkerPostsTheEventsNotificationAndRemovesItsTag() {
        // Rounds the clock down to a multiple of MINUTE and adds 60 of them, so the start has no
        // leftover seconds. The minute-level text expected below therefore matches exactly.
        val start = (System.currentTimeMillis() / MINUTE + 60) * MINUTE
        insertEvent(app, AppTestSupport.setUpCalendar(), "Dentist", start, null, 10)
        // The event's id as CalendarRepository reports it; both the tag row and the worker's tag
        // use it.
        val id = CalendarRepository().getEvents(app, 0, 3_000_000).single().eventId
        val dao = CalendarDatabase.getInstance(app).calendarAppDao()
        dao.insertEventTag(TblEventTag(0, "Dentist", "$id"))

        EventNotificationWokManager(app, params("myeventid_$id")).doWork()

        val n = posted().single()
        assertEquals("Dentist", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // The expected text is start formatted as hour, minutes and AM/PM, two spaces, then the
        // day, full month name and year.
        assertEquals(SimpleDateFormat("hh:mm aa  dd-MMMM-yyyy").format(start), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val intent = shadowOf(n.contentIntent).savedIntent
        assertEquals(AllEventActivity::class.java.name, intent.component!!.className)
        // The tap intent carries 1 under the extra named by intent_id.
        assertEquals(1, intent.getIntExtra(app.getString(R.string.intent_id), 0))
        // After posting, the worker has deleted the event's tag row.
        assertEquals(0, dao.isEventTagExist("$id"))
    }

    @Test
    fun eachEventNotificationStillOpensItsScreenAfterTheOtherWasTapped() {
        val calendarId = AppTestSupport.setUpCalendar()
        val start = (System.currentTimeMillis() / MINUTE + 60) * MINUTE
        insertEvent(app, calendarId, "Dentist", start, null, 10)
        insertEvent(app, calendarId, "Gym", start + 60 * MINUTE, null, 10)
        // Two events one hour apart give two ids, taken in the order getEvents returns them.
        val (first, second) = CalendarRepository().getEvents(app, 0, 3_000_000).map { it.eventId }
        EventNotificationWokManager(app, params("myeventid_$first")).doWork()
        // Notification ids count seconds, so the second reminder comes a second later.
        Thread.sleep(1_000)
        EventNotificationWokManager(app, params("myeventid_$second")).doWork()

        assertEquals(2, posted().size)
        // Sends each notification's intent in turn and expects each one to start AllEventActivity,
        // so neither pending intent was overwritten by the other.
        posted().forEach { n ->
            n.contentIntent.send()
            assertEquals(AllEventActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun dailyWorkerPostsTheAppNotification() {
        NotificationWorkManager(app, params()).doWork()

        val n = posted().single()
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(app.getString(R.string.notification_description), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(SplashActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
    }

    private fun posted() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Builds parameters from the live WorkManagerImpl's executors, database and factory, so doWork
     * can run on the test thread. The tags are the only input that names the event.
     */
    private fun params(vararg tags: String): WorkerParameters {
        val wm = WorkManager.getInstance(app) as WorkManagerImpl
        return WorkerParameters(UUID.randomUUID(), Data.EMPTY, tags.toList(), WorkerParameters.RuntimeExtras(), 0,
            Executors.newSingleThreadExecutor(), wm.workTaskExecutor, wm.configuration.workerFactory,
            WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor), WorkForegroundUpdater(wm.workDatabase, wm.processor, wm.workTaskExecutor))
    }
}
