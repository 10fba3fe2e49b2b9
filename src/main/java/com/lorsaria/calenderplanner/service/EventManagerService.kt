/*
 * Runs a sticky foreground service that schedules reminders for upcoming calendar events. On
 * creation it shows an ongoing notification hidden from the lock screen and calls
 * startEventWorkManager. On serviceScope, that method erases every stored event tag, cancels its
 * work, then walks the next week of occurrences from CalendarRepository. For each occurrence with
 * no stored tag it enqueues delayed EventNotificationWokManager requests tagged
 * "myeventid_<eventId>" and stores a TblEventTag row; that worker deletes the row when it fires.
 * EventChangeReceiver also calls startEventWorkManager on a bare instance to rebuild the schedule.
 */
package com.lorsaria.calenderplanner.service

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.provider.CalendarContract
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.ads.AppUtils
import app.ads.DateFormatter
import app.ads.PermissionUtils
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.calendar.CalendarRepository
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase
import com.lorsaria.calenderplanner.datalayers.database.TblEventTag
import com.lorsaria.calenderplanner.datalayers.database.TblHolidays
import com.lorsaria.calenderplanner.notification.workmanager.EventNotificationWokManager
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EventManagerService : Service() {

    /**
     * Runs the database and calendar provider queries of startEventWorkManager off the main
     * thread; it is cancelled in onDestroy.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Default)
    private var calendarDatabase: CalendarDatabase? = null

    private fun showForegroundNotification() {
        val contentIntent = AppUtils.createSplashIntent(this)

        // From Android S a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used
        // there; older versions take FLAG_UPDATE_CURRENT.
        val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(this, 0, contentIntent,
                    PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getActivity(this, 0, contentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT)
        }
        // This channel id is the bare package name, separate from the package name plus "ANDROID"
        // channel that the reminder workers post to.
        val channelId = packageName
        val channelName = getString(R.string.app_name)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from Android O, and creating one with an existing id does not add a
        // second channel, so every onCreate may run this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT)
            channel.lightColor = Color.BLUE
            channel.enableLights(true)
            channel.enableVibration(true)
            channel.setShowBadge(false)
            channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
            notificationManager.createNotificationChannel(channel)
        }
        val notificationBuilder = NotificationCompat.Builder(
                this, channelId
        )

        notificationBuilder.setStyle(NotificationCompat.BigTextStyle())
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_SECRET)
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_)
        notificationBuilder.setContentTitle(getString(R.string.set_upcomung_event_reminder))
        notificationBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
        notificationBuilder.setContentIntent(pendingIntent)
        val notification = notificationBuilder.build()
        // This runs from onCreate so it happens soon after startForegroundService, which
        // ServiceStarter uses from Android O and which requires this call.
        startForeground(1342, notification)
    }

    /**
     * The foreground notification comes first; startEventWorkManager returns quickly since its
     * work runs on serviceScope.
     */
    override fun onCreate() {
        showForegroundNotification()
        startEventWorkManager(this)
        super.onCreate()
    }

    override fun onDestroy() {
        // Stops scheduling that is still running when the service goes away.
        serviceScope.cancel()
        super.onDestroy()
    }

    private val permissions = arrayOf(
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR)

    /**
     * Rebuilds all event reminder work and does nothing unless both calendar permissions are
     * granted. The setup runs on the caller's thread, while the queries and enqueuing run later on
     * serviceScope, so the method returns before anything is scheduled.
     */
    @SuppressLint("Recycle")
    fun startEventWorkManager(context: Context) {

        if (PermissionUtils.hasPermissions(context, permissions)) {
            val c = Calendar.getInstance()

            // Counts each enqueued request and each occurrence that already had a tag, and the
            // walk stops once the count reaches ten. An event with three future reminders counts
            // three.
            var handledEventCount = 0
            calendarDatabase = CalendarDatabase.getInstance(context)

            c.timeInMillis = c.timeInMillis
            // Takes off the whole hours of the day, so 14:25 becomes 00:25 of the same day and the
            // julian day below is still today's.
            c.timeInMillis = c.timeInMillis -
                    c[Calendar.HOUR_OF_DAY] * 60 * 60 * 1000

            var currentJulianDay = AppUtils.toJulianDay(c)
            var endJulianDay = currentJulianDay

            val repository = CalendarRepository()

            serviceScope.launch {
                // Every earlier tag row is removed and its work cancelled before scheduling, so
                // each call starts from an empty schedule and rerunning leaves no duplicate
                // requests.
                val eventTagList: List<TblEventTag> = calendarDatabase!!.calendarAppDao()!!.getAllEventTag()!!
                calendarDatabase!!.calendarAppDao()!!.deleteAllEventTag()

                for (i in eventTagList) {
                    WorkManager.getInstance(context).cancelAllWorkByTag("myeventid_${i.eventTag}")
                }

                // Walk forward day by day until ten events have been handled or the week that
                // the reminder worker looks ahead (up to d+7) has been walked
                while (handledEventCount < 10 && endJulianDay <= AppUtils.toJulianDay(c) + 7) {

                    // The first query covers days d-1..d. After that currentJulianDay follows
                    // endJulianDay, giving d..d+1, then d+1..d+2, and so on up to d+6..d+7.
                    val eventList = repository
                            .getEvents(context, currentJulianDay - 1, endJulianDay)
                    endJulianDay++
                    currentJulianDay = endJulianDay

                    for (event in eventList) {
                        // The query windows overlap by one day, so one occurrence can come back
                        // twice; the second time its stored tag makes it count without being
                        // enqueued again.
                        if (calendarDatabase!!.calendarAppDao()!!.isEventTagExist("${event.eventId}") == 0) {


                            var startDayMillis = AppUtils.julianDayToMillis(event.julianStartDay)
                            var tblHolidays: TblHolidays? = null
                            var isHolidayEvent = false

                            // For an event listed in the holiday table, the date comes from
                            // holidayDate instead of the occurrence's julian day, and the
                            // no-reminder branch uses the holiday's own reminder time.
                            if (calendarDatabase!!.calendarAppDao()!!.isHolidayExist(event.calendarEventId).isNotEmpty()) {
                                tblHolidays = calendarDatabase!!.calendarAppDao()!!.getHolidayDate(event.calendarEventId)
                                startDayMillis = tblHolidays!!.holidayDate
                                isHolidayEvent = true
                            }

                            // The date is read in UTC from startDayMillis and the clock time in
                            // local time from startDate, then both are combined in a local
                            // Calendar. Calendar.MONTH counts from zero, so "03" from the
                            // formatter is set as 2. Milliseconds keep the current time's value.
                            val year = DateFormatter.formatUtcTime(startDayMillis, "yyyy")!!
                            val month = DateFormatter.formatUtcTime(startDayMillis, "MM")!!
                            val day = DateFormatter.formatUtcTime(startDayMillis, "dd")!!

                            val hour = DateFormatter.formatLocalTime(event.startDate, "HH")!!
                            val minute = DateFormatter.formatLocalTime(event.startDate, "mm")!!
                            val second = DateFormatter.formatLocalTime(event.startDate, "ss")!!
                            val calendar = Calendar.getInstance()
                            calendar[Calendar.YEAR] = year.toInt()
                            calendar[Calendar.MONTH] = month.toInt() - 1
                            calendar[Calendar.DAY_OF_MONTH] = day.toInt()
                            calendar[Calendar.HOUR_OF_DAY] = hour.toInt()
                            calendar[Calendar.MINUTE] = minute.toInt()
                            calendar[Calendar.SECOND] = second.toInt()

                            // Reads every reminder row of the event from the calendar provider;
                            // each row's minutes column says how long before the start to alert.
                            val reminderCursor = context.contentResolver.query(CalendarContract.Reminders.CONTENT_URI,
                                    arrayOf("event_id", "method", "minutes"),
                                    "event_id = ?", arrayOf("" + event.calendarEventId), null)

                            val reminderMinutes: MutableList<Long> = ArrayList()

                            while (reminderCursor!!.moveToNext()) {

                                reminderMinutes.add(reminderCursor.getLong(reminderCursor.getColumnIndex(CalendarContract.Reminders.MINUTES)))
                            }
                            reminderCursor.close()

                            if (reminderMinutes.isNotEmpty()) {
                                // Each reminder gets its own request, all under the same tag, so
                                // the first one to fire cancels the rest through
                                // cancelAllWorkByTag.
                                for (i in reminderMinutes) {

                                    var now = System.currentTimeMillis()
                                    // When the composed time has already passed, the occurrence's
                                    // startDate is used instead. For an event two hours away with
                                    // a 15-minute reminder, 7,200,000 minus 900,000 gives a delay
                                    // of 6,300,000 ms.
                                    var remainingEventTime = calendar.timeInMillis - now
                                    if (remainingEventTime < 0) {
                                        remainingEventTime = event.startDate - now
                                    }
                                    val oneTimeReminder = remainingEventTime - i * 60 * 1000

                                    // Reminder times already past are skipped and do not count
                                    // toward the ten.
                                    if (oneTimeReminder > 0) {
                                        val workRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(EventNotificationWokManager::class.java)
                                                .addTag("myeventid_${event.eventId}")
                                                .setInitialDelay(oneTimeReminder, TimeUnit.MILLISECONDS)
                                                .build()
                                        WorkManager.getInstance(context).enqueue(workRequest)

                                        // One tag row is stored per enqueued request, so an event
                                        // with several reminders gets several rows with the same
                                        // id.
                                        calendarDatabase!!.calendarAppDao()!!
                                                .insertEventTag(TblEventTag(0, "${event.title}", "${event.eventId}"))
                                        handledEventCount++
                                    }
                                }
                            } else {

                                // The chosen time (the holiday date less its reminder, or the
                                // occurrence's own start) less now is the delay handed to
                                // setInitialDelay, in milliseconds. A time that has passed is
                                // skipped, as in the reminder branch.
                                var oneTimeReminder = if (isHolidayEvent) {
                                    // holidayReminder is in minutes: a value of 60 moves the time
                                    // 3,600,000 ms before holidayDate.
                                    startDayMillis - tblHolidays!!.holidayReminder * 60 * 1000
                                } else {
                                    calendar.timeInMillis
                                }
                                oneTimeReminder -= System.currentTimeMillis()
                                // The skip stores no tag and adds nothing to the count.
                                if (oneTimeReminder <= 0) continue

                                val workRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(EventNotificationWokManager::class.java)
                                        .addTag("myeventid_${event.eventId}")
                                        .setInitialDelay(oneTimeReminder, TimeUnit.MILLISECONDS)
                                        .build()

                                WorkManager.getInstance(context).enqueue(workRequest)

                                calendarDatabase!!.calendarAppDao()!!
                                        .insertEventTag(TblEventTag(0, "${event.title}", "${event.eventId}"))
                                handledEventCount++
                            }
                        } else {
                            handledEventCount++
                        }
                    }
                }

                withContext(Dispatchers.Main) {
                    handledEventCount = 0
                }
            }
        }
    }

    /**
     * START_STICKY has the system recreate the service after killing it, passing a null intent to
     * onStartCommand; onCreate then runs again and the schedule is rebuilt.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // makes the service sticky
        return START_STICKY
    }

    /**
     * Binding is not supported; the service is only started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
