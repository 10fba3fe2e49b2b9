// Stand-in for Firebase Cloud Messaging, which Maven Central does not serve: the push registration; no token is ever issued here, so deleting it has nothing to do.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {
    /**
     * Does nothing and returns no Task, unlike Firebase's deleteToken.
     */
    fun deleteToken() {}

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
