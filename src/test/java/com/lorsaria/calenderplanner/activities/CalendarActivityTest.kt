/*
 * Exercises CalendarActivity against the calendar provider that AppTestSupport prepares and the
 * app's own task database. Each test seeds them through ContentResolver inserts and the DAO.
 * Before each test the database singleton is cleared, permissions are granted and the calendar is
 * set up; the test then opens the screen directly or from the launcher. Loads run off the main
 * thread, so assertions poll with waitUntil, and RecyclerViews are measured and laid out by hand
 * so their rows exist to read. tearDown destroys any opened screen and restores the default time
 * zone.
 */
package com.lorsaria.calenderplanner.activities

import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.AppConfig
import app.ads.DateFormatter
import com.common.module.storage.AppPref
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.calendar.CustomCalenderView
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
import java.time.Duration
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CalendarActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Captured when the test instance is built, before any test body shifts the default zone.
     */
    private val zone = TimeZone.getDefault()
    /**
     * Set by open and openFromTheLauncher so tearDown can destroy the screen; it stays null when a
     * test opened none.
     */
    private var screen: ActivityController<CalendarActivity>? = null

    @Before
    fun setUp() {
        // Clearing the private static instance makes the next getInstance build a new database
        // instead of returning one from an earlier test.
        CalendarDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppTestSupport.grantPermissions()
        AppTestSupport.setUpCalendar()
    }

    @After
    fun tearDown() {
        // Tests that never opened a screen skip this; otherwise pause, stop and destroy end the
        // screen in order.
        screen?.pause()?.stop()?.destroy()
        // Restores the zone that the month-picker test replaces.
        TimeZone.setDefault(zone)
    }

    /** A phone calendar named after its account, so the screen counts its events as the user's own. */
    private fun ownCalendar(account: String): Long = app.contentResolver.insert(CalendarContract.Calendars.CONTENT_URI,
        ContentValues().apply {
            put(CalendarContract.Calendars.ACCOUNT_NAME, account)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, account)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        })!!.lastPathSegment!!.toLong()

    /** A read-only calendar, as a phone's holiday calendar is: the app stores no account for it. */
    private fun holidayCalendar(): Long = app.contentResolver.insert(CalendarContract.Calendars.CONTENT_URI,
        ContentValues().apply {
            put(CalendarContract.Calendars.ACCOUNT_NAME, "holidays@phone")
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Holidays")
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_READ)
        })!!.lastPathSegment!!.toLong()

    private fun event(calendarId: Long, title: String, start: Long, rrule: String? = null) {
        app.contentResolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DTSTART, start)
            // Every event lasts one hour, 3,600,000 ms from its start.
            put(CalendarContract.Events.DTEND, start + 3_600_000L)
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            // A null rrule stores a single event, while a FREQ rule repeats it.
            put(CalendarContract.Events.RRULE, rrule)
        })
    }

    /**
     * Written straight through the DAO, so the screen finds it on its first load with no UI
     * involved.
     */
    private fun task(name: String, date: Long) =
        CalendarDatabase.getInstance(app).calendarAppDao().insertTask(TblTask(0, name, date, false, "", false, false, 2))

    /** [hour] o'clock (noon unless given) of [day] in this month moved by [months]. */
    private fun day(day: Int, months: Int = 0, hour: Int = 12): Long = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, months)
        set(Calendar.DAY_OF_MONTH, day); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0)
    }.timeInMillis

    /** Grid index of [day] in this month, for the default Sunday start. */
    private fun cellIndex(day: Int) =
        Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }[Calendar.DAY_OF_WEEK] - 1 + day - 1

    /**
     * Runs only the main-looper tasks due now; it does not wait for background threads.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup drives the screen through create, start, resume and visible, and the controller is
     * kept for tearDown.
     */
    private fun open(): CalendarActivity =
        Robolectric.buildActivity(CalendarActivity::class.java).setup().also { screen = it }.get()

    private fun laidOut(rv: RecyclerView, height: Int = 4000): List<View> {
        // An exact 1080-pixel width and the given height force a full measure and layout. The
        // RecyclerView then binds only the rows that fit that height, which the scroll test relies
        // on with 400.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, height)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Sorted, so these checks ignore row order.
     */
    private fun titles(a: CalendarActivity) =
        laidOut(a.binding.rvEvent).map { it.requireViewById<TextView>(R.id.tvTitle).text.toString() }.sorted()

    private fun cells(a: CalendarActivity) = laidOut(a.requireViewById(R.id.rvCalendar))

    private fun text(v: View, id: Int) = v.requireViewById<TextView>(id).text.toString()

    /** Loads run on a background thread; waits until [done] holds. */
    private fun waitUntil(done: () -> Boolean) {
        // Up to 300 rounds about 10 ms apart, roughly three seconds, before the final assertion
        // reports a timeout.
        repeat(300) { idle(); if (done()) return; Thread.sleep(10) }
        assertTrue(done())
    }

    /** Clicks the first entry of the open month or year popup that [item] accepts. */
    private fun pick(a: CalendarActivity, item: (String) -> Boolean): String {
        // popupListView is private, so reflection is used to reach the popup's list.
        val list = CalendarActivity::class.java.getDeclaredField("popupListView")
            .apply { isAccessible = true }.get(a) as ListView
        val i = (0 until list.adapter.count).first { item(list.adapter.getItem(it) as String) }
        // The click goes through a fresh item view from the adapter at index i, as a tap on that
        // row would.
        list.performItemClick(list.adapter.getView(i, null, list), i, 0)
        idle()
        return list.adapter.getItem(i) as String
    }

    /** The manifest's launcher activity, followed to home, whose Calendar card opens the screen. */
    private fun openFromTheLauncher(): CalendarActivity {
        val home = AppTestSupport.followLauncher() as MainActivity
        // Two seconds of looper time let home finish its posted work before its Calendar card is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        home.requireViewById<View>(R.id.clCalendar).performClick()
        idle()
        // Built from the intent home actually started, so any extras home adds reach the screen.
        return Robolectric.buildActivity(CalendarActivity::class.java, shadowOf(home).nextStartedActivity).setup().also { screen = it }.get()
    }

    @Test
    fun firstOpenListsOwnEventsAsEventsEveryOccurrenceInDayOrder() {
        // Many calendars ahead of the one with the events keep the screen storing accounts while its
        // first load runs, if it starts first.
        (1..30).forEach { ownCalendar("other$it@phone") }
        val own = ownCalendar("me@phone")
        event(own, "Dentist", day(10, hour = 10))
        event(own, "Gym", day(2, hour = 18), "FREQ=WEEKLY")
        event(holidayCalendar(), "Founders Day", day(25, hour = 0))
        task("Pay rent", day(1))
        task("Buy gifts", day(20))
        val a = openFromTheLauncher()

        val last = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)
        // Gym repeats weekly from the 2nd, so a 30-day month gives 2, 9, 16, 23 and 30. Sorting by
        // day and formatting as two digits gives rows like "01 Pay rent", "02 Gym", "09 Gym".
        val expected = (listOf(1 to "Pay rent", 10 to "Dentist", 20 to "Buy gifts", 25 to "Founders Day") +
            (2..last step 7).map { it to "Gym" }).sortedBy { it.first }.map { "%02d %s".format(it.first, it.second) }
        // Waiting on the row count lets the background load finish before the rows are read.
        waitUntil { a.binding.rvEvent.adapter?.itemCount == expected.size }
        val rows = laidOut(a.binding.rvEvent)
        assertEquals(expected, rows.map { "${text(it, R.id.tvDay)} ${text(it, R.id.tvTitle)}" })
        // Own events show their own time; a holiday would show 12:00 AM.
        val time = { millis: Long -> DateFormatter.formatLocalTime(millis, AppConfig.timeFormatWithAmPm) }
        // Every Gym occurrence must show the time of its 18:00 start, so the set holds one value.
        assertEquals(setOf(time(day(2, hour = 18))), rows.filter { text(it, R.id.tvTitle) == "Gym" }.map { text(it, R.id.tvTime) }.toSet())
        assertEquals(time(day(10, hour = 10)), text(rows.single { text(it, R.id.tvTitle) == "Dentist" }, R.id.tvTime))
    }

    @Test
    fun monthShowsEventAndTaskOnTheirDays() {
        event(ownCalendar("me@phone"), "Dentist", day(10))
        task("Buy milk", day(20))
        val a = open()
        waitUntil { titles(a) == listOf("Buy milk", "Dentist") }
        val cells = cells(a)
        // cellIndex puts one leading cell per weekday before the 1st. A month starting on
        // Wednesday (DAY_OF_WEEK 4) puts day 10 at 3 + 9 = 12.
        assertEquals(View.VISIBLE, cells[cellIndex(10)].requireViewById<View>(R.id.eventIndicator).visibility)
        assertEquals(View.VISIBLE, cells[cellIndex(20)].requireViewById<View>(R.id.taskIndicator).visibility)
        // Day 20 holds only a task, so its event dot stays GONE.
        assertEquals(View.GONE, cells[cellIndex(20)].requireViewById<View>(R.id.eventIndicator).visibility)
    }

    @Test
    fun nextAndPreviousMonth() {
        val calendarId = ownCalendar("me@phone")
        event(calendarId, "This month", day(5))
        // day(5, 1) is the 5th of next month, reached by setting the 1st before adding the month.
        event(calendarId, "Next month", day(5, 1))
        val a = open()
        waitUntil { titles(a) == listOf("This month") }

        a.requireViewById<View>(R.id.ivNextPress).performClick()
        waitUntil { titles(a) == listOf("Next month") }
        // tvDate shows the month in the short MMM form of the default locale.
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
        // Lays the list out once at the short 400-pixel height that the taps are checked against.
        laidOut(rows, 400)

        // Days 1 to 28 exist in every month, so each holds exactly one task, and the tap asks the
        // list to scroll to that day's row.
        cells(a)[cellIndex(20)].performClick()
        // Laying out again applies the scroll the tap requested before the visible titles are
        // read.
        val shown = laidOut(rows, 400).map { text(it, R.id.tvTitle) }
        assertTrue(shown.toString(), "Task 20" in shown)

        // The last listed day: the shift stops at the last row.
        cells(a)[cellIndex(28)].performClick()
        val atTheEnd = laidOut(rows, 400).map { text(it, R.id.tvTitle) }
        assertTrue(atTheEnd.toString(), "Task 28" in atTheEnd)
    }

    @Test
    fun monthPickerOnThe31stShowsTheChosenMonth() {
        // A zone offset reaches at most 24 days either way: today becomes the nearest 31st in that
        // reach, else the nearest 30th or 29th, where setting February on today rolls over.
        val now = System.currentTimeMillis()
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // 24 days is 2,073,600,000 ms, which still fits the Int raw offset that SimpleTimeZone
        // takes; 25 days, at 2,160,000,000, would not.
        val shift = (0..24).flatMap { listOf(it, -it) }.map { it * 86_400_000L }
            .maxByOrNull { utc.apply { timeInMillis = now + it }[Calendar.DAY_OF_MONTH] }!!
        // The shift with the largest UTC day of month becomes the default zone's raw offset, so
        // today in that zone falls on that day.
        TimeZone.setDefault(SimpleTimeZone(shift.toInt(), "Shifted"))
        val a = open()

        a.requireViewById<View>(R.id.tvYear).performClick()
        val year = pick(a) { it.toInt() % 4 != 0 }.toInt() // its February has 28 days
        a.requireViewById<View>(R.id.tvDate).performClick()
        pick(a) { it == app.getString(R.string.feb) }

        // Setting year, month and day together lands on February 1 without rolling over from
        // today's date.
        val cell = Calendar.getInstance().apply { set(year, Calendar.FEBRUARY, 1) }
        // Steps back to the grid's Sunday start: a February 1 on a Thursday (DAY_OF_WEEK 5) moves
        // back four days to January 28.
        cell.add(Calendar.DAY_OF_MONTH, 1 - cell[Calendar.DAY_OF_WEEK])
        // Forty-two cells, six weeks; each is read as its day number before the calendar steps on
        // one day.
        val february = (0 until 42).map { "${cell[Calendar.DAY_OF_MONTH]}".also { cell.add(Calendar.DAY_OF_MONTH, 1) } }
        waitUntil { cells(a).map { text(it, R.id.tvDay) } == february }
        assertEquals("$year", text(a.binding.ccvCalender, R.id.tvYear))
    }

    @Test
    fun accountChoiceHidesAnUnchosenAccountsEvents() {
        event(ownCalendar("a@phone"), "Alpha", day(8))
        event(ownCalendar("b@phone"), "Beta", day(9))
        val a = open()
        // Both accounts start chosen, as both titles show.
        waitUntil { titles(a) == listOf("Alpha", "Beta") }

        a.requireViewById<View>(R.id.ivSyncAgenda).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Clicking b@phone's row and then OK must leave only Alpha listed.
        laidOut(dialog.requireViewById(R.id.rvSyncAgenda)).first { text(it, R.id.tvAccountName) == "b@phone" }.performClick()
        dialog.requireViewById<View>(R.id.tvOk).performClick()
        waitUntil { titles(a) == listOf("Alpha") }
    }

    @Test
    fun changesArrivingDuringALoadListEachRowOnce() {
        // Twenty daily events make each load long enough for the next ones to start while it runs.
        val own = ownCalendar("me@phone")
        (1..20).forEach { event(own, "Daily $it", day(1, hour = 8), "FREQ=DAILY") }
        val a = open()
        // Four broadcasts are sent back to back, each followed by idling, so later loads start
        // while earlier ones still run.
        repeat(4) { app.sendBroadcast(Intent(" ACTION_UPDATE_EVENT_LIST")); idle() }
        // Each of the 20 daily events occurs once per day of the month, so a 31-day month gives
        // 620 rows.
        val rows = 20 * Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)
        waitUntil { a.binding.rvEvent.adapter?.itemCount == rows }
        // About another second of idling lets any load still running finish; the count must not
        // grow past one row per occurrence.
        repeat(100) { idle(); Thread.sleep(10) }
        assertEquals(rows, a.binding.rvEvent.adapter?.itemCount)
    }

    @Test
    fun monthFormatFromTheLayoutKeepsTheYearFormat() {
        // Built directly with a monthFormat attribute of MMMM instead of through a layout.
        val view = CustomCalenderView(open(), Robolectric.buildAttributeSet().addAttribute(R.attr.monthFormat, "MMMM").build())
        assertEquals(listOf(SimpleDateFormat("MMMM").format(day(1)), SimpleDateFormat("yyyy").format(day(1))),
            listOf(text(view, R.id.tvDate), text(view, R.id.tvYear)))
    }

    @Test
    fun mondayStartGridHoldsTheWholeMonth() {
        // Set before open, so the screen reads the Monday start when it builds its grid.
        AppPref.getInstance().setValue("CALENDAR_START_DAY", "Monday")
        val a = open()
        // March 2025 starts on a Saturday and has 31 days: five leading days, then all of March.
        a.binding.ccvCalender.setCurrentDate(Calendar.getInstance().apply { set(2025, Calendar.MARCH, 1) })
        val days = cells(a).map { text(it, R.id.tvDay) }
        // subList(5, 36) skips the five leading cells and covers the 31 days of March.
        assertEquals((1..31).map { "$it" }, days.subList(5, 36))
        // With a Monday start, the first weekday header, tvSun, shows the Monday label.
        assertEquals(app.getString(R.string.mon), a.requireViewById<TextView>(R.id.tvSun).text.toString())
    }
}
