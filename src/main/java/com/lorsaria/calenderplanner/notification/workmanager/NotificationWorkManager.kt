/*
 * Posts a fixed badged notification whose title is the app name and whose text is the notification
 * description string; tapping it opens the splash intent. It runs as the periodic work that
 * NotificationWorkStart enqueues every 12 hours, takes a fresh id from BaseApplication.generateId
 * on each run, and always reports success.
 */
package com.lorsaria.calenderplanner.notification.workmanager

import android.content.Context
import android.content.Intent
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.ads.AppUtils
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.application.BaseApplication

class NotificationWorkManager(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        val channelId: String = context.packageName + "ANDROID"
        val intent: Intent = AppUtils.createSplashIntent(context)
        val title:String=context.resources.getString(R.string.app_name)

        val message:String=context.resources!!.getString(R.string.notification_description)

        val notificationId: Int = (applicationContext as BaseApplication).generateId()

        AppUtils.showBadgedNotification(context,channelId,notificationId
                ,title,message,intent)

        return Result.success()
    }
}
