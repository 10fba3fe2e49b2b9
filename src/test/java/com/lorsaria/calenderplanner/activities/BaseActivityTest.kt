/*
 * Checks the order of BaseActivity's hooks with a screen that records each call. It also checks
 * which runtime permissions MainActivity's calendar card requests on either side of API 33.
 */
package com.lorsaria.calenderplanner.activities

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import app.event.listener.CompletionListener
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    class OrderedScreen : BaseActivity(), CompletionListener {
        val calls = ArrayList<String>()

        /**
         * Sets its own content and returns null, taking the path where BaseActivity sets nothing.
         */
        override fun inflateLayout(): Int? {
            calls.add("layout")
            setContentView(FrameLayout(this))
            return null
        }

        override fun getCompletionListener(): CompletionListener = this

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            calls.add("create")
        }

        override fun onComplete() {
            calls.add("complete")
        }
    }

    @Test
    fun layoutHookRunsBeforeTheScreensOnCreateAndCompletionAfterIt() {
        val screen = Robolectric.buildActivity(OrderedScreen::class.java).setup().get()
        assertEquals(listOf("layout", "create", "complete"), screen.calls)
    }

    @Test
    fun notificationPermissionIsAskedFromApi33Only() {
        val calendar = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // At the SDK this run uses, the card asks for both calendar permissions plus
        // POST_NOTIFICATIONS.
        assertArrayEquals(calendar + Manifest.permission.POST_NOTIFICATIONS, requestedByCalendarCard())
        // S_V2 is API 32, one below the level that added POST_NOTIFICATIONS, so only the calendar
        // pair is expected.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.S_V2)
        try {
            assertArrayEquals(calendar, requestedByCalendarCard())
        } finally {
            // Reset in finally, so a failed assertion does not leave the lowered SDK_INT in place
            // for later tests.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM)
        }
    }

    private fun requestedByCalendarCard(): Array<String> {
        // Each call builds a fresh MainActivity, so each request comes from its own screen.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<android.view.View>(com.lorsaria.calenderplanner.R.id.clCalendar).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric records the last permission request instead of showing a dialog; the card's
        // request code is 11.
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(11, request.requestCode)
        return request.requestedPermissions
    }
}
