/*
 * Builds the calendar items for a six-week month grid and hands them to the list on the main
 * thread. The grid start is computed from the given month, and events are fetched by Julian day
 * while tasks are fetched by milliseconds over the same 42 days. Items outside the shown month are
 * kept only when the FULL_MONTH preference is on. Events are sorted into event or holiday rows and
 * tasks into task rows, then all are merged and sorted. The method writes activity.startMillis,
 * endMillis and calendarModels, which RedrawNextMonth then reads.
 */
package com.lorsaria.calenderplanner.activities

import com.common.module.storage.AppPref
import com.lorsaria.calenderplanner.calendar.CalendarRepository
import com.lorsaria.calenderplanner.datalayers.database.TblHolidays
import com.lorsaria.calenderplanner.datalayers.model.MyCalendarModel
import app.ads.AppConfig
import java.util.Calendar
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

 suspend fun LoadNextMonthEvents(monthDate: Calendar, activity: CalendarActivity) {
    val first = monthDate.clone() as Calendar
    first[Calendar.DAY_OF_MONTH] = 1
    // DAY_OF_WEEK is 1 for Sunday, so this moves back to the Sunday on or before the 1st; a month
    // starting on Wednesday (4) moves back 3 days.
    first.add(Calendar.DAY_OF_MONTH, -(first[Calendar.DAY_OF_WEEK] - 1))
    val startDay: Int = app.ads.AppUtils.toJulianDay(first)
    activity.startMillis = first.timeInMillis
    // The month grid spans six weeks
    activity.endMillis = first.timeInMillis + 3628800000L
    val events = CalendarRepository().getEvents(
        activity, startDay, startDay + 42 - 1
    )
    val tasks = activity.database!!.calendarAppDao().findTaskBetweenDates(
        activity.startMillis, activity.endMillis
    )
    if (activity.calendarModels.isNotEmpty()) {
        activity.calendarModels.clear()
    }
    for (event in events) {
        var isMonthEquals = false
        val c: Calendar = Calendar.getInstance()
        c.timeInMillis = app.ads.AppUtils.julianDayToMillis(event.julianStartDay)

        // Leading and trailing grid days from other months pass only if FULL_MONTH is true, which
        // defaults to false.
        if (c.get(Calendar.MONTH) == AppConfig.shownMonth) {
            isMonthEquals = true
        } else {
            isMonthEquals = AppPref.getInstance().sharedPreferences.getBoolean(
                "FULL_MONTH", false
            )
        }

        if (isMonthEquals) {
            val calendarModel = MyCalendarModel()
            calendarModel.calendarEvent = event
            // A row counts as an event only when the DAO lookup returns this event's own
            // calendarId; a null database yields null, which never matches.
            var isExist: Boolean =
                activity.database?.calendarAppDao()?.isCalendarDisplayNameExist(
                    event.calendarDisplayName
                ) == event.calendarId
            if (isExist) {
                calendarModel.viewType = AppConfig.eventType
            } else {
                // Reused below, where holiday rows are added only when this is false.
                isExist = activity.containsEventTitle(event)
                val listOfHoliday: List<TblHolidays> =
                    activity.database!!.calendarAppDao().isHolidayExist(event.calendarEventId)
                if (listOfHoliday.isNotEmpty()) {
                    var holiday: TblHolidays =
                        activity.database!!.calendarAppDao().getHolidayDate(
                            event.calendarEventId
                        )
                    calendarModel.calendarEvent.startDate = holiday.holidayDate
                } else {
                    // Holidays with no stored date get a startDate of 0.
                    calendarModel.calendarEvent.startDate = 0
                }
                calendarModel.viewType = AppConfig.holidayType
            }

            if (calendarModel.viewType == AppConfig.eventType) {
                // Event rows are added only if the selection check with flag 1 returns the same
                // calendarId.
                var isCurrentAccount: Boolean =
                    activity.database?.calendarAppDao()?.checkCalendarAccountSelected(
                        event.calendarId, 1
                    ) == event.calendarId
                if (isCurrentAccount) {
                    activity.calendarModels.add(calendarModel)

                }
            } else {
                if (!isExist) {
                    activity.calendarModels.add(calendarModel)
                }
            }
        }
    }

    // An empty task list gives the range 0..-1, so the loop body never runs.
    for (i in 0..(tasks.size - 1)) {
        var isMonthEquals = false
        val c: Calendar = Calendar.getInstance()
        c.timeInMillis = tasks.get(i).taskDate

        if (c.get(Calendar.MONTH) == AppConfig.shownMonth) {
            isMonthEquals = true
        } else {
            isMonthEquals = AppPref.getInstance().sharedPreferences.getBoolean(
                "FULL_MONTH", false
            )
        }

        if (isMonthEquals) {
            val calendarModel = MyCalendarModel()
            calendarModel.tblTask = tasks.get(i)
            calendarModel.viewType = AppConfig.taskType
            activity.calendarModels.add(calendarModel)
        }
    }

    Collections.sort(activity.calendarModels, MyCalendarModel.sortByDate)

    // The redraw touches views, so it must run on the main dispatcher.
    withContext(Dispatchers.Main) {
        RedrawNextMonth(activity)
    }
}
