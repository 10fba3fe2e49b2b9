package com.lorsaria.calenderplanner.activities

import android.content.ContentValues
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.common.module.storage.AppPref
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase
import com.lorsaria.calenderplanner.datalayers.database.TblTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import testsupport.AppTestSupport
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CalendarActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val zone = TimeZone.getDefault()
    private var screen: ActivityController<CalendarActivity>? = null

    @Before
    fun setUp() {
        CalendarDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppTestSupport.grantPermissions()
        AppTestSupport.setUpCalendar()
    }

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        TimeZone.setDefault(zone)
    }

    /** A phone calendar named after its account, so the screen counts its events as the user's own. */
    private fun ownCalendar(account: String): Long = app.contentResolver.insert(CalendarContract.Calendars.CONTENT_URI,
        ContentValues().apply {
            put(CalendarContract.Calendars.ACCOUNT_NAME, account)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, account)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        })!!.lastPathSegment!!.toLong()

    private fun event(calendarId: Long, title: String, start: Long) {
        app.contentResolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DTSTART, start)
            put(CalendarContract.Events.DTEND, start + 3_600_000L)
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        })
    }

    private fun task(name: String, date: Long) =
        CalendarDatabase.getInstance(app).calendarAppDao().insertTask(TblTask(0, name, date, false, "", false, false, 2))

    /** Noon of [day] in this month moved by [months]. */
    private fun day(day: Int, months: Int = 0): Long = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, months)
        set(Calendar.DAY_OF_MONTH, day); set(Calendar.HOUR_OF_DAY, 12)
    }.timeInMillis

    /** Grid index of [day] in this month, for the default Sunday start. */
    private fun cellIndex(day: Int) =
        Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }[Calendar.DAY_OF_WEEK] - 1 + day - 1

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(): CalendarActivity =
        Robolectric.buildActivity(CalendarActivity::class.java).setup().also { screen = it }.get()

    private fun laidOut(rv: RecyclerView, height: Int = 4000): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, height)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun titles(a: CalendarActivity) =
        laidOut(a.binding.rvEvent).map { it.requireViewById<TextView>(R.id.tvTitle).text.toString() }.sorted()

    private fun cells(a: CalendarActivity) = laidOut(a.requireViewById(R.id.rvCalendar))

    private fun text(v: View, id: Int) = v.requireViewById<TextView>(id).text.toString()

    /** Loads run on a background thread; waits until [done] holds. */
    private fun waitUntil(done: () -> Boolean) {
        repeat(300) { idle(); if (done()) return; Thread.sleep(10) }
        assertTrue(done())
    }

    /** Clicks the first entry of the open month or year popup that [item] accepts. */
    private fun pick(a: CalendarActivity, item: (String) -> Boolean): String {
        val list = CalendarActivity::class.java.getDeclaredField("popupListView")
            .apply { isAccessible = true }.get(a) as ListView
        val i = (0 until list.adapter.count).first { item(list.adapter.getItem(it) as String) }
        list.performItemClick(list.adapter.getView(i, null, list), i, 0)
        idle()
        return list.adapter.getItem(i) as String
    }

    @Test
    fun monthShowsEventAndTaskOnTheirDays() {
        event(ownCalendar("me@phone"), "Dentist", day(10))
        task("Buy milk", day(20))
        val a = open()
        waitUntil { titles(a) == listOf("Buy milk", "Dentist") }
        val cells = cells(a)
        assertEquals(View.VISIBLE, cells[cellIndex(10)].requireViewById<View>(R.id.eventIndicator).visibility)
        assertEquals(View.VISIBLE, cells[cellIndex(20)].requireViewById<View>(R.id.taskIndicator).visibility)
        assertEquals(View.GONE, cells[cellIndex(20)].requireViewById<View>(R.id.eventIndicator).visibility)
    }

    @Test
    fun nextAndPreviousMonth() {
        val calendarId = ownCalendar("me@phone")
        event(calendarId, "This month", day(5))
        event(calendarId, "Next month", day(5, 1))
        val a = open()
        waitUntil { titles(a) == listOf("This month") }

        a.requireViewById<View>(R.id.ivNextPress).performClick()
        waitUntil { titles(a) == listOf("Next month") }
        assertEquals(SimpleDateFormat("MMM").format(day(1, 1)), text(a.binding.ccvCalender, R.id.tvDate))

        a.requireViewById<View>(R.id.ivBackPress).performClick()
        waitUntil { titles(a) == listOf("This month") }
    }

    @Test
    fun tappingADayScrollsTheListToIt() {
        (1..28).forEach { task("Task $it", day(it)) }
        val a = open()
        val rows = a.binding.rvEvent
        waitUntil { rows.adapter?.itemCount == 28 }
        laidOut(rows, 400)

        cells(a)[cellIndex(20)].performClick()
        val shown = laidOut(rows, 400).map { text(it, R.id.tvTitle) }
        assertTrue(shown.toString(), "Task 20" in shown)
    }

    @Test
    fun monthPickerOnThe31stShowsTheChosenMonth() {
        // A zone offset reaches at most 24 days either way: today becomes the nearest 31st in that
        // reach, else the nearest 30th or 29th, where setting February on today rolls over.
        val now = System.currentTimeMillis()
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val shift = (0..24).flatMap { listOf(it, -it) }.map { it * 86_400_000L }
            .maxByOrNull { utc.apply { timeInMillis = now + it }[Calendar.DAY_OF_MONTH] }!!
        TimeZone.setDefault(SimpleTimeZone(shift.toInt(), "Shifted"))
        val a = open()

        a.requireViewById<View>(R.id.tvYear).performClick()
        val year = pick(a) { it.toInt() % 4 != 0 }.toInt() // its February has 28 days
        a.requireViewById<View>(R.id.tvDate).performClick()
        pick(a) { it == app.getString(R.string.feb) }

        val cell = Calendar.getInstance().apply { set(year, Calendar.FEBRUARY, 1) }
        cell.add(Calendar.DAY_OF_MONTH, 1 - cell[Calendar.DAY_OF_WEEK])
        val february = (0 until 42).map { "${cell[Calendar.DAY_OF_MONTH]}".also { cell.add(Calendar.DAY_OF_MONTH, 1) } }
        waitUntil { cells(a).map { text(it, R.id.tvDay) } == february }
        assertEquals("$year", text(a.binding.ccvCalender, R.id.tvYear))
    }

    @Test
    fun accountChoiceHidesAnUnchosenAccountsEvents() {
        event(ownCalendar("a@phone"), "Alpha", day(8))
        event(ownCalendar("b@phone"), "Beta", day(9))
        val a = open()
        waitUntil { titles(a) == listOf("Alpha", "Beta") }

        a.requireViewById<View>(R.id.ivSyncAgenda).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        laidOut(dialog.requireViewById(R.id.rvSyncAgenda)).first { text(it, R.id.tvAccountName) == "b@phone" }.performClick()
        dialog.requireViewById<View>(R.id.tvOk).performClick()
        waitUntil { titles(a) == listOf("Alpha") }
    }

    @Test
    fun mondayStartGridHoldsTheWholeMonth() {
        AppPref.getInstance().setValue("CALENDAR_START_DAY", "Monday")
        val a = open()
        // March 2025 starts on a Saturday and has 31 days: five leading days, then all of March.
        a.binding.ccvCalender.setCurrentDate(Calendar.getInstance().apply { set(2025, Calendar.MARCH, 1) })
        val days = cells(a).map { text(it, R.id.tvDay) }
        assertEquals((1..31).map { "$it" }, days.subList(5, 36))
        assertEquals(app.getString(R.string.mon), a.requireViewById<TextView>(R.id.tvSun).text.toString())
    }
}
