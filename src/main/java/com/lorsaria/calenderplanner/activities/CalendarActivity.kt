package com.lorsaria.calenderplanner.activities

import app.ads.AppConfig
import app.ads.AppUtils
import app.calendar.adapter.EventListAdapter
import app.ui.binding.CalendarBinding
import com.common.module.storage.AppPref
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.calendar.CalendarRepository
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase
import com.lorsaria.calenderplanner.datalayers.database.TblTask
import com.lorsaria.calenderplanner.datalayers.model.CalendarEvent
import com.lorsaria.calenderplanner.datalayers.model.MyCalendarModel
import java.util.Calendar
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CalendarActivity : BaseActivity() {
    private lateinit var binding:CalendarBinding
    private var calendarAdapter: EventListAdapter? = null


    private var startMillis: Long = 0
    private var endMillis: Long = 0
    private var scrollPosition = 0
    private var database: CalendarDatabase? = null
    private val calendarModels: ArrayList<MyCalendarModel> = ArrayList()
    private var selectedYear = 0
    private var selectedMonth = 0
    private var isFullMonthMode: Boolean = false
    private suspend fun clickOnPrevMonth(monthDate: Calendar) {
        // Work on a copy so the caller's monthDate is not moved by the day changes below.
        val cal = monthDate.clone() as Calendar
        cal[Calendar.DAY_OF_MONTH] = 1
        // Step back to the Sunday that opens the first week of the month grid
        cal.add(
            Calendar.DAY_OF_MONTH,
            -(cal[Calendar.DAY_OF_WEEK] - 1)
        )
        val startDay = AppUtils.toJulianDay(cal)
        startMillis = cal.timeInMillis
        // The grid spans six weeks
        endMillis =
            cal.timeInMillis + 3628800000L
        // The Julian range is inclusive, so 6 × 7 = 42 days ends at startDay + 41, while endMillis
        // adds the full 42 × 86,400,000 = 3,628,800,000 ms.
        val endDay = startDay + 41
        val events = CalendarRepository().getEvents(this@CalendarActivity, startDay, endDay)
        val tblTasks = database!!.calendarAppDao()
            .findTaskBetweenDates(startMillis, endMillis) as ArrayList<TblTask>

        // The adapter receives this same list, so it is rebuilt in place rather than replaced.
        if (calendarModels.isNotEmpty()) calendarModels.clear()
        for (calendarEvent: CalendarEvent in events) {
            var showFullMonthEvents: Boolean
            val calendar = Calendar.getInstance()
            calendar.timeInMillis =
                AppUtils.julianDayToMillis(calendarEvent.julianStartDay)
            // Events in month AppConfig.taskCount are always kept; events in other months are kept
            // only when the FULL_MONTH preference is true.
            showFullMonthEvents = if (calendar[Calendar.MONTH] != AppConfig.taskCount) {
                AppPref.getInstance().sharedPreferences
                    .getBoolean("FULL_MONTH", false)
            } else {
                true
            }
            if (showFullMonthEvents) {
                val model = MyCalendarModel()
                model.calendarEvent = calendarEvent
                // An event whose calendar id matches the stored id for its display name becomes an
                // eventType row. Any other event is treated as a holiday, with startDate set to 0
                // when no holiday date is stored.
                if ((database != null && database!!.calendarAppDao() != null && calendarEvent.calendarId == database!!.calendarAppDao()
                        .isCalendarDisplayNameExist(calendarEvent.calendarDisplayName))
                ) {
                    model.viewType = AppConfig.eventType
                    showFullMonthEvents = false
                } else {
                    showFullMonthEvents = matchesEventTitle(calendarEvent)
                    if (!database!!.calendarAppDao().isHolidayExist(calendarEvent.calendarEventId)
                            .isEmpty()
                    ) {
                        val holiday = database!!.calendarAppDao()
                            .getHolidayDate(calendarEvent.calendarEventId)
                        model.calendarEvent.startDate = holiday.holidayDate
                    } else {
                        model.calendarEvent.startDate = 0
                    }
                    model.viewType = AppConfig.holidayType
                }


                // eventType rows are added only when their calendar account is selected (flag 1).
                // Holiday rows are added only when matchesEventTitle returned false.
                if (model.viewType == AppConfig.eventType) {
                    var showFullMonthEvents1: Boolean
                    if (database != null && database!!.calendarAppDao() != null && database!!.calendarAppDao()
                            .checkCalendarAccountSelected(calendarEvent.calendarId, 1) == calendarEvent.calendarId
                    ) {
                        showFullMonthEvents1 = true
                    }
                    else{
                        showFullMonthEvents1 = false
                    }
                    if (showFullMonthEvents1) {
                        calendarModels.add(model)
                    }
                } else {
                    if (!showFullMonthEvents) {
                        calendarModels.add(model)
                    }
                }

            }
        }

        for (tblTask in tblTasks) {
            var showFullMonthEvents: Boolean
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = tblTask.taskDate
            // Tasks follow the same month rule as events but are not filtered any further.
            showFullMonthEvents = if (calendar[Calendar.MONTH] != AppConfig.taskCount) {
                AppPref.getInstance().sharedPreferences
                    .getBoolean("FULL_MONTH", false)
            } else {
                true
            }
            if (showFullMonthEvents) {
                val model = MyCalendarModel()
                model.tblTask = tblTask
                model.viewType = AppConfig.taskType
                calendarModels.add(model)
            }
        }

        // Sort after events and tasks are merged so that both kinds interleave by date.
        Collections.sort(calendarModels, MyCalendarModel.shortByDate)
        // The redraw touches views, so it runs on the main dispatcher.
        withContext(Dispatchers.Main) {
            redrawPrevMonth(this@CalendarActivity)
        }
    }

    private fun setAllTaskAndEventCurrentMonth(calendar: Calendar) {
        // The first call resets to today. Later calls jump to month AppConfig.eventCount.
        if (isFullMonthMode) {
            calendar[Calendar.MONTH] = AppConfig.eventCount
            binding.calendarView.setCurrentDate(calendar)
        } else {
            binding.calendarView.resetToToday()
        }
        isFullMonthMode = true
        val timeFormat = AppPref.getInstance().sharedPreferences
            .getString("TIME_FORMAT", getString(R.string._12_hour)) as String
        var timeFormat1: String =
            AppConfig.time24Format
        // Any stored value other than the 12-hour string falls back to the 24-hour format.
        if (timeFormat == getString(R.string._12_hour)) {
            timeFormat1 = AppConfig.timeFormatWithAmPm
        }
        if (calendarAdapter != null) {
            // Clearing the pool discards cached row views, so every row is rebound from the new
            // list.
            binding. rvEvent.recycledViewPool.clear()
            calendarAdapter?.setEvents(calendarModels)
        } else {
            calendarAdapter = EventListAdapter(
                calendarModels, this@CalendarActivity, this@CalendarActivity,
                timeFormat1
            )
            binding. rvEvent.adapter = calendarAdapter
            binding. rvEvent.setEmptyView(binding. llEmptyView)
            binding.  rvEvent.setEmptyData(
                getString(R.string.no_data_found),
                R.drawable.ic_no_data_found, false
            )
            binding. rvEvent.setEmptyViewTextColor(R.color.home_text_background_color)
            val mLayoutManager = binding. rvEvent.layoutManager
            // The saved scroll position is restored only when the adapter is first created.
            mLayoutManager!!.scrollToPosition(scrollPosition)
        }
    }

    private fun updateCalendar() {
        val cal = Calendar.getInstance()
        cal[Calendar.YEAR] = selectedYear
        cal[Calendar.MONTH] = selectedMonth
        binding. calendarView.setCurrentDate(cal)
        binding. rvEvent.recycledViewPool.clear()
        calendarAdapter?.setEvents(calendarModels)
    }


}
