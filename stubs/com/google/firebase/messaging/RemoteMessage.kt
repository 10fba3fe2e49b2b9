// Stand-in for Firebase Cloud Messaging, which Maven Central does not serve: a pushed message, read from its Bundle; it has a notification part when the Bundle holds a title or a body.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {
    /**
     * Not a constructor of Firebase's RemoteMessage, which is built from a Bundle or its Builder.
     */
    constructor(title: String?, body: String?) : this(Bundle().apply {
        putString(TITLE, title)
        putString(BODY, body)
    })

    val notification: Notification?
        get() = if (bundle.getString(TITLE) != null || bundle.getString(BODY) != null)
            Notification(bundle.getString(TITLE), bundle.getString(BODY)) else null

    class Notification(val title: String?, val body: String?)

    private companion object {
        const val TITLE = "gcm.notification.title"
        const val BODY = "gcm.notification.body"
    }
}
