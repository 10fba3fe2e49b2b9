package app.event.listener

import com.lorsaria.calenderplanner.datalayers.model.CalendarEvent

/**
 * Event callbacks; a change also carries the affected day position.
 */
interface CalendarEventListener {
    fun onEventAdded(event: CalendarEvent)
    fun onEventChanged(event: CalendarEvent, dayPosition: Int)
    fun onEventRemoved(event: CalendarEvent)
}
