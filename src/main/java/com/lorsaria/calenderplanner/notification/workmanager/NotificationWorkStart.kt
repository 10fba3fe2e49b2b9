/*
 * Sets up the repeating general notification: when run, it enqueues NotificationWorkManager as
 * unique periodic work every 12 hours, to run only while a network connection is present.
 */
package com.lorsaria.calenderplanner.notification.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

class NotificationWorkStart(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        val periodicWork = PeriodicWorkRequest.Builder(NotificationWorkManager::class.java, 12, TimeUnit.HOURS)
                .addTag(NotificationWorkManager::class.java.name)
                .setConstraints(constraints).build()
        // With KEEP, an existing unique work named after NotificationWorkManager stays and this
        // request is dropped, so running this worker again does not restart the 12-hour cycle.
        WorkManager.getInstance(applicationContext).enqueueUniquePeriodicWork(NotificationWorkManager::class.java.name, ExistingPeriodicWorkPolicy.KEEP, periodicWork)
        return Result.success()
    }
}
