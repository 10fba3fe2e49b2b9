/*
 * Runs the whole start path once under native graphics, saving a screenshot and the visible texts
 * for inspection. Only the landing activity's type is asserted.
 */
package com.lorsaria.calenderplanner

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorsaria.calenderplanner.activities.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testsupport.AppTestSupport
import java.io.File
import java.io.FileOutputStream

/**
 * The app's start under Robolectric: the phone's part (its calendar provider with one account, its
 * change broadcast and the permissions the user grants), then the manifest's launcher activity, followed to the home
 * screen, whose window is written to target/start/home.png and whose texts are printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun launcherReachesTheHomeScreen() {
        AppTestSupport.setUpCalendar()
        AppTestSupport.grantPermissions()
        AppTestSupport.deliverCalendarChanges()

        val activity = AppTestSupport.followLauncher()
        assertTrue(activity is MainActivity)

        val window = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, and the view draws itself into it
        // through a Canvas.
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        // The start.dir system property overrides the output folder, which mkdirs creates if it is
        // absent.
        val png = File(System.getProperty("start.dir", "target/start"), "home.png")
        png.parentFile!!.mkdirs()
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Home screen: ${png.absolutePath}")
        printTexts(window)
    }

    private fun printTexts(view: View) {
        // An invisible or gone view ends the walk for its whole subtree. Visible texts print
        // depth-first in child order, and blank ones are skipped.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
