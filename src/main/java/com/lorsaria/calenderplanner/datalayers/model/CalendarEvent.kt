/*
 * A plain, mutable holder for one calendar event's fields. Because it is Serializable, it can be
 * passed whole as a Serializable extra. Every field starts at zero, false or null, so callers only
 * fill what they need.
 */
package com.lorsaria.calenderplanner.datalayers.model

import java.io.Serializable

class CalendarEvent : Serializable {
    var startDate: Long = 0
    var endDate: Long = 0
    var title: String? = null
    var color: Int = 0
    var calendarColor: Int = 0
    var isAllDay: Boolean = false
    var description: String? = null
    var eventId: Int = 0
    var calendarEventId: Int = 0
    var accountName: String? = null
    var calendarId: Int = 0
    var calendarDisplayName: String? = null
    var isSelected = false
    var isHasAlarm = false
    var ownerAccount: String? = null
    var location: String? = null
    var organizer: String? = null
    var syncId: String? = null
    var duration: String? = null
    var recurrence: String? = null
    var originalId: Long = 0
    var originalInstanceTime: Long = 0
    var isHasAttendeeData: Boolean = false
    var status: Int = 0
    var isGuestsCanModify: Boolean = false
    var hasOwnProperty: Boolean = false
    var julianStartDay: Int = 0
    /**
     * Unlike the other numeric fields, this one is nullable, though it still starts at 0.
     */
    var viewType: Int? = 0

}
