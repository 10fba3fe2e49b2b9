/*
 * A serializable agenda row holding either an event or a task, plus a comparator that orders mixed
 * rows by day and then by time.
 */
package com.lorsaria.calenderplanner.datalayers.model

import com.lorsaria.calenderplanner.datalayers.database.TblTask
import app.ads.AppConfig
import app.ads.AppUtils
import java.io.Serializable
import java.util.Calendar

/**
 * One agenda row: an event or holiday (calendarEvent) or a task (tblTask), told apart by viewType
 * (AppConfig.eventType, holidayType or taskType).
 */
class MyCalendarModel : Serializable {
    lateinit var calendarEvent: CalendarEvent
    lateinit var tblTask: TblTask
    var viewType: String = ""

    companion object {
        /**
         * Orders rows by the day each shows: an event's or holiday's occurrence day
         * (julianStartDay), a task's taskDate; tasks of one day by their time.
         */
        val sortByDate: Comparator<MyCalendarModel> = compareBy({ it.day() }, { it.taskTime() })

        /**
         * Any viewType other than taskType reads calendarEvent, so the property the type selects
         * must be set before sorting.
         */
        private fun MyCalendarModel.day(): Int =
            if (viewType == AppConfig.taskType) AppUtils.toJulianDay(Calendar.getInstance().apply { timeInMillis = tblTask.taskDate })
            else calendarEvent.julianStartDay

        /**
         * Events get 0, so on a day shared with a task stored as positive millis, the event sorts
         * first.
         */
        private fun MyCalendarModel.taskTime(): Long = if (viewType == AppConfig.taskType) tblTask.taskDate else 0L
    }
}
