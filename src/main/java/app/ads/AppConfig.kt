/*
 * Holds app-wide constants and mutable calendar view state in a companion object, so every class
 * reads and writes the same values without creating an instance. AppUtils.loadScreenSize writes
 * screenWidth here, and the AppUtils intent builders add launchedFromNotifKey as an extra.
 */
package app.ads

import android.annotation.SuppressLint
import android.os.Environment
import android.provider.CalendarContract
import java.io.File
import java.text.SimpleDateFormat

class AppConfig {

    companion object {
        /**
         * These vars are process-wide, so a value set by one screen is the value every other
         * reader sees until it is overwritten.
         */
        var shownMonth: Int = 0
        var targetMonth: Int = 0
        var targetYear: Int = 0
        var todayCellPosition: Int = 0
        var selectedTitle: String = ""
        var screenWidth: Int = 0

        val adDataFileKey = "adDataFile"
        val launchedFromNotifKey = "launchedFromNotif"

        var adsRemoved = false

        private val appDirectory =
            Environment.getExternalStorageDirectory().toString() + File.separator + "Calendar Agenda Task Event "
        private val imagesDirectory = appDirectory + File.separator + "Calendar Agenda Task Event Images"
        private val tempDirectory = appDirectory + File.separator + ".temp"

        val startHour = 9
        val eventType = "EVENT_TYPE"
        val taskType = "TASK_TYPE"
        val holidayType = "HOLIDAY_TYPE"
        fun setScreenHeight(screenHeight: Int) {}

        /**
         * Columns to request when querying calendar reminders: each row's id, its lead time in
         * minutes and its delivery method.
         */
        val reminderProjection = arrayOf(
            CalendarContract.Reminders._ID,
            CalendarContract.Reminders.MINUTES,
            CalendarContract.Reminders.METHOD
        )

        @SuppressLint("SimpleDateFormat")
        val timeFormat = SimpleDateFormat("hh:mm")
        val timeFormatWithAmPm = "hh:mm aa"
        val time24Format = "HH:mm"


    }

}
