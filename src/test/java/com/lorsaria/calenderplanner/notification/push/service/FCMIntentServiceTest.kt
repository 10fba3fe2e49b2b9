/*
 * Checks that a push message becomes a notification that opens the splash screen, and that nothing
 * is posted once the remove-ads preference is set. The service is created with Robolectric and
 * onMessageReceived is called directly. The shadow NotificationManager records every notification
 * posted.
 */
package com.lorsaria.calenderplanner.notification.push.service

import android.app.Notification
import android.app.NotificationManager
import com.common.module.storage.AppPref
import com.google.firebase.messaging.RemoteMessage
import com.lorsaria.calenderplanner.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FCMIntentServiceTest {
    @Test
    fun pushMessagePostsANotificationUntilAdsAreRemoved() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(FCMIntentService::class.java).create().get()
        val manager = app.getSystemService(NotificationManager::class.java)
        val notifications = shadowOf(manager)

        service.onMessageReceived(RemoteMessage("Sale", "Half price today"))
        // single() also proves that one message posts exactly one notification.
        val n = notifications.allNotifications.single()
        assertEquals("Sale", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Half price today", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(SplashActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)

        AppPref.getInstance().setValue("REMOVE_ADS_KEY", true)
        // Clearing the first notification means any count above zero could only come from the
        // second message.
        manager.cancelAll()
        service.onMessageReceived(RemoteMessage("Sale", "Half price today"))
        assertEquals(0, notifications.allNotifications.size)
    }
}
