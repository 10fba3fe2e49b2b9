/*
 * Same steps as RedrawNextMonth: clears recycled rows, then rebinds calendarModels.
 */
package com.lorsaria.calenderplanner.activities

 fun RedrawPrevMonth(activity: CalendarActivity) {

    activity.binding.rvEvent.getRecycledViewPool().clear()
    activity.calendarAdapter?.setEvents(activity.calendarModels)
}
