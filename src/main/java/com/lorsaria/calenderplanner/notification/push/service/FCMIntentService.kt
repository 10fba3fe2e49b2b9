/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification payload into a shown
 * notification. onMessageReceived stores the channel id and a new notification id in fields, and
 * sendOtherNotification then reads them, so both must be set before it runs. Tapping opens
 * SplashActivity only when the application reports itself ready. Nothing is shown while the
 * REMOVE_ADS_KEY preference is true.
 */
package com.lorsaria.calenderplanner.notification.push.service

import android.content.Intent
import com.common.module.storage.AppPref
import com.lorsaria.calenderplanner.activities.SplashActivity
import com.lorsaria.calenderplanner.application.BaseApplication
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.ads.AppUtils
import java.util.Date
import java.util.Random

class FCMIntentService : FirebaseMessagingService() {


    private var NOTIFICATION_ID = 0
    private var channelId: String? = null


    private fun sendOtherNotification(remoteMessage: RemoteMessage) {

        if (remoteMessage.notification == null) {
            return
        }
        val title = remoteMessage.notification?.title
        val messageBody = remoteMessage.notification?.body

        // Defaults to true, so if the readiness check throws, the notification still opens
        // SplashActivity.
        var isApplicationReady = true


        try {
            isApplicationReady = BaseApplication.isReady()
        } catch (e: ExceptionInInitializerError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
        }

        var intent: Intent? = null
        if (isApplicationReady) {
            intent = Intent(applicationContext, SplashActivity::class.java)
        }
        // When the application is not ready, an empty Intent is used, which names no activity.
        val resultIntent: Intent = intent ?: Intent()

        AppPref.getInstance().sharedPreferences.let {
            if (!it.getBoolean("REMOVE_ADS_KEY", false)
                && channelId != null && title != null && messageBody != null
            ) {
                AppUtils.showBadgedNotification(
                    this,
                    channelId!!,
                    NOTIFICATION_ID,
                    title,
                    messageBody,
                    resultIntent
                )
            }
        }


    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        channelId = packageName + "PUSH"

        try {
            // Seconds since the epoch, reduced modulo Integer.MAX_VALUE so the value fits an Int.
            // Messages arriving in different seconds therefore get different ids.
            NOTIFICATION_ID =
                (Date().time / 1000L % Integer.MAX_VALUE).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            // A fallback id in the range 10 to 9008, since nextInt(8999) yields 0 to 8998.
            NOTIFICATION_ID = Random().nextInt(8999) + 10
            sendOtherNotification(remoteMessage)
            return
        }

        sendOtherNotification(remoteMessage)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }
}
