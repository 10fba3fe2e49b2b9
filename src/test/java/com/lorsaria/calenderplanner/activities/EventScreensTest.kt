/*
 * Drives the event screens under Robolectric against the calendar content provider. Each test
 * inserts events through the provider or the add screen, then opens the list, detail or edit
 * activities with intents carrying an instance from CalendarRepository. It checks both what the
 * screens show and what the provider or the Room database then holds. setUp clears the database
 * singleton by reflection before setting up a calendar and granting permissions, and the tests
 * read calendarId afterwards. Work queued on the main looper is flushed with idle, while lists
 * that load on a background thread are polled by awaitRows until their rows pass a check.
 */
package com.lorsaria.calenderplanner.activities

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.AppConfig
import app.ads.AppUtils
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.calendar.CalendarRepository
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase
import com.lorsaria.calenderplanner.datalayers.model.CalendarEvent
import com.lorsaria.calenderplanner.service.EventManagerServiceTest.Companion.MINUTE
import com.lorsaria.calenderplanner.service.EventManagerServiceTest.Companion.insertEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.AppTestSupport
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class EventScreensTest {
    /**
     * A getter rather than a stored value, so each access reads the application of the test that
     * is currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Holds the id returned by setUpCalendar; insertEvent uses it to put events in that calendar.
     */
    private var calendarId = 0L

    @Before
    fun setUp() {
        // Each test gets a fresh application: drop the process's database singleton.
        CalendarDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        calendarId = AppTestSupport.setUpCalendar()
        AppTestSupport.grantPermissions()
    }

    /**
     * Runs only tasks already queued on the main looper and never waits for background threads,
     * which is why awaitRows and the status poll also sleep between rounds.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Local time [days] from today at [hour]:[minute]. */
    private fun at(days: Int, hour: Int, minute: Int) = Calendar.getInstance().apply {
        // Seconds and milliseconds are zeroed, so at(10, 15, 30) lands exactly on 15:30:00.000 ten
        // days ahead, and DTSTART comparisons divided by MINUTE match.
        add(Calendar.DATE, days); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** The event as the calendar screens hand it on: one of the repository's instances. */
    private fun instance(id: Long): CalendarEvent {
        // The window runs from 30 Julian days back to 400 ahead, wide enough for every event these
        // tests insert, including Beta's 300 days starting two days out; first throws if the id
        // has no instance in it.
        val today = AppUtils.toJulianDay(Calendar.getInstance())
        return CalendarRepository().getEvents(app, today - 30, today + 400).first { it.calendarEventId.toLong() == id }
    }

    /**
     * Returns the single requested column of each row as a string, in cursor order. The !! fails
     * the test on a null cursor, and use closes the cursor once the sequence has been read into a
     * list.
     */
    private fun query(uri: android.net.Uri, column: String, where: String? = null, vararg args: String) =
        app.contentResolver.query(uri, arrayOf(column), where, arrayOf(*args), null)!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }

    /**
     * single() makes eventColumn and idByTitle fail when the id or title matches no row or several
     * rows, so a duplicate save is caught too.
     */
    private fun eventColumn(id: Long, column: String) = query(ContentUris.withAppendedId(Events.CONTENT_URI, id), column).single()
    private fun idByTitle(title: String) = query(Events.CONTENT_URI, Events._ID, "title=?", title).single().toLong()
    /**
     * Yields the reminder minutes as strings, for example listOf("60") for one one-hour reminder.
     */
    private fun reminders(id: Long) = query(Reminders.CONTENT_URI, Reminders.MINUTES, "event_id=?", "$id")

    /**
     * Types the name, clicks each given view id in order (repeat or reminder options), then clicks
     * save and idles, so the save's main-thread work has run before the caller queries the
     * provider.
     */
    private fun newEvent(name: String, vararg clicks: Int): Activity {
        val add = Robolectric.buildActivity(AddEventActivity::class.java).setup().get()
        add.findViewById<TextView>(R.id.edtEventName).text = name
        clicks.forEach { add.findViewById<View>(it).performClick() }
        add.findViewById<View>(R.id.ivAddEvent).performClick()
        idle()
        return add
    }

    /**
     * Opens the add screen in edit mode with the selectedTaskData flag and the event. With holiday
     * set, it also adds the holidays extra with AppConfig.holidayType, and
     * holidayEditIsStoredInRoom checks that such a save lands in the Room holiday table.
     */
    private fun edit(event: CalendarEvent, holiday: Boolean = false) = Robolectric.buildActivity(AddEventActivity::class.java,
        Intent(app, AddEventActivity::class.java).putExtra("selectedTaskData", true).putExtra("taskDetailData", event)
            .apply { if (holiday) putExtra("holidays", AppConfig.holidayType) }).setup().get()

    private fun detail(event: CalendarEvent) = Robolectric.buildActivity(EventDetailActivity::class.java,
        Intent(app, EventDetailActivity::class.java).putExtra("taskDetailData", event)).setup().get()

    /**
     * Presses OK on the latest dialog, so it must directly follow the click that opened the delete
     * confirmation.
     */
    private fun confirmDelete() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOk).performClick()
        idle()
    }

    /**
     * Robolectric does no layout on its own, so the recycler is measured and laid out at 1080 by
     * 6000 pixels to make it bind child views. Only rows that fit in that height are returned, not
     * the whole adapter.
     */
    private fun rows(a: Activity): List<View> {
        val rv = a.findViewById<RecyclerView>(R.id.rvEvent)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * A row shows either a date header or an event title, and the header wins when visible, so a
     * list reads as date, title, date, title.
     */
    private fun text(row: View) = row.findViewById<TextView>(R.id.tvHeaderDate)
        .let { if (it.visibility == View.VISIBLE) it else row.findViewById(R.id.tvTitle) }.text.toString()

    /** The list loads on a background thread; waits until its rows pass [check]. */
    private fun awaitRows(a: Activity, check: (List<String>) -> Boolean): List<String> {
        // Up to 500 rounds of idle plus a 10 ms sleep, about five seconds, before failing with the
        // rows last seen; fail always throws, and the trailing throw only satisfies the return
        // type.
        repeat(500) { idle(); val texts = rows(a).map(::text); if (check(texts)) return texts; Thread.sleep(10) }
        fail("rows: " + rows(a).map(::text)); throw AssertionError()
    }

    /**
     * Formats in the default locale and zone with the same pattern the list headers and the detail
     * date are compared against.
     */
    private fun day(millis: Long) = SimpleDateFormat("dd, MMMM yyyy").format(millis)

    @Test
    fun newEventIsSavedAndListed() {
        // Called before the list opens so that the provider's change notification can reach it and
        // trigger the reload asserted below.
        AppTestSupport.deliverCalendarChanges()
        val list = Robolectric.buildActivity(AllEventActivity::class.java).setup().get()
        // The add button's visibility is used as the sign that the first load has finished.
        awaitRows(list) { list.findViewById<View>(R.id.ivAddEvent).visibility == View.VISIBLE }
        list.findViewById<View>(R.id.ivAddEvent).performClick()
        // The add screen is built from the intent the list actually started, so it receives
        // whatever extras the list passes.
        val add = Robolectric.buildActivity(AddEventActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        add.findViewById<TextView>(R.id.edtEventName).text = "Team lunch"
        add.findViewById<View>(R.id.ivAddEvent).performClick()
        idle()

        assertTrue(add.isFinishing)
        // The new event defaults to today, so saving leaves AppConfig.targetMonth at the current
        // month.
        assertEquals(Calendar.getInstance()[Calendar.MONTH], AppConfig.targetMonth)
        // The provider's change broadcast makes the open list reload.
        assertEquals(listOf(day(System.currentTimeMillis()), "Team lunch"), awaitRows(list) { it.isNotEmpty() })
    }

    @Test
    fun blankNameIsRefused() {
        val add = newEvent("   ")
        assertEquals(app.getString(R.string.enter_event_name), add.findViewById<TextView>(R.id.edtEventName).error)
        assertFalse(add.isFinishing)
        assertTrue(query(Events.CONTENT_URI, Events._ID).isEmpty())
    }

    @Test
    fun editKeepsTheDateAndTimeWhenUntouchedAndMovesItWhenChanged() {
        val start = at(10, 15, 30)
        val id = insertEvent(app, calendarId, "Dentist", start, null, 30)
        // First pass: saving without touching any field must keep DTSTART at the same minute.
        edit(instance(id)).findViewById<View>(R.id.ivAddEvent).performClick()
        idle()
        assertEquals(start / MINUTE, eventColumn(id, Events.DTSTART).toLong() / MINUTE)

        val screen = edit(instance(id))
        screen.findViewById<View>(R.id.tvDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Forty days is longer than any month, so the target always falls in a different month
        // from the start.
        val target = Calendar.getInstance().apply { timeInMillis = start; add(Calendar.DATE, 40) }
        // The picker must open on the event's own month, not on today's.
        assertEquals(Calendar.getInstance().apply { timeInMillis = start }[Calendar.MONTH], picker.datePicker.month)
        picker.updateDate(target[Calendar.YEAR], target[Calendar.MONTH], target[Calendar.DATE])
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        screen.findViewById<View>(R.id.ivAddEvent).performClick()
        idle()

        assertEquals(target.timeInMillis / MINUTE, eventColumn(id, Events.DTSTART).toLong() / MINUTE)
        // The edit keeps the existing 30-minute reminder rather than adding or dropping one.
        assertEquals(listOf("30"), reminders(id))
    }

    @Test
    fun weeklyRepeatIsListedOnEachWeek() {
        newEvent("Gym", R.id.tvWeekly)
        // The weekly option writes a bare FREQ=WEEKLY rule, with no COUNT or UNTIL.
        assertEquals("FREQ=WEEKLY", eventColumn(idByTitle("Gym"), Events.RRULE))

        val list = Robolectric.buildActivity(AllEventActivity::class.java).setup().get()
        // The first six rows are three header and title pairs, one per week: today, today plus 7
        // days and today plus 14 days.
        val texts = awaitRows(list) { it.size >= 6 }
        val now = System.currentTimeMillis()
        assertEquals(listOf(day(now), "Gym", day(now + 7 * 86_400_000L), "Gym", day(now + 14 * 86_400_000L), "Gym"),
            texts.take(6))
    }

    @Test
    fun reminderIsStored() {
        newEvent("Call bank", R.id.tvOneHour)
        assertEquals(listOf("60"), reminders(idByTitle("Call bank")))
    }

    @Test
    fun detailShowsTheEvent() {
        val start = at(3, 9, 0)
        val id = insertEvent(app, calendarId, "Standup", start, "FREQ=WEEKLY", 30)
        // The description is HTML with one anchor, which the detail's note must turn into a single
        // URLSpan.
        app.contentResolver.update(ContentUris.withAppendedId(Events.CONTENT_URI, id), ContentValues().apply {
            put(Events.DESCRIPTION, "Notes <a href=\"https://example.com/notes\">here</a>")
        }, null, null)
        val screen = detail(instance(id))

        fun shown(viewId: Int) = screen.findViewById<TextView>(viewId).text
        assertEquals("Standup", shown(R.id.tvEventName).toString())
        // The account name shown must be the display name of the only calendar in the provider.
        assertEquals(query(Calendars.CONTENT_URI, Calendars.CALENDAR_DISPLAY_NAME).single(), shown(R.id.tvCalendarAccountName).toString())
        assertEquals(day(start), shown(R.id.tvDate).toString())
        // Twelve-hour time with an AM/PM marker, for example 09:00 for the start at(3, 9, 0).
        assertEquals(SimpleDateFormat("hh:mm aa").format(start), shown(R.id.tvTime).toString())
        assertTrue(shown(R.id.tvRecurrence).startsWith(app.getString(R.string.repeats) + " "))
        // The 30 comes from insertEvent's last argument, the reminder minutes.
        assertTrue(shown(R.id.tvNotification).startsWith("30 " + app.getString(R.string.minutes)))
        assertEquals(1, (shown(R.id.tvNote) as Spanned).getSpans(0, shown(R.id.tvNote).length, URLSpan::class.java).size)
    }

    @Test
    fun deleteFromTheDetail() {
        val id = insertEvent(app, calendarId, "Standup", at(3, 9, 0), "FREQ=WEEKLY", 30)
        val screen = detail(instance(id))
        screen.findViewById<View>(R.id.ivDeleteEvent).performClick()
        // A repeating event gets the note about deleting multiple occurrences.
        assertEquals(app.getString(R.string.multiple_event_delete_note),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvMessageNote).text.toString())
        confirmDelete()

        // Deleting a repeating event from the detail removes the event row itself, not just one
        // occurrence.
        assertTrue(query(Events.CONTENT_URI, Events._ID).isEmpty())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun deleteFromTheListSelectionListsEachRemainingEventOnce() {
        AppTestSupport.deliverCalendarChanges()
        val alpha = insertEvent(app, calendarId, "Alpha", at(1, 9, 0), null, 10)
        // Beta's 300 days make each reload long enough for two to overlap.
        insertEvent(app, calendarId, "Beta", at(2, 9, 0), "FREQ=DAILY;COUNT=300", 10)
        val gamma = insertEvent(app, calendarId, "Gamma", at(4, 9, 0), null, 10)
        val list = Robolectric.buildActivity(AllEventActivity::class.java).setup().get()
        awaitRows(list) { "Gamma" in it }
        // The delete button is only visible while selection mode is on.
        val delete = list.findViewById<View>(R.id.ivDelete)

        // A long press starts selection mode; back leaves it without leaving the screen.
        rows(list).first { text(it) == "Alpha" }.performLongClick()
        assertEquals(View.VISIBLE, delete.visibility)
        list.onBackPressed()
        assertEquals(View.GONE, delete.visibility)
        assertFalse(list.isFinishing)

        rows(list).first { text(it) == "Alpha" }.performLongClick()
        // Once selection mode is on, a plain click on another row adds it to the selection.
        rows(list).first { text(it) == "Gamma" }.performClick()
        delete.performClick()
        confirmDelete()
        // The list's delete marks events as STATUS_CANCELED rather than removing their rows; the
        // loop polls for up to about five seconds because the update has not landed when
        // confirmDelete returns.
        val cancelled = "${Events.STATUS_CANCELED}"
        for (i in 0 until 500) { if (eventColumn(gamma, Events.STATUS) == cancelled) break; idle(); Thread.sleep(10) }
        assertEquals(listOf(cancelled, cancelled), listOf(eventColumn(alpha, Events.STATUS), eventColumn(gamma, Events.STATUS)))

        // The delete's own reload and the change broadcast's reload both end before the list is read:
        // a header and a row for each of Beta's days, and nothing else.
        fun items(a: Activity) = a.findViewById<RecyclerView>(R.id.rvEvent).adapter!!.itemCount
        // Alpha (day 1) and Gamma (day 4) are gone, so the list starts with Beta's first two days,
        // at plus 2 and plus 3.
        val firstRows = listOf(day(at(2, 9, 0)), "Beta", day(at(3, 9, 0)), "Beta")
        // 600 is Beta's 300 daily occurrences times one header and one row each.
        awaitRows(list) { items(list) == 600 && list.findViewById<View>(R.id.ivAddEvent).visibility == View.VISIBLE }
        // A further second of idling lets any overlapping reload finish, so a reload that appended
        // instead of replacing would push the count past 600.
        repeat(100) { idle(); Thread.sleep(10) }
        assertEquals(600, items(list))
        assertEquals(firstRows, rows(list).map(::text).take(4))
        // A freshly opened list reading the same provider must agree, which rules out a stale
        // adapter in the first one.
        val reopened = Robolectric.buildActivity(AllEventActivity::class.java).setup().get()
        assertEquals(firstRows, awaitRows(reopened) { it.isNotEmpty() }.take(4))
        assertEquals(600, items(reopened))
    }

    @Test
    fun holidayEditIsStoredInRoom() {
        val id = insertEvent(app, calendarId, "New Year", at(5, 10, 0), null, 10)
        val screen = edit(instance(id), holiday = true)
        // In holiday mode the name shows in tvEventName rather than in the editable field.
        assertEquals("New Year", screen.findViewById<TextView>(R.id.tvEventName).text.toString())
        screen.findViewById<TextView>(R.id.edtNote).text = "Family dinner"
        // The one-day option is stored as 1440 minutes.
        screen.findViewById<View>(R.id.tvOneDay).performClick()
        screen.findViewById<View>(R.id.ivAddEvent).performClick()
        idle()

        val holiday = CalendarDatabase.getInstance(app).calendarAppDao().isHolidayExist(id.toInt()).single()
        assertEquals("Family dinner", holiday.holidayNote)
        assertEquals(1440, holiday.holidayReminder)
        // The holiday date is stored at local midnight of the event's day, so a 10:00 start is
        // compared with at(5, 0, 0).
        assertEquals(at(5, 0, 0) / MINUTE, holiday.holidayDate / MINUTE)
        // The provider's title is left unchanged by a holiday edit.
        assertEquals("New Year", eventColumn(id, Events.TITLE))
    }
}
