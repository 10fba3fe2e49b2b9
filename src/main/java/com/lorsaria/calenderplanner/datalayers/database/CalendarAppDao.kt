/*
 * Room DAO for the app's local tables: event tags, saved holidays, calendar accounts and tasks.
 * Room generates the implementation, and since the database allows main-thread queries these
 * blocking calls may run on any thread. Tag and holiday lookups key on eventName and holidayId
 * rather than the primary keys. Account selection is a Boolean column that Room stores as 0 or 1.
 */
package com.lorsaria.calenderplanner.datalayers.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * Database interface
 */
@Dao
interface CalendarAppDao {

    //TblEventTag

    @Insert
    fun insertEventTag(tblEventTag: TblEventTag)

    @Query("SELECT * FROM tbl_eventTag")
    fun getAllEventTag(): List<TblEventTag>?

    @Query("DELETE FROM tbl_eventTag WHERE eventName= :eventName")
    fun deleteEventTag(eventName: String?): Int

    @Query("DELETE FROM tbl_eventTag")
    fun deleteAllEventTag()

    /**
     * Counts tags with this name; eventName has no unique constraint, so the count can exceed 1.
     */
    @Query("SELECT COUNT(*) FROM tbl_eventTag WHERE eventName=:eventName")
    fun isEventTagExist(eventName: String?): Int

    //TblHolidays

    @Insert
    fun insertHoliday(tblHolidays: TblHolidays)

    /**
     * Returns a list, so an empty result means no saved holiday; holidayId is not the primary key,
     * so several rows can match.
     */
    @Query("SELECT * FROM tbl_holidays WHERE holidayId=:holidayId")
    fun isHolidayExist(holidayId: Int?): List<TblHolidays>

    @Query("SELECT * FROM tbl_holidays where holidayId = :holidayId")
    fun getHolidayDate(holidayId: Int?): TblHolidays

    /**
     * Returns the number of rows deleted, which is 0 when none match.
     */
    @Query("DELETE FROM tbl_holidays WHERE holidayId= :holidayId")
    fun deleteHoliday(holidayId: Int): Int

    /**
     * Matches the row by its primary key id, not by holidayId.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateHoliday(tblHolidays: TblHolidays)


    //TblCalendarAccount

    @Insert
    fun insertCalendarAccount(tblCalendarAccount: TblCalendarAccount)

    @Update
    fun updateCalendarAccount(tblCalendarAccount: TblCalendarAccount)

    /**
     * Returns only accounts whose isSelectedAccount is stored as 1.
     */
    @Query("SELECT * FROM tbl_calendar_account WHERE isSelectedAccount=1")
    fun getAllCalendarAccount(): MutableList<TblCalendarAccount>

    /**
     * Takes the flag as an Int, 1 or 0, to match how Room stores the Boolean; returns the number
     * of rows updated.
     */
    @Query("UPDATE tbl_calendar_account SET isSelectedAccount = :selected WHERE calendarId = :calendarId")
    fun checkCalendarAccountSelected(calendarId: Int, selected: Int): Int

    @Query("SELECT count(*) FROM tbl_calendar_account where calendarDisplayName =:calendarDisplayName")
    fun isCalendarDisplayNameExist(calendarDisplayName: String?): Int

    //Calendar Task Module

    /**
     * get All Tasks
     */
    @Query("SELECT * FROM tbl_calendar_task order by taskDate desc")
    fun getAllTask(): List<TblTask>

    @Query("SELECT * FROM tbl_calendar_task where taskId = :taskId")
    fun getTask(taskId: Int) : TblTask

    @Query("SELECT * FROM tbl_calendar_task where taskIsComplete = :isComplete")
    fun getCompleteTask(isComplete: Boolean): List<TblTask>

    @Query("SELECT * FROM `tbl_calendar_task` where  taskDate < :date")
    fun getUpcomingAllTask(date: Long): List<TblTask>

    /**
     * Both bounds are exclusive, so a task dated exactly at startDate or endDate is left out.
     */
    @Query("SELECT * FROM `tbl_calendar_task` where  taskDate > :startDate AND taskDate < :endDate")
    fun getMonthTask(startDate: Long, endDate: Long): List<TblTask>

    @Insert
    fun insertTask(task: TblTask?): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateTask(task: TblTask?)

    @Delete
    fun deleteTask(tblTask: TblTask?)

    @Query("SELECT * FROM tbl_calendar_task")
    fun fetchAllData(): List<TblTask>

    /**
     * Both bounds are inclusive; e.g. start 100 and end 200 include tasks dated 100 and 200.
     */
    @Query("SELECT * FROM tbl_calendar_task WHERE :endDate >= taskDate AND  :startDate <= taskDate")
    fun findTaskBetweenDates(startDate: Long, endDate: Long): List<TblTask>

}
