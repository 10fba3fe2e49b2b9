/*
 * Gathers stateless Android helpers for settings and store navigation, keyboard control, network
 * checks, notification posting, calendar provider access, Julian day arithmetic and task reminder
 * scheduling. The two notification helpers create a channel on API 26+ and wrap the caller's
 * intent in a one-shot PendingIntent keyed by the notification id. createSplashIntent,
 * createAllTaskIntent and createAllEventIntent build intents shaped for that use, each flagged
 * with launchedFromNotifKey. toJulianDay and julianDayToMillis share the epoch day number 2440588,
 * so a date passed through both comes back as its midnight UTC in milliseconds. loadScreenSize
 * writes the display size into AppConfig's shared state.
 */
package app.ads

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.provider.CalendarContract
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import app.log.LogUtil
import com.common.module.storage.AppPref
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.activities.AllEventActivity
import com.lorsaria.calenderplanner.activities.AllTaskActivity
import com.lorsaria.calenderplanner.activities.SplashActivity
import com.lorsaria.calenderplanner.notification.workmanager.TaskNotificationWorkManager
import com.google.firebase.messaging.FirebaseMessaging

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

object AppUtils {

    /**
     * Opens the system details page for this app, where the user can change its permissions. A
     * requestCode above zero starts it for a result; zero or less just starts it.
     */
    fun openAppSettings(activity: Activity, requestCode: Int) = with(activity) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode)
        } else {
            startActivity(intent)
        }
    }

    /**
     * The begin and end millis are appended as two path segments after the Instances content URI,
     * which is the form the calendar provider reads as the time range of instances to return.
     */
    fun buildInstanceUri(begin: Long, end: Long): Uri {
        var uri=CalendarContract.Instances.CONTENT_URI.buildUpon()
        ContentUris.appendId(uri, begin)
        ContentUris.appendId(uri, end)
        return uri.build()
    }

    /**
     * Hides the soft keyboard for the given view.
     */
    fun hideKeyboardForView(act: FragmentActivity?, view: View?) {
        // If act is null, the cast below throws. Every exception is only logged, so this call
        // never throws to its caller.
        try {
            val inputMethodManager = act?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
        } catch (ex: Exception) {
            LogUtil.log("KeyBoardUtil", ex.toString())
        }

    }

    /**
     * Toggles the soft keyboard for the focused view.
     */
    fun toggleKeyboard(activity: FragmentActivity) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view there is no window token to act on, so nothing happens.
        if (activity.currentFocus == null)
            return
        imm.toggleSoftInputFromWindow(activity.currentFocus!!.windowToken, InputMethodManager.SHOW_FORCED, 0)
    }

    /**
     * Hide key board.
     */
    fun hideKeyboard(activity: FragmentActivity) {
        try {
            val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

            if (activity.getCurrentFocus() == null) {
                return
            }
            // HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED, as
            // toggleKeyboard shows it.
            inputMethodManager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * Reports whether any network is usable. A missing ConnectivityManager or any exception gives
     * false rather than an error.
     */
    @SuppressLint("MissingPermission")
    fun isInternetConnected(context: Context): Boolean { with(context) {
        try {
            // Fall back to this context's service when the application context fails
            val conMgr: ConnectivityManager? = try {
                applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    null
                }
            }

            if (conMgr != null) {
                // On API 21+ only the active network is checked, and a network that is still
                // connecting counts as connected.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val netInfo = conMgr.activeNetworkInfo
                    return netInfo != null && netInfo.isConnectedOrConnecting
                } else {
                    // Below API 21 every network is scanned, and only one fully CONNECTED counts.
                    // The first match is logged and ends the scan.
                    for (eachNetwork in conMgr.allNetworkInfo) {
                        if (eachNetwork.state == NetworkInfo.State.CONNECTED) {
                            LogUtil.log("Utils", "isConnectingToInternet: NETWORKNAME=" + eachNetwork.typeName)
                            return true
                        }
                    }
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return false
    } }


    /**
     * Posts a notification that opens the given intent when tapped and cancels itself on tap.
     * Unlike showBadgedNotification, it uses the message as the channel description, disables the
     * badge, uses ic_app and sets no accent color on the notification itself.
     */
    fun showNotification(
        context: Context,
        channelId: String,
        notificationId: Int,
        title: String,
        message: String,
        intent: Intent
    ) = with(context) {

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification id is the request code, so each notification has its own intent, and
        // FLAG_ONE_SHOT lets it fire only once. FLAG_IMMUTABLE is required when targeting API 31+.
        val allNoticationPendingIntent: PendingIntent = PendingIntent.getActivity(
            this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        val notificationColor = ContextCompat.getColor(this, com.module.R.color.colorPrimary)

        // Set up the notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the notification channel object with the given channel ID
            val mChannel = NotificationChannel(
                channelId, getString(R.string.scheduled_notification),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // Configure the notification properties
            mChannel.description = message
            // The channel's light uses the same colorPrimary value that was read above.
            mChannel.enableLights(true)
            mChannel.lightColor = notificationColor
            mChannel.enableVibration(true)
            mChannel.setShowBadge(false)
            // Finally, create the notification channel
            notificationManager.createNotificationChannel(mChannel)
        }


        val builder = NotificationCompat.Builder(this, channelId)

        //Set small icon
        builder.setSmallIcon(R.drawable.ic_app)
        //Set title
        builder.setContentTitle(title)

        //Set message
        builder.setContentText(message)

        //Set Big-Text style
        val bigStyle = NotificationCompat.BigTextStyle()
        bigStyle.bigText(message)
        builder.setStyle(bigStyle)

        builder.setAutoCancel(true)
        // DEFAULT_ALL asks for the default sound, vibration and lights on devices whose behaviour
        // is not governed by channel settings.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL)

        //Set intent
        builder.setContentIntent(allNoticationPendingIntent)

        // Posting again with the same notificationId replaces the earlier notification instead of
        // adding a second one.
        notificationManager.notify(notificationId, builder.build())

    }

    /** Create and display a new notification.*/
    fun showBadgedNotification(
        context: Context, channelId: String, notificationId: Int, title: String, message: String, intent: Intent
    ) = with(context) {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val allNoticationPendingIntent: PendingIntent = PendingIntent.getActivity(
            this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        val notificationColor = ContextCompat.getColor(this, com.module.R.color.colorPrimary)
        // Set up the notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the notification channel object with the given channel ID
            val mChannel = NotificationChannel(
                channelId, getString(R.string.scheduled_notification),
                NotificationManager.IMPORTANCE_DEFAULT
            )

            // Configure the notification channel

            mChannel.description = getString(R.string.scheduled_notification)
            mChannel.enableLights(true)
            mChannel.lightColor = Color.BLUE
            mChannel.enableVibration(true)
            // Badges are allowed on this channel. The channel light is fixed blue, while the
            // notification's accent color is colorPrimary.
            mChannel.setShowBadge(true)
            // Finally, create the notification channel
            notificationManager.createNotificationChannel(mChannel)
        }

        val builder = NotificationCompat.Builder(this, channelId)
        //Set small icon
        builder.setSmallIcon(R.drawable.ic_notification_)
        //Set title
        builder.setContentTitle(title)

        //Set message
        builder.setContentText(message)

        //Set Big-Text style
        val bigStyle = NotificationCompat.BigTextStyle()
        bigStyle.bigText(message)
        builder.setStyle(bigStyle)
        builder.setAutoCancel(true)
        builder.setDefaults(NotificationCompat.DEFAULT_ALL)
        builder.setColor(notificationColor)
        builder.setContentIntent(allNoticationPendingIntent)
        notificationManager.notify(notificationId, builder.build())

    }


    /**
     * Converts a Julian day number to milliseconds since the Unix epoch.
     */
    fun julianDayToMillis(julianDay: Int): Long {
        // Calculate the Julian Day boundary for January 1, 1970
        val unixJulianDay = 2440588

        // Number of milliseconds in one day
        val millisPerDay = (24 * 60 * 60 * 1000).toLong()

        // Calculate the milliseconds for the given Julian day
        val millisecondsSinceUnixEpoch = (julianDay - unixJulianDay) * millisPerDay

        // Example: day 2440589 gives 1 × 86,400,000 = 86,400,000 ms, midnight UTC on 1970-01-02.
        // Days before 2440588 give negative values.
        return millisecondsSinceUnixEpoch
    }

    /**
     * NEW_TASK together with CLEAR_TASK discards the app's existing task, so the activity starts
     * as the root of a fresh task, which suits launching from outside any activity.
     */
    fun createSplashIntent(context: Context) = Intent(context, SplashActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        putExtra(AppConfig.launchedFromNotifKey, true)
    }

    fun createAllTaskIntent(context: Context) = Intent(context, AllTaskActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        putExtra(AppConfig.launchedFromNotifKey, true)
        // The extra's key comes from a string resource. The value 2 here, against 1 in
        // createAllEventIntent, tells the two intents apart.
        putExtra(context.getString(R.string.intent_id), 2)
    }

    fun createAllEventIntent(context: Context) = Intent(context, AllEventActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        putExtra(AppConfig.launchedFromNotifKey, true)
        putExtra(context.getString(R.string.intent_id), 1)
    }


    /**
     * Tries the market: scheme first, which an installed store app handles. If no activity handles
     * it, the store's web page opens through whatever app handles http links.
     */
    fun openPlayStore(context: Context) = with(context) {
        val uriStr = "market://details?id=" + this.packageName
        val marketUri = Uri.parse(uriStr)
        val marketIntent = Intent(Intent.ACTION_VIEW, marketUri)
        // NEW_DOCUMENT on API 21+ and MULTIPLE_TASK open the store in its own task, and NO_HISTORY
        // keeps it out of the back stack once the user leaves it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            marketIntent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY
                        or Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
        } else {
            marketIntent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY
                        or Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
        }
        try {
            startActivity(marketIntent)
        } catch (anfe: ActivityNotFoundException) {
            val httpUri = "http://play.google.com/store/apps/details?id=" + this.packageName
            startActivity(Intent(
                Intent.ACTION_VIEW,
                Uri.parse(httpUri)
            ))
        }

    }

    /**
     * Reads the package that installed this app, using getInstallSourceInfo on API 30+ and
     * getInstallerPackageName below that.
     */
    fun isInstalledFromStore(context: Context): Boolean { with(context) {
        var listOfInstallSource = ArrayList(
            listOf(
                "com.android.vending",
                "com.google.android.feedback",
                "com.sec.android.app.samsungapps",
                "com.realmestore.app",
                "com.amazon.venezia",
                "vivo",
                "xiaomi",
                "com.heytap.market"
            )
        )
        return try {
            val appSource: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                packageManager?.getInstallSourceInfo(packageName)?.initiatingPackageName ?: "null"
            } else {
                packageManager?.getInstallerPackageName(packageName) ?: "null"
            }
            // An install counts as from a store when the installer name contains any listed entry
            // as a substring. A missing installer becomes the text "null", which contains no
            // entry, so it gives false, as does an unknown package name.
            listOfInstallSource.any { appSource.contains(it) }
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    } }


    /**
     * Reads the default display's size in pixels into AppConfig, width into screenWidth and height
     * through setScreenHeight.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    fun loadScreenSize(context: Context) = with(context) {
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        AppConfig.screenWidth = size.x
        AppConfig.setScreenHeight(size.y)
    }

    /** Shares the given text followed by the app's store link. */
    fun shareApp(context: Context, shareText: String) = with(context) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(
            Intent.EXTRA_TEXT,
            shareText + "\n\nhttps://play.google.com/store/apps/details?id=" + packageName
        )
        // Wrapping the send intent in createChooser makes the system show the app picker on every
        // share instead of reusing a default app.
        intent.type = "text/plain"
        startActivity(Intent.createChooser(intent, "Share"))
    }

    /**
     * Sets SYNC_EVENTS and VISIBLE to 1 on the calendar row with the given id, so the provider
     * keeps syncing its events and calendar views show them. The count of updated rows is ignored,
     * so an unknown id changes nothing and raises no error. Without calendar write permission the
     * provider throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    fun setCalendarSynced(context: Context, calendarId: Long) {
        val resolver = context.contentResolver

        val values = ContentValues()
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        values.put(CalendarContract.Calendars.VISIBLE, 1)

        val uri = ContentUris.withAppendedId(
            Uri.parse("content://com.android.calendar/calendars"),
            calendarId
        )

        resolver.update(uri, values, null, null)
    }

    /**
     * Computes the Julian day number of the calendar's date in its own time zone. The time of day
     * is ignored, and all arithmetic is integer division, which Kotlin truncates toward zero.
     */
    fun toJulianDay(cal: Calendar): Int {
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH) + 1  // Calendar months are 0-based
        val day = cal.get(Calendar.DAY_OF_MONTH)

        // Julian day number of the Gregorian date
        val a = (month - 14) / 12

        // a is -1 for January and February, which counts them as months 13 and 14 of the previous
        // year, and 0 otherwise. Example, 1970-01-01: a = -13/12 = -1, so the result is 2472377 +
        // 336 - 51 + 1 - 32075 = 2440588, which julianDayToMillis maps to 0.
        return (year + 4800 + a) * 1461 / 4 + (month - 2 - a * 12) * 367 / 12 -
                (year + 4900 + a) / 100 * 3 / 4 + day - 32075
    }


    /**
     * Passing MAX_VALUE lifts the limit on how many running services are returned, and matching is
     * by fully qualified class name. On API 26+ the system lists only the caller's own services.
     */
    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean { with(context) {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    } }

    /**
     * The formatter uses the device's default time zone, so 0 ms prints 01/01/1970 at or east of
     * UTC and 31/12/1969 west of it.
     */
    @SuppressLint("SimpleDateFormat")
    fun formatDate(utcMillis: Long): String {
        return SimpleDateFormat("dd/MM/yyyy").format(Date().apply { time = utcMillis })
    }

    /**
     * Turns the absolute trigger time into a delay from now, and the worker runs once after that
     * delay. The tag carries the task id, e.g. task 42 is tagged mytaskid_42, so this work can be
     * found by that tag.
     */
    fun scheduleTaskNotification(taskId: Long, triggerAt: Long, context: Context) {
        val delay = triggerAt - System.currentTimeMillis()

        val workRequest = OneTimeWorkRequest.Builder(TaskNotificationWorkManager::class.java)
            .addTag("mytaskid_$taskId")
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .build()
        WorkManager.getInstance(context).enqueue(workRequest)
    }

    /**
     * Deletes this device's push messaging token only when REMOVE_ADS_KEY is stored as true. A
     * missing key reads as false and leaves the token alone. deleteToken runs asynchronously, and
     * this method does not wait for it.
     */
    fun clearPushToken() {
        val shared = AppPref.getInstance().sharedPreferences
        val removeAds = shared.getBoolean("REMOVE_ADS_KEY", false)
        if (removeAds) {
            FirebaseMessaging.getInstance().deleteToken()
        }
    }


    /**
     * early and late are today's date at startHour and startHour + 12, taken from the current
     * calendar.
     */
    fun getMinutesUntilReminder(): Long {
        val cal = Calendar.getInstance()
        val now = cal.time
        val early = Calendar.getInstance()
        val late = Calendar.getInstance()
        early.set(Calendar.HOUR_OF_DAY, AppConfig.startHour)
        early.set(Calendar.MINUTE, 0)
        early.set(Calendar.SECOND, 0)
        late.set(Calendar.HOUR_OF_DAY, AppConfig.startHour + 12)
        late.set(Calendar.MINUTE, 0)
        late.set(Calendar.SECOND, 0)

        val earlyMs = early.time.time
        val lateMs = late.time.time
        val nowMs = now.time
        var ms: Long
        // Before 09:00 this counts to 09:00, before 21:00 to 21:00, otherwise to 09:00 of the next
        // day. Example: at 07:30 it gives 90, at 10:00 it gives 660, and at 22:00 it gives 660.
        if (earlyMs - nowMs > 0L) {
            ms = earlyMs - nowMs
        } else if (lateMs - nowMs > 0L) {
            ms = lateMs - nowMs
        } else {
            early.add(Calendar.DATE, 1)
            ms = early.time.time - nowMs
        }

        // toMinutes truncates, so 89 min 59 s becomes 89.
        ms = TimeUnit.MILLISECONDS.toMinutes(ms)
        return ms

    }


}
