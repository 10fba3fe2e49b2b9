/*
 * Drives the settings screen under Robolectric and checks that each choice reaches storage and the
 * screens that read it. setUp resets the database singleton, sets up permissions and a calendar,
 * opens the screen and reads its binding by reflection. Tests then tap rows, press views in the
 * latest dialog or popup, idle the main looper, and read the preferences, the DAO or a newly
 * opened calendar screen. Every opened activity is recorded in opened, so tearDown can destroy it
 * and restore the default night mode.
 */
package com.lorsaria.calenderplanner.activities

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.os.Looper
import android.provider.CalendarContract
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import app.calendar.planner.databinding.ActivitySettingBinding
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
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private lateinit var activity: SettingActivity
    private lateinit var binding: ActivitySettingBinding
    /**
     * A getter rather than a stored value, so each use asks the current database singleton, which
     * setUp replaced.
     */
    private val dao get() = CalendarDatabase.getInstance(activity).calendarAppDao()
    /**
     * Controllers of every activity a test starts, kept so tearDown can close all of them.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    /**
     * setup() takes the activity through create, start, resume and visible before it is returned,
     * so its views are ready to click.
     */
    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().also { opened += it }.get()

    @Before
    fun setUp() {
        // Each test gets a fresh application, so the process's database singleton is dropped first.
        CalendarDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppTestSupport.grantPermissions()
        // Permissions and a calendar are in place before the screen opens, so it starts with them
        // already present.
        AppTestSupport.setUpCalendar()
        activity = open(SettingActivity::class.java)
        // binding is private to the activity, so reflection reads it to let tests reach the rows
        // and their labels.
        binding = SettingActivity::class.java.getDeclaredField("binding")
            .apply { isAccessible = true }.get(activity) as ActivitySettingBinding
        // The dialog rows ignore taps within 1.5 s of the last one (the first counts from boot).
        idle(Duration.ofSeconds(2))
    }

    @After
    fun tearDown() {
        // AppCompat keeps every live activity in a static set and recreates them on a theme change,
        // so the screens of one test are closed before the next.
        opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        // Restores the process-wide night mode that darkThemeIsStoredAndApplied changes, because
        // AppCompatDelegate keeps it in a static.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /**
     * Advances the main looper's clock by d and runs every task that falls due on the way; the
     * default of zero runs only what is due now.
     */
    private fun idle(d: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(d)

    /**
     * Clicks the views with the given ids, in order, in the most recently shown dialog. It idles
     * after each click so one tap takes effect before the next, then returns that dialog.
     */
    private fun dialogClick(vararg ids: Int): Dialog {
        val dialog = ShadowDialog.getLatestDialog()
        ids.forEach { dialog.findViewById<TextView>(it)!!.performClick(); idle() }
        return dialog
    }

    /** Opens the month screen and waits for its background load to fill the agenda. */
    private fun openCalendar(): CalendarActivity {
        val calendar = open(CalendarActivity::class.java)
        // Polls up to 50 times, 100 ms apart (about 5 s), while the agenda is empty. Each pass
        // sleeps to give the background thread time, then idles so its posted result is bound.
        // Once rows appear, the remaining passes do nothing.
        repeat(50) { if ((calendar.findViewById<RecyclerView>(R.id.rvEvent)!!.adapter?.itemCount ?: 0) == 0) { Thread.sleep(100); idle() } }
        return calendar
    }

    @Test
    fun darkThemeIsStoredAndApplied() {
        binding.llTheme.performClick()
        idle()
        // Picks the dark option, then confirms it.
        dialogClick(R.id.rbDarkTheme, R.id.tvOk)

        assertTrue(AppPref.getInstance().getValue("DARK_THEME", false))
        // Night mode is global to AppCompat, so it is read straight from the delegate.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(activity.getString(R.string.dark_theme), binding.tvSelectedTheme.text.toString())
    }

    @Test
    fun firstDayOfWeekMovesTheGridsFirstColumn() {
        binding.llFirstDayOfWeek.performClick()
        idle()
        dialogClick(R.id.rbMonday, R.id.tvOk)
        assertEquals("Monday", binding.tvSelectedFirstDay.text.toString())

        val calendar = open(CalendarActivity::class.java)
        // With Monday chosen, the grid's first header column (id tvSun) now shows the Monday
        // label.
        assertEquals(calendar.getString(R.string.mon), calendar.findViewById<TextView>(R.id.tvSun)!!.text.toString())
    }

    @Test
    fun twentyFourHourFormatShowsInTheAgenda() {
        // Today at 15:30, a time whose 12-hour and 24-hour forms differ.
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 15); set(Calendar.MINUTE, 30) }
        dao.insertTask(TblTask(0, "Meeting", today.timeInMillis, false, "", false, false, 0))

        binding.llTimeFormat.performClick()
        idle()
        // The format choice appears in a popup list rather than a dialog, so it is taken from the
        // application's latest popup window.
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        // performItemClick needs a row view, so one is built for index 1, the second entry, whose
        // label the next assertion expects.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 0)
        idle()
        assertEquals(activity.getString(R.string._24_hour), binding.tvSelectedTimeFormat.text.toString())

        val rows = openCalendar().findViewById<RecyclerView>(R.id.rvEvent)!!
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        // The first agenda row must show the meeting's time in 24-hour form.
        assertEquals("15:30", row.findViewById<TextView>(R.id.tvTime)!!.text.toString())
    }

    @Test
    fun untickingAnAccountStoresIt() {
        // The calendar from setUp starts as the only account, and it is selected.
        assertTrue(dao.getAllCalendarAccount().single().isSelectedAccount)

        binding.llSyncAgenda.performClick()
        idle()
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvSyncAgenda)!!
        // Tapping the row toggles its tick; OK then saves the list.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        dialogClick(R.id.tvOk)

        assertTrue(dao.getAllCalendarAccount().none { it.isSelectedAccount })
    }

    @Test
    fun calendarWithoutDisplayNameIsListed() {
        activity.contentResolver.insert(CalendarContract.Calendars.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Calendars.ACCOUNT_NAME, "phone@local")
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            putNull(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.VISIBLE, 1)
        })
        // A second settings screen is opened after the insert, so the calendar list is read again
        // and stored.
        open(SettingActivity::class.java)
        // The names are sorted, so the check does not depend on the order the DAO returns.
        assertEquals(listOf("me@local", "phone@local"), dao.getAllCalendarAccount().map { it.accountName }.sorted())
    }

    @Test
    fun fullMonthIsStored() {
        // There is no idle here: the assertion relies on the switch's click writing the preference
        // at once.
        binding.swFullMonth.performClick()
        assertTrue(AppPref.getInstance().getValue("FULL_MONTH", false))
    }
}
