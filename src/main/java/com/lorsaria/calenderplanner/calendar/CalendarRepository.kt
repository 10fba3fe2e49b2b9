/*
 * Reads calendars, event instances and reminders from the Android calendar provider through the
 * context's content resolver and turns each cursor row into app model objects. Each query pairs a
 * projection array with fixed column positions, so the getters read by index and must stay in step
 * with those arrays. getEvents builds a by-day Instances URI from Julian day numbers, filters to
 * visible rows with a fixed sort, and drops cancelled instances. getReminders then takes the event
 * id stored on one of those events to fetch its reminders. The class holds no state beyond the
 * constant projections and sort string.
 */
package com.lorsaria.calenderplanner.calendar

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Reminders
import app.ads.AppConfig
import com.lorsaria.calenderplanner.datalayers.database.TblCalendarAccount
import com.lorsaria.calenderplanner.datalayers.model.CalendarEvent
import com.lorsaria.calenderplanner.datalayers.model.ReminderEntry

class CalendarRepository {

    /**
     * Position in this array fixes the index read in getCalendarAccounts, which uses positions 0,
     * 2 and 3; the trailing comments give each position.
     */
    private val calendarProjection = arrayOf(
        CalendarContract.Calendars._ID,                           // 0
        CalendarContract.Calendars._SYNC_ID,                      // 1
        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 2
        CalendarContract.Calendars.ACCOUNT_NAME,                  // 3
        CalendarContract.Calendars.OWNER_ACCOUNT,                 // 4
        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME          // 5
    )

    /**
     * getEvents reads every column by the position in the trailing comments, so inserting or
     * reordering an entry shifts every later index and must be matched there.
     */
    private val eventProjection =
        arrayOf(
            CalendarContract.Instances._ID,                               // 0
            CalendarContract.Instances.TITLE,                             // 1
            CalendarContract.Instances.RRULE,                             // 2
            CalendarContract.Instances.ALL_DAY,                           // 3
            CalendarContract.Instances.CALENDAR_ID,                       // 4
            CalendarContract.Instances.DTSTART,                           // 5
            CalendarContract.Events._SYNC_ID,                             // 6
            CalendarContract.Instances.EVENT_TIMEZONE,                    // 7
            CalendarContract.Instances.DESCRIPTION,                       // 8
            CalendarContract.Instances.EVENT_LOCATION,                    // 9
            CalendarContract.Instances.START_DAY,                         // 10
            CalendarContract.Instances.CALENDAR_COLOR,                    // 11
            CalendarContract.Instances.EVENT_COLOR,                       // 12
            CalendarContract.Instances.STATUS,                            // 13
            CalendarContract.Instances.HAS_ATTENDEE_DATA,                 // 14
            CalendarContract.Instances.ORGANIZER,                         // 15
            CalendarContract.Instances.HAS_ALARM,                         // 16
            CalendarContract.Instances.MAX_REMINDERS,                     // 17
            CalendarContract.Instances.ALLOWED_REMINDERS,                 // 18
            CalendarContract.Instances.CUSTOM_APP_PACKAGE,                // 19
            CalendarContract.Instances.CUSTOM_APP_URI,                    // 20
            CalendarContract.Instances.DTEND,                             // 21
            CalendarContract.Instances.DURATION,                          // 22
            CalendarContract.Instances.ORIGINAL_ID,                       // 23
            CalendarContract.Instances.GUESTS_CAN_MODIFY,                 // 24
            CalendarContract.Instances.EVENT_ID,                          // 25
            CalendarContract.Instances.CALENDAR_DISPLAY_NAME,             // 26
            CalendarContract.Instances.ORIGINAL_INSTANCE_TIME,            // 27
            CalendarContract.Instances.OWNER_ACCOUNT                      // 28
        )

    /**
     * Sorts by Julian start day, then instance begin time, then title, so one day's instances come
     * out together in time order with ties broken alphabetically.
     */
    private val eventSortOrder: String = "startDay ASC, begin ASC, title ASC"

    /**
     * Appends the two Julian day numbers as path segments to the by-day Instances URI, so the
     * provider expands recurring events into instances over that day range; e.g. 2460000 and
     * 2460006 give the base URI followed by /2460000/2460006.
     */
    private fun buildInstanceUri(startDay: Int, endDay: Int): Uri {
        val builder: Uri.Builder = CalendarContract.Instances.CONTENT_BY_DAY_URI.buildUpon()
        ContentUris.appendId(builder, startDay.toLong())
        ContentUris.appendId(builder, endDay.toLong())
        return builder.build()
    }

    /**
     * Lists calendars that are visible and that the user can write to, one TblCalendarAccount per
     * row; returns an empty list when none match.
     */
    @SuppressLint("Recycle")
    fun getCalendarAccounts(context: Context): ArrayList<TblCalendarAccount> {
        val arrayListCalendarAccount = ArrayList<TblCalendarAccount>()
        try {
            // The access level is compared numerically with CAL_ACCESS_CONTRIBUTOR, so
            // contributor, editor, owner and root levels pass, while read and free/busy levels do
            // not.
            val cursor: Cursor? = context?.contentResolver?.query(
                CalendarContract.Calendars.CONTENT_URI, calendarProjection,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=" + CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR +
                        " AND " + CalendarContract.Calendars.VISIBLE + "=1",
                null, null
            )

            if (cursor!!.count > 0) {
                while (cursor.moveToNext()) {
                    val calId: String = cursor.getString(0)
                    // Falls back from display name to account name to an empty string, so
                    // displayName is never null; e.g. a row with no display name and account name
                    // "work" stores "work" in both fields.
                    val displayName: String = cursor.getString(2) ?: cursor.getString(3) ?: ""
                    // Falls back to the display name chosen above when the account name is null.
                    val accountName: String = cursor.getString(3) ?: displayName
                    var isSelectedAccount = false
                    val calendarId: Int = calId.toInt()
                    // Every row starts with an empty owner account and not selected; selection is
                    // later stored in the Room table through the DAO's
                    // checkCalendarAccountSelected.
                    arrayListCalendarAccount.add(TblCalendarAccount(calendarId, displayName, accountName, "", isSelectedAccount))
                }
            }
            cursor.close()

        } catch (ex: java.lang.AssertionError) {
        }
        return arrayListCalendarAccount
    }

    /**
     * Returns visible event instances between the two Julian days in eventSortOrder order, leaving
     * out cancelled ones. An exception while reading rows is printed and the events collected up
     * to that point are returned.
     */
    @SuppressLint("Recycle")
    fun getEvents(context: Context, startDay: Int, endDay: Int): ArrayList<CalendarEvent> {

        val uri = buildInstanceUri(startDay, endDay)
        val cursor: Cursor? = context.contentResolver.query(
            uri, eventProjection,
            CalendarContract.Instances.VISIBLE + "=1", null, eventSortOrder
        )
        var calendarEvent: CalendarEvent? = null
        val eventList = ArrayList<CalendarEvent>()
        try {
            if (cursor!!.count > 0) {
                while (cursor.moveToNext()) {
                    // A new CalendarEvent is made for each row; integer flag columns become
                    // booleans by comparing with 0.
                    calendarEvent = CalendarEvent()
                    // Index 0 is the instance row's _ID, while index 25 (calendarEventId) is the
                    // id of the underlying event; getReminders queries by the latter.
                    calendarEvent.eventId = cursor.getInt(0)
                    calendarEvent.title = cursor.getString(1)
                    calendarEvent.description = cursor.getString(8)
                    calendarEvent.location = cursor.getString(9)
                    calendarEvent.isAllDay = cursor.getInt(3) != 0
                    calendarEvent.isHasAlarm = cursor.getInt(16) != 0
                    calendarEvent.calendarId = cursor.getInt(4)
                    // DTSTART and DTEND are milliseconds since the epoch; duration, read two lines
                    // below, holds the length for events stored with a duration instead of an end
                    // time.
                    calendarEvent.startDate = cursor.getLong(5)
                    calendarEvent.endDate = cursor.getLong(21)
                    calendarEvent.duration = cursor.getString(22)
                    calendarEvent.recurrence = cursor.getString(2)
                    calendarEvent.syncId = cursor.getString(6)
                    calendarEvent.ownerAccount = cursor.getString(28)
                    calendarEvent.isHasAttendeeData = cursor.getInt(14) != 0
                    calendarEvent.organizer = cursor.getString(15)
                    calendarEvent.originalId = cursor.getLong(23)
                    calendarEvent.status = cursor.getInt(13)
                    calendarEvent.calendarColor = cursor.getInt(11)
                    calendarEvent.color = cursor.getInt(12)
                    // START_DAY is the instance's Julian day, the same numbering as the range
                    // passed to buildInstanceUri.
                    calendarEvent.julianStartDay = cursor.getInt(10)
                    calendarEvent.isGuestsCanModify = cursor.getInt(24) != 0
                    calendarEvent.calendarEventId = cursor.getInt(25)
                    calendarEvent.calendarDisplayName = cursor.getString(26)
                    calendarEvent.originalInstanceTime = cursor.getLong(27)
                    // Events the app has deleted stay in the provider as cancelled; they are not listed.
                    if (calendarEvent.status != CalendarContract.Events.STATUS_CANCELED) eventList.add(calendarEvent)
                }
            }

            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return eventList
    }

    /**
     * Looks up reminders by the event's calendarEventId and maps each row to a ReminderEntry. Rows
     * whose method is METHOD_DEFAULT are skipped. Column 1 is read as minutes and column 2 as
     * method, so AppConfig.reminderProjection must keep them at those positions.
     */
    @SuppressLint("Recycle")
    fun getReminders(context: Context, calendarEvent: CalendarEvent): ArrayList<ReminderEntry> {

        val result = ArrayList<ReminderEntry>()

        val selection = "${Reminders.EVENT_ID}=?"
        // The id is bound as a selection argument instead of being joined into the selection
        // string.
        val selectionArgs = arrayOf<String>(calendarEvent.calendarEventId.toString())
        val reminderCursor: Cursor? = context.contentResolver.query(
            Reminders.CONTENT_URI,
            AppConfig.reminderProjection,
            selection,
            selectionArgs, null
        )

        while (reminderCursor?.moveToNext()!!) {
            val minutes = reminderCursor.getInt(1)
            val method = reminderCursor.getInt(2)
            // E.g. a row with 15 minutes and METHOD_ALERT becomes an entry, while a METHOD_DEFAULT
            // row yields null and is not added.
            val reminderEntry = if (method != Reminders.METHOD_DEFAULT) {
                ReminderEntry.valueOf(
                    minutes,
                    method
                )
            } else null
            reminderEntry?.let { result.add(it) }
        }
        reminderCursor.close()
        return result
    }

}
