/*
 * Checks that after a plain screen launch and a trip to the background, starting the home screen
 * again brings up the app-open ad manager.
 */
package com.lorsaria.calenderplanner.activities

import android.os.Looper
import android.view.View
import app.ads.AppOpenAdManager
import com.lorsaria.calenderplanner.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * BaseActivity's return from the background, alone in its class: ProcessLifecycleOwner is a
 * process-wide singleton, so it counts only the activities of the first test in a JVM.
 */
@RunWith(RobolectricTestRunner::class)
class BackFromBackgroundTest {

    /**
     * Reads AppOpenAdManager's private static instance by reflection, so the test can see whether
     * anything has created it.
     */
    private fun appOpenAdManager() = ReflectionHelpers.getStaticField<AppOpenAdManager?>(AppOpenAdManager::class.java, "instance")

    @Test
    fun afterAPlainCardStartHomeBackFromTheBackgroundAsksForTheAppOpenAd() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Idles two seconds of looper time so tasks that home posts during setup run before the
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        home.get().findViewById<View>(R.id.clTask).performClick()
        assertEquals(AllTaskActivity::class.java.name, shadowOf(home.get()).nextStartedActivity.component!!.className)
        // The card used startActivity, so the result guard stays clear and cannot hold back the
        // ad.
        assertFalse(BaseActivity.resultGuard.get())

        home.pause().stop()
        // Idling past ProcessLifecycleOwner's delayed stop lets the process register as in the
        // background before home starts again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(appOpenAdManager())
        home.start()
        assertNotNull(appOpenAdManager())
    }
}
