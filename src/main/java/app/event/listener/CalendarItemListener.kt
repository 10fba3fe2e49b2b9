package app.event.listener

import com.lorsaria.calenderplanner.datalayers.database.TblTask
import com.lorsaria.calenderplanner.datalayers.model.MyCalendarModel

/**
 * Callbacks for editing or opening a task, event or holiday row.
 */
interface CalendarItemListener {
    fun onTaskEdit(task: TblTask)
    fun onTaskOpen(task: TblTask)
    fun onEventOpen(calendar: MyCalendarModel)
    fun onEventEdit(calendar: MyCalendarModel)
}
