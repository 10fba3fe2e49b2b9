/*
 * Starts EventManagerService when both calendar permissions are granted and AppUtils reports it is
 * not already running. From Android O on it must go through startForegroundService, which obliges
 * the service to call startForeground soon after; its onCreate does this through
 * showForegroundNotification. Older versions use startService.
 */
package com.lorsaria.calenderplanner.receiver

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import app.ads.AppUtils
import app.ads.PermissionUtils
import com.lorsaria.calenderplanner.service.EventManagerService

class ServiceStarter : BroadcastReceiver() {

    private val permissions = arrayOf(
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR)

    override fun onReceive(context: Context, intent: Intent) {

        if (PermissionUtils.hasPermissions(context, permissions)) {
            if (!AppUtils.isServiceRunning(context, EventManagerService::class.java)) {
                val serviceIntent = Intent(context, EventManagerService::class.java)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(serviceIntent)
                } else {
                    context.startService(serviceIntent)
                }
            }
        }
    }
}
