/*
 * Runs the task reminder worker by hand and checks the notification it posts. The task is stored
 * first and its id is passed in the mytaskid_ tag. doWork must then succeed and post one
 * notification with the task name and the local date and time.
 */
package com.lorsaria.calenderplanner.notification.workmanager

import android.app.Notification
import android.app.NotificationManager
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase
import com.lorsaria.calenderplanner.datalayers.database.TblTask
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class TaskNotificationWorkManagerTest {

    @Test
    fun reminderPostsTheTasksNotification() {
        val app = RuntimeEnvironment.getApplication()
        // Clears the database singleton, so the task goes into this test's database.
        CalendarDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // 2023-11-14 22:13 UTC, on the phone two hours ahead of UTC
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"))
        val id = CalendarDatabase.getInstance(app).calendarAppDao()
            .insertTask(TblTask(0, "Buy milk", 1_700_000_000_000L, false, "", false, false, 2))
        val executor = Executors.newSingleThreadExecutor()
        // The parameters are built without any WorkManager instance: a private single-thread
        // executor, the default worker factory, and progress and foreground updaters that return
        // futures which never complete.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, listOf("mytaskid_$id"),
            WorkerParameters.RuntimeExtras(), 1, executor, WorkManagerTaskExecutor(executor),
            WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() })

        assertEquals(ListenableWorker.Result.success(), TaskNotificationWorkManager(app, params).doWork())

        val manager = app.getSystemService(NotificationManager::class.java)
        val extras = shadowOf(manager).allNotifications.single().extras
        assertEquals("Buy milk", extras.getString(Notification.EXTRA_TITLE))
        // 1_700_000_000_000 ms is 22:13:20 UTC; adding two hours crosses midnight, so the text
        // must read 00:13 on the 15th, which shows the time is formatted in the default zone.
        assertEquals("00:13  15/11/2023", extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }
}
