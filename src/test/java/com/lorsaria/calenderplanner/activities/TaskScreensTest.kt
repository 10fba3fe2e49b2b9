/*
 * Exercises the task list, add/edit and detail screens end to end under Robolectric. It checks
 * what reaches the task table, the reminder work in WorkManager and the rows the list draws. Tasks
 * are either created through the screens or stored directly by storedTask, which also schedules
 * their reminder, and screens opened through open are closed in tearDown. The list loads on a
 * background thread, so row checks go through assertRows, which idles and retries. Reminder state
 * is read by the work tag that carries the task id.
 */
package com.lorsaria.calenderplanner.activities

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.ads.AppUtils
import app.event.EventBus
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase
import com.lorsaria.calenderplanner.datalayers.database.TblTask
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class TaskScreensTest {
    /**
     * A getter, so each test sees the application Robolectric created for it.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val dao get() = CalendarDatabase.getInstance(app).calendarAppDao()
    /**
     * Two days ahead (2 × 24 × 3600 × 1000 = 172,800,000 ms), so tasks stored with the default
     * date are listed as upcoming.
     */
    private val later = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L
    /**
     * The default zone before any test changed it; tearDown restores it.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() {
        // Each test gets a fresh application: drop the process's database singleton and the work
        // that earlier tests left in WorkManager's singleton.
        CalendarDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Each .result.get() blocks until its operation finishes, so no leftover work shows up in
        // states().
        WorkManager.getInstance(app).cancelAllWork().result.get()
        WorkManager.getInstance(app).pruneWork().result.get()
    }

    /**
     * Controllers of every screen opened; tearDown closes them.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(type, intent).setup().also { screens.add(it) }

    /** Screens and the update bus outlive the test: close the one, take what this test posted from the other. */
    @After
    fun tearDown() {
        screens.forEach { it.close() }
        TimeZone.setDefault(zone)
        @Suppress("UNCHECKED_CAST")
        val channel = EventBus::class.java.getDeclaredField("channel").apply { isAccessible = true }.get(EventBus) as Channel<Unit>
        // Sleeps first so posts still in flight can arrive, then keeps draining while items come
        // out. It stops after a 50 ms wait in which the channel stayed empty.
        do Thread.sleep(50) while (channel.tryReceive().isSuccess)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A stored task with its reminder, as the new-task screen leaves it. */
    private fun storedTask(name: String, date: Long = later): TblTask {
        // Stores the task and schedules its reminder, then reads it back so the returned copy has
        // the generated id.
        val id = dao.insertTask(TblTask(0, name, date, false, "note", false, false, 2))
        AppUtils.scheduleTaskNotification(id, date, app)
        return dao.getTask(id.toInt())
    }

    /**
     * WorkInfo.State sorts in enum order, ENQUEUED before CANCELLED, so the expected lists do not
     * depend on query order.
     */
    private fun states(taskId: Int) =
        WorkManager.getInstance(app).getWorkInfosByTag("mytaskid_$taskId").get().map { it.state }.sorted()

    private fun rowViews(a: Activity): List<View> {
        val rv = a.requireViewById<RecyclerView>(R.id.rvTask)
        // Without a window the RecyclerView has no size, so it is measured and laid out at 1080 ×
        // 4000 by hand. Only then does it create child rows to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Header rows carry tvHeader and task rows carry tvTaskName; whichever is found gives the
     * row's text.
     */
    private fun rowTexts(a: Activity) = rowViews(a).map {
        (it.findViewById<TextView>(R.id.tvHeader) ?: it.findViewById(R.id.tvTaskName))!!.text.toString()
    }

    /** The list loads on a background thread; waits until it shows [expected]. */
    private fun assertRows(a: Activity, expected: List<String>) {
        // Makes up to 300 passes of idle followed by a 10 ms sleep, about 3 s, and returns as soon
        // as the rows match. The final assertEquals reports the last rows seen if they never do.
        repeat(300) { idle(); if (rowTexts(a) == expected) return; Thread.sleep(10) }
        assertEquals(expected, rowTexts(a))
    }

    private fun openList() = open(AllTaskActivity::class.java)

    private fun detail(task: TblTask) = open(TaskDetailActivity::class.java,
        Intent(app, TaskDetailActivity::class.java).putExtra("taskDetailData", task)).get()

    private fun confirmDelete() {
        // The delete confirmation is the latest dialog, and its OK view commits the delete.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOk)!!.performClick()
        idle()
    }

    @Test
    fun newTaskIsListedUnderUpcomingWithItsReminder() {
        val list = openList()
        list.get().requireViewById<View>(R.id.ivAddTask).performClick()
        // The add screen is built from the intent the list actually started.
        val add = open(AddTaskActivity::class.java, shadowOf(list.get()).nextStartedActivity).get()
        add.requireViewById<TextView>(R.id.edtTaskName).text = "Buy milk"
        add.requireViewById<View>(R.id.tvDate).performClick()
        // Tomorrow keeps the task in the future, so it is listed under upcoming.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(tomorrow[Calendar.YEAR], tomorrow[Calendar.MONTH], tomorrow[Calendar.DAY_OF_MONTH])
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        add.requireViewById<View>(R.id.ivAddTask).performClick()
        idle()
        assertTrue(add.isFinishing)

        // Pausing and resuming makes the list load again and pick up the new task.
        list.pause().resume()
        assertRows(list.get(), listOf(app.getString(R.string.upcoming), "Buy milk"))
        val task = dao.getAllTask().single()
        // Only the day of year is compared, because the add screen sets the time of day.
        assertEquals(tomorrow[Calendar.DAY_OF_YEAR], Calendar.getInstance().apply { timeInMillis = task.taskDate }[Calendar.DAY_OF_YEAR])
        assertEquals(listOf(WorkInfo.State.ENQUEUED), states(task.taskId))
    }

    @Test
    fun blankNameIsRefused() {
        val add = open(AddTaskActivity::class.java).get()
        // A name of only whitespace counts as blank, so nothing is saved and the screen stays
        // open.
        add.requireViewById<TextView>(R.id.edtTaskName).text = "   "
        add.requireViewById<View>(R.id.ivAddTask).performClick()
        assertEquals(app.getString(R.string.enter_task_name), add.requireViewById<TextView>(R.id.edtTaskName).error)
        assertTrue(dao.getAllTask().isEmpty())
        assertFalse(add.isFinishing)
    }

    @Test
    fun editMovesTheReminder() {
        val task = storedTask("Call mum")
        // selectedTaskData set to true, together with the stored task, opens the add screen on
        // that task.
        val add = open(AddTaskActivity::class.java, Intent(app, AddTaskActivity::class.java)
            .putExtra("selectedTaskData", true).putExtra("taskDetailData", task)).get()
        add.requireViewById<TextView>(R.id.edtTaskName).text = "Call dad"
        add.requireViewById<View>(R.id.ivAddTask).performClick()
        idle()
        assertEquals("Call dad", dao.getTask(task.taskId).taskName)
        // After the edit the tag holds two entries: the old reminder, cancelled, and a new one,
        // queued.
        assertEquals(listOf(WorkInfo.State.ENQUEUED, WorkInfo.State.CANCELLED), states(task.taskId))
    }

    @Test
    fun lateEveningTaskShowsItsOwnDayAndTimeOnEachScreen() {
        // Five hours behind UTC, 22:30 is already the next day in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"))
        // Two days ahead at 22:30 local time, which is 03:30 UTC on the following day.
        val at = Calendar.getInstance().apply { timeInMillis = later; set(Calendar.HOUR_OF_DAY, 22); set(Calendar.MINUTE, 30) }.time
        val task = storedTask("Night shift", at.time)
        // The expected date is formatted in the default zone; formatting in UTC would give the
        // following day.
        val date = SimpleDateFormat("dd, MMMM yyyy").format(at)
        assertEquals(date, detail(task).requireViewById<TextView>(R.id.tvTaskDate).text.toString())
        val edit = open(AddTaskActivity::class.java, Intent(app, AddTaskActivity::class.java)
            .putExtra("selectedTaskData", true).putExtra("taskDetailData", task)).get()
        assertEquals(date, edit.requireViewById<TextView>(R.id.tvDate).text.toString())
        val list = openList().get()
        assertRows(list, listOf(app.getString(R.string.upcoming), "Night shift"))
        val row = rowViews(list)[1]
        // 22:30 shows as 10:30 PM, and the day cell shows the local day of the month.
        assertEquals(listOf("10:30 PM", SimpleDateFormat("dd").format(at)),
            listOf(R.id.tvTime, R.id.tvDay).map { row.requireViewById<TextView>(it).text.toString() })
    }

    @Test
    fun reloadsThatOverlapListEachTaskOnce() {
        // Each resume starts a load while the one before may still run.
        (1..300).forEach { dao.insertTask(TblTask(0, "Task $it", later + it, false, "", false, false, 2)) }
        val list = openList()
        // Three quick pause/resume pairs start loads that overlap.
        repeat(3) { list.pause().resume() }
        val rows = list.get().requireViewById<RecyclerView>(R.id.rvTask)
        // About 2 s of idles and 20 ms sleeps (100 × 20 ms) lets every load finish.
        repeat(100) { idle(); Thread.sleep(20) }
        // 301 is one upcoming header plus the 300 tasks; rows repeated by overlapping loads would
        // raise the count.
        assertEquals(301, rows.adapter!!.itemCount)
    }

    @Test
    fun pinIsSaved() {
        val task = storedTask("Water plants")
        // There is no idle before the check, so the pin must be written by the click itself.
        detail(task).requireViewById<View>(R.id.ivPinTask).performClick()
        assertTrue(dao.getTask(task.taskId).taskPin)
    }

    @Test
    fun completeMovesTaskToCompletedAndCancelsReminder() {
        val task = storedTask("Pay rent")
        val screen = detail(task)
        screen.requireViewById<View>(R.id.ivCompleteTask).performClick()
        idle()
        assertTrue(screen.isFinishing)
        // Completing the task cancels its reminder, leaving only a cancelled entry under the tag.
        assertEquals(listOf(WorkInfo.State.CANCELLED), states(task.taskId))
        // The task now appears under the completed header.
        assertRows(openList().get(), listOf(app.getString(R.string.completed), "Pay rent"))
    }

    @Test
    fun deleteFromDetail() {
        val task = storedTask("Old task")
        val screen = detail(task)
        screen.requireViewById<View>(R.id.ivDeleteTask).performClick()
        confirmDelete()
        assertNull(dao.getTask(task.taskId))
        assertEquals(listOf(WorkInfo.State.CANCELLED), states(task.taskId))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun deleteSelectedFromList() {
        val keep = storedTask("Keep me")
        // One second later, so it sorts after Keep me and becomes row 2.
        val gone = storedTask("Delete me", later + 1000)
        val list = openList().get()
        val upcoming = app.getString(R.string.upcoming)
        assertRows(list, listOf(upcoming, "Keep me", "Delete me"))
        // Row 2, after the header and Keep me, is long-pressed to select it before the delete
        // action is used.
        rowViews(list)[2].performLongClick()
        idle()
        list.requireViewById<View>(R.id.ivDelete).performClick()
        confirmDelete()
        assertRows(list, listOf(upcoming, "Keep me"))
        assertEquals(listOf(keep.taskId), dao.getAllTask().map { it.taskId })
        assertEquals(listOf(WorkInfo.State.CANCELLED), states(gone.taskId))
        // The reminder of the task that was kept is still queued.
        assertEquals(listOf(WorkInfo.State.ENQUEUED), states(keep.taskId))
    }
}
