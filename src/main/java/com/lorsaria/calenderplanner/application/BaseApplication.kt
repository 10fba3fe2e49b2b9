/*
 * Sets up process-wide state at startup: preferences, the ads flag, screen sizes and night mode.
 * It observes the process lifecycle so that moving to the background is reported to BaseActivity.
 * It also supplies a default WorkManager configuration and exposes the instance and an id helper
 * based on the clock.
 */
package com.lorsaria.calenderplanner.application

import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import app.ads.AppConfig
import app.ads.AppUtils
import com.common.module.storage.AppPref
import com.common.module.utils.setBaseWindowDimensions
import com.lorsaria.calenderplanner.activities.BaseActivity
import java.util.Date
import java.util.Random

class BaseApplication : MultiDexApplication(), LifecycleEventObserver, androidx.work.Configuration.Provider {
    override fun onCreate() {
        super.onCreate()
        instance = this

        MultiDex.install(this)

        AppPref.initialize(this)
        // Must follow AppPref.initialize, because it reads a stored preference.
        AppConfig.adsRemoved = AppPref.getInstance().getValue("REMOVE_ADS_KEY", false)
        // lifecycle-process starts the owner from its own provider, which only a merged manifest declares.
        ProcessLifecycleOwnerInitializer().attachInfo(this, null)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        AppUtils.loadScreenSize(this@BaseApplication)
        setBaseWindowDimensions(this@BaseApplication)

        // On the first launch only, the system night setting is copied into DARK_THEME; for
        // example, a device in night mode stores true and gets MODE_NIGHT_YES. firstThemeCheck is
        // then set, so later launches skip this block.
        if (!AppPref.getInstance().getValue("firstThemeCheck", false)) {

            when (resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK) {

                Configuration.UI_MODE_NIGHT_NO,
                Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                    AppPref.getInstance().setValue("DARK_THEME", false)
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }

                Configuration.UI_MODE_NIGHT_YES -> {
                    AppPref.getInstance().setValue("DARK_THEME", true)
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                }
            }

            AppPref.getInstance().setValue("firstThemeCheck", true)
        }


        // Always true by here, because the block above sets the flag, so the stored DARK_THEME now
        // decides the mode rather than the system setting.
        if (AppPref.getInstance().getValue("firstThemeCheck", false)) {
            val isDarkTheme = AppPref.getInstance().getValue("DARK_THEME", false)
            if (isDarkTheme) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }


    }


    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        when (event) {

            // The process owner sends ON_STOP after the app's last activity stops; the background
            // flag is set only while ads are not removed.
            Lifecycle.Event.ON_STOP -> {
                if (!AppConfig.adsRemoved) {
                    BaseActivity.setFromBackground(true)
                }
            }

            else -> {}
        }
    }

    /** WorkManager starts on first use with this configuration. */
    override fun getWorkManagerConfiguration() = androidx.work.Configuration.Builder().build()

    companion object {

        var isForeground = true
            private set

        // Assigned first thing in onCreate; reading it before that throws
        // UninitializedPropertyAccessException.
        lateinit var instance: BaseApplication

        /** True once the application has started, so its screens can be opened. */
        fun isReady(): Boolean = ::instance.isInitialized
    }

    fun generateId(): Int {
        var id: Int
        try {
            // Seconds since the epoch, wrapped into Int range: 5,000,000,000,000 ms gives
            // 5,000,000,000 s, and 5,000,000,000 mod 2,147,483,647 is 705,032,706. Calls within
            // the same second return the same id.
            id = (Date().time / 1000L % Int.MAX_VALUE).toInt()
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Fallback id in the range 10 to 9008.
            id = Random().nextInt(8999) + 10
        }

        return id
    }

}
