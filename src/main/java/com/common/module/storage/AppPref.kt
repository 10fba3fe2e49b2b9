/*
 * Wraps one private SharedPreferences file in boolean and string getters and setters. One
 * process-wide instance, created by initialize, is returned by getInstance.
 */
package com.common.module.storage

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value settings, one instance per process; initialize must run before getInstance.
 */
class AppPref private constructor(context: Context) {

    /**
     * The file name is the one the platform's default shared preferences use.
     */
    val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun setValue(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()

    fun setValue(key: String, value: String?) = sharedPreferences.edit().putString(key, value).apply()

    fun getValue(key: String, defaultValue: Boolean): Boolean = sharedPreferences.getBoolean(key, defaultValue)

    fun getValue(key: String, defaultValue: String?): String? = sharedPreferences.getString(key, defaultValue)

    companion object {
        private var instance: AppPref? = null

        @JvmStatic
        fun initialize(context: Context) {
            // The application context keeps the instance from holding an activity. Calling
            // initialize again replaces the instance, but both read the same file.
            instance = AppPref(context.applicationContext)
        }

        // Throws NullPointerException while initialize has not run.
        @JvmStatic
        fun getInstance(): AppPref = instance!!
    }
}
