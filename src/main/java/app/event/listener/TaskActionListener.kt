package app.event.listener

import com.lorsaria.calenderplanner.datalayers.database.TblTask

/**
 * Task row callbacks; a selection toggle passes the row's position.
 */
interface TaskActionListener {
    fun onTaskEdit(task: TblTask)
    fun onTaskOpen(task: TblTask)
    fun onTaskSelectToggle(task: TblTask, position: Int)
}
