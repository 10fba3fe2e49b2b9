package com.lorsaria.calenderplanner.datalayers.model

import com.lorsaria.calenderplanner.datalayers.database.TblTask
import app.ads.AppConfig
import java.io.Serializable

/**
 * One agenda row: an event or holiday (calendarEvent) or a task (tblTask), told apart by viewType
 * (AppConfig.eventType, holidayType or taskType).
 */
class MyCalendarModel : Serializable {
    lateinit var calendarEvent: CalendarEvent
    lateinit var tblTask: TblTask
    var viewType: String = ""

    companion object {
        /** Orders rows by their date: an event's start, a task's taskDate. */
        val shortByDate = Comparator<MyCalendarModel> { first, second ->
            first.date().compareTo(second.date())
        }

        private fun MyCalendarModel.date(): Long =
            if (viewType == AppConfig.taskType) tblTask.taskDate else calendarEvent.startDate
    }
}
