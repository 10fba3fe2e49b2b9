/*
 * Posts the reminder for a stored task when its delayed request comes due. For each tag of the
 * form "mytaskid_<id>" it reads the task from CalendarDatabase. It then shows a notification with
 * the task name and its local time and date, which opens the task list, and cancels all work with
 * that tag. Unlike the event worker it deletes no stored row, and it always reports success.
 */
package com.lorsaria.calenderplanner.notification.workmanager

import android.content.Context
import android.content.Intent
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.ads.AppUtils
import app.ads.DateFormatter
import com.lorsaria.calenderplanner.application.BaseApplication
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase

class TaskNotificationWorkManager(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    private var calendarDatabase: CalendarDatabase? = null

    override fun doWork(): Result {
        calendarDatabase = CalendarDatabase.getInstance(context)
        for (tag in tags) {
            if(tag.startsWith("mytaskid_")){
                val tagParts = tag.split("_")
                // toInt throws NumberFormatException when the part after the underscore is not a
                // whole number, and that exception ends this run as a failure.
                val task = calendarDatabase!!.calendarAppDao()!!.getTask(tagParts[1].toInt())
                // With no task for that id nothing is shown and the tag's work is not cancelled.
                if(task != null){
                    val channelId: String = context.packageName + "ANDROID"
                    val intent: Intent = AppUtils.createAllTaskIntent(context)
                    val taskName:String= task.taskName

                    // taskDate is used as millis. Every part, including the hour, is formatted in
                    // local time, so the text reads "HH:mm  dd/MM/yyyy" in 24-hour form.
                    val year = DateFormatter.formatLocalTime(task.taskDate, "yyyy")!!
                    val month = DateFormatter.formatLocalTime(task.taskDate, "MM")!!
                    val day = DateFormatter.formatLocalTime(task.taskDate, "dd")!!

                    var hour = DateFormatter.formatLocalTime(task.taskDate, "HH")!!
                    val minute = DateFormatter.formatLocalTime(task.taskDate, "mm")!!

                    val notificationId: Int = (applicationContext as BaseApplication).generateId()
                    val date="$hour:$minute" + "  "+"$day/$month/$year"

                    AppUtils.showNotification(context,channelId,notificationId
                            ,taskName,date,intent)

                    WorkManager.getInstance(context).cancelAllWorkByTag(tag)
                }
            }
        }

        return Result.success()
    }
}
