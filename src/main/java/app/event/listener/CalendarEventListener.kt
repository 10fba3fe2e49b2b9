package app.event.listener

import com.lorsaria.calenderplanner.datalayers.model.CalendarEvent

/**
 * Event row callbacks; a change also carries the row's position.
 */
interface CalendarEventListener {
    fun onEventEdit(event: CalendarEvent)
    fun onEventChanged(event: CalendarEvent, position: Int)
    fun onEventOpen(event: CalendarEvent)
}
