/*
 * Sends messages to the platform log at debug level under the caller's tag.
 */
package app.log

import android.util.Log

object LogUtil {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
