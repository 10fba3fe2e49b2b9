package app.event.listener

import com.lorsaria.calenderplanner.datalayers.database.TblTask

/**
 * Task callbacks; a move passes the id of the target calendar.
 */
interface TaskActionListener {
    fun onTaskCreated(task: TblTask)
    fun onTaskDeleted(task: TblTask)
    fun onTaskMoved(task: TblTask, toCalendarId: Int)
}
