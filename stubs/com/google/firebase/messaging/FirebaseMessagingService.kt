// Stand-in for Firebase Cloud Messaging, which Maven Central does not serve: the service that hears pushed messages and new tokens; nothing pushes here, so only a caller (a test) hands it a message.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
