/*
 * Posts the reminder for a calendar event when its delayed one-time request comes due. Each tag of
 * the form "myeventid_<eventId>" is matched against occurrences that CalendarRepository returns
 * from yesterday to a week ahead. A matching occurrence gets a notification with its title and
 * start time, then its stored event tag row is deleted and all work with that tag is cancelled.
 * The work reports success even when no occurrence matches.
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
import com.lorsaria.calenderplanner.calendar.CalendarRepository
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase
import java.util.Calendar

class EventNotificationWokManager(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    private var calendarDatabase: CalendarDatabase? = null

    override fun doWork(): Result {
        calendarDatabase = CalendarDatabase.getInstance(context)
        for (tag in tags) {
            if(tag.startsWith("myeventid_")){
                // For "myeventid_42" this gives ["myeventid", "42"], so tagParts[1] is the event
                // id compared below.
                val tagParts = tag.split("_")
                val repository = CalendarRepository()
                val c = Calendar.getInstance()
                val currentJulianDay = AppUtils.toJulianDay(c)
                val eventList = repository
                        .getEvents(context, currentJulianDay - 1, currentJulianDay + 7)

                for(event in eventList){
                    if(tagParts[1] == "${event.eventId}"){
                        val channelId: String = context.packageName + "ANDROID"
                        val intent: Intent = AppUtils.createAllEventIntent(context)
                        val eventName:String?=event.title

                        // The day, month name and year come from the occurrence's julian day
                        // formatted in UTC. The clock time comes from startDate in local time in
                        // 12-hour form, so the text is shaped like "hh:mm aa  dd-MMMM-yyyy".
                        val startDayMillis = AppUtils.julianDayToMillis(event.julianStartDay)
                        val year = DateFormatter.formatUtcTime(startDayMillis, "yyyy")!!
                        val month = DateFormatter.formatUtcTime(startDayMillis, "MMMM")!!
                        val day = DateFormatter.formatUtcTime(startDayMillis, "dd")!!

                        var hour = DateFormatter.formatLocalTime(event.startDate, "hh")!!
                        val minute = DateFormatter.formatLocalTime(event.startDate, "mm")!!
                        val amPm = DateFormatter.formatLocalTime(event.startDate, "aa")!!

                        val notificationId: Int = (applicationContext as BaseApplication).generateId()
                        val date="$hour:$minute $amPm" + "  "+"$day-$month-$year"

                        AppUtils.showNotification(context,channelId,notificationId
                                ,eventName!!,date,intent)

                        // Cancelling by tag also drops any other pending requests for the same
                        // event, since every reminder of one event is enqueued under this one tag.
                        calendarDatabase!!.calendarAppDao()!!.deleteEventTag(tagParts[1])
                        WorkManager.getInstance(context).cancelAllWorkByTag(tag)
                    }

                }
            }
        }

        return Result.success()
    }
}
