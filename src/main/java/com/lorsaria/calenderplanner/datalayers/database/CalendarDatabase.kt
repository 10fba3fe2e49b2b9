/*
 * Room database holding the four app tables at schema version 2, reached through one lazily built
 * shared instance.
 */
package com.lorsaria.calenderplanner.datalayers.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Database class
 */
@Database(entities = [TblEventTag::class, TblHolidays::class, TblCalendarAccount::class, TblTask::class], version = 2, exportSchema = false)
abstract class CalendarDatabase : RoomDatabase() {
    abstract fun calendarAppDao(): CalendarAppDao

    companion object {
        private var instance: CalendarDatabase? = null
        /**
         * Synchronized, so concurrent first calls build only one database; using the application
         * context avoids holding an activity.
         */
        @Synchronized
        fun getInstance(context: Context): CalendarDatabase {
            if (instance == null) {
                // allowMainThreadQueries lets DAO calls run on the UI thread without Room
                // throwing.
                instance = Room.databaseBuilder(context.applicationContext, CalendarDatabase::class.java,
                    DB_NAME).allowMainThreadQueries().build()
            }
            return instance!!
        }

        private const val DB_NAME = "calendar_agenda_event_task_database.db"
    }
}
