package app.event.listener

import com.lorsaria.calenderplanner.datalayers.database.TblTask
import com.lorsaria.calenderplanner.datalayers.model.MyCalendarModel

/**
 * Callbacks for task changes and for calendars being added or removed.
 */
interface CalendarItemListener {
    fun onTaskAdded(task: TblTask)
    fun onTaskUpdated(task: TblTask)
    fun onCalendarAdded(calendar: MyCalendarModel)
    fun onCalendarRemoved(calendar: MyCalendarModel)
}
