/*
 * A RecyclerView adapter that renders a list of calendar events in which each item is either a
 * date header row (viewType 0) or an event card (viewType 1). Binding looks up the item by the
 * holder's current adapter position, turns its julian start day into milliseconds and formats
 * dates from that. Taps, long presses and edit-button clicks are passed on to the
 * CalendarEventListener. The selection-mode flag decides what a tap does and whether the edit
 * button shows. The list and the flag are replaced from outside through updateEvents and
 * setSelectionMode, and only updateEvents redraws.
 */
package app.calendar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ads.AppUtils
import app.ads.DateFormatter
import app.event.listener.CalendarEventListener
import app.ui.binding.EventItemBinding
import com.common.module.storage.AppPref
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.datalayers.model.CalendarEvent

class CalendarEventAdapter(lstEvent: ArrayList<CalendarEvent>, selectedEvent: Int, eventClick: CalendarEventListener) : RecyclerView.Adapter<CalendarEventAdapter.EventViewHolder>() {

  /**
   * The caller's ArrayList is stored as is, and updateEvents swaps in another one.
   */
  private var events: ArrayList<CalendarEvent> = lstEvent
  private val clickListener: CalendarEventListener = eventClick
  /**
   * Starts false, so taps open events until setSelectionMode(true) is called.
   */
  private var selectionMode = false

  class EventViewHolder(eventViewBinding: EventItemBinding) :
          RecyclerView.ViewHolder(eventViewBinding.root) {
    val binding: EventItemBinding = eventViewBinding
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
    return EventViewHolder(
            EventItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
            )
    )
  }


  /**
   * notifyDataSetChanged rebinds every visible row against the new list.
   */
  fun updateEvents(lstEvent: ArrayList<CalendarEvent>, selectedEvent: Int) {
    this.events = lstEvent
    notifyDataSetChanged()
  }

  /**
   * Only stores the flag, so rows already on screen keep their old edit-button state until they
   * are rebound.
   */
  fun setSelectionMode(selectionMode: Boolean) {
    this.selectionMode = selectionMode
  }

  private fun onEditClick(event: CalendarEvent, view: View) {
    clickListener.onEventEdit(event)
  }

  private fun onItemClick(event: CalendarEvent, holder: EventViewHolder, view: View) {
    if (selectionMode) {
      // adapterPosition is read at click time, so it reflects any moves made since the row was
      // bound.
      clickListener.onEventChanged(event, holder.adapterPosition)
    } else {

      clickListener.onEventOpen(event)

    }
  }

  /**
   * A long press starts selection mode with this row; once it is on, a tap toggles rows too.
   */
  private fun onItemLongClick(event: CalendarEvent, holder: EventViewHolder, view: View): Boolean {
    clickListener.onEventChanged(event, holder.adapterPosition)
    return true
  }


  override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
    // Any exception during binding is caught and dropped, so a failing row keeps whatever it last
    // showed.
    try {
      // The item is fetched by holder.adapterPosition instead of the position argument.
      val currentEvent = events[holder.adapterPosition]
      // Header dates and the day and month labels come from this value, formatted in UTC.
      val startDateLong = AppUtils.julianDayToMillis(currentEvent.julianStartDay)

      // 0: date header row, 1: event row
      when (currentEvent.viewType) {

        // A header row shows only the date text and hides the event card.
        0 -> {
          holder.binding.headerDate.visibility = View.VISIBLE
          holder.binding.headerDate.text =
                  DateFormatter.formatUtcTime(startDateLong, "dd, MMMM yyyy")
          holder.binding.card.visibility = View.GONE
        }
        1 -> {
          holder.binding.headerDate.visibility = View.GONE
          holder.binding.card.visibility = View.VISIBLE
          holder.binding.title.text = currentEvent.title
          holder.binding.dayText.text = DateFormatter.formatUtcTime(startDateLong, "dd")
          holder.binding.monthText.text = DateFormatter.formatUtcTime(startDateLong, "MMM")
          // Timed events show their start time in local time.
          holder.binding.timeText.text = DateFormatter.formatLocalTime(
                  currentEvent.startDate,
                  "hh:mm aa"
          )

          // All-day events replace that text with the time taken from the UTC start-day value.
          if (currentEvent.isAllDay) {
            holder.binding.timeText.text = DateFormatter.formatUtcTime(startDateLong, "hh:mm aa")
          }
          // The theme preference is read on every bind and defaults to the light card when it is
          // unset.
          if (AppPref.getInstance().sharedPreferences.getBoolean("DARK_THEME", false)) {
            holder.binding.card.setBackgroundResource(R.drawable.drawable_event_item_dark_card)
          } else {
            holder.binding.card.setBackgroundResource(R.drawable.drawable_event_item_card)
          }

          if (selectionMode) {
            // INVISIBLE keeps the button's space, so the card layout does not shift when selection
            // mode toggles.
            holder.binding.editButton.visibility = View.INVISIBLE
          } else {
            holder.binding.editButton.visibility = View.VISIBLE
          }

          // Both branches set the icon and background, because recycled holders would otherwise
          // keep the previous event's selection look.
          if (currentEvent.isSelected) {
            holder.binding.checkIcon.visibility = View.VISIBLE

            if (AppPref.getInstance().sharedPreferences.getBoolean("DARK_THEME", false)) {
              holder.binding.selectionBackground.setBackgroundResource(R.drawable.drawable_event_item_dark_card_select)
            } else {
              holder.binding.selectionBackground.setBackgroundResource(R.drawable.drawable_event_item_card_select)

            }
          } else {
            holder.binding.checkIcon.visibility = View.GONE
            holder.binding.selectionBackground.setBackgroundResource(R.drawable.drawable_event_item_card_select_transparent)
          }
          // Listeners are attached again on every bind so that each closure captures this row's
          // event, not the one a recycled holder showed before.
          holder.binding.editButton.setOnClickListener {
            onEditClick(currentEvent, it)
          }
          // Returning true consumes the long press, so the normal click listener does not also
          // fire.
          holder.itemView.setOnLongClickListener {
            onItemLongClick(currentEvent, holder, it)
          }
          holder.itemView.setOnClickListener {
            onItemClick(currentEvent, holder, it)
          }

        }
      }
    } catch (e: Exception) {
      e.message
    }


  }

  /**
   * The count includes the header rows as well as the event rows.
   */
  override fun getItemCount(): Int {
    return events.size
  }
}
