/*
 * When both calendar permissions are granted, any broadcast it receives rebuilds the event
 * reminder schedule. It then sends the " ACTION_UPDATE_EVENT_LIST" broadcast, whose action text
 * begins with a space.
 */
package com.lorsaria.calenderplanner.receiver

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ads.PermissionUtils
import com.lorsaria.calenderplanner.service.EventManagerService

class EventChangeReceiver : BroadcastReceiver() {

    private val permissions = arrayOf(
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR)

    override fun onReceive(context: Context, intent: Intent) {
        if (PermissionUtils.hasPermissions(context, permissions)) {
            // The instance is not started as an Android service, so only startEventWorkManager
            // runs; onCreate, the foreground notification and onDestroy do not.
            EventManagerService().startEventWorkManager(context)
            context.sendBroadcast(Intent(" ACTION_UPDATE_EVENT_LIST"))
        }
    }
}
