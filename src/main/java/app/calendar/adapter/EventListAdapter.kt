/*
 * Shows a mixed list of calendar events, tasks and holidays in a RecyclerView. Each row is a
 * MyCalendarModel, and its viewType decides which fields fill the shared EventItemBinding layout.
 * The adapter copies the list it receives at construction and in setEvents, then redraws every
 * row. onBindViewHolder resets per-row state, fills in the title, time, day number, weekday and a
 * coloured type strip, then sets two click listeners. These route through small dispatchers that
 * call CalendarItemListener with the whole model for events and holidays, or with the TblTask for
 * tasks.
 */
package app.calendar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ads.AppConfig
import app.ads.AppUtils
import app.ads.DateFormatter
import app.event.listener.CalendarItemListener
import app.ui.binding.EventItemBinding
import com.common.module.storage.AppPref
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.datalayers.model.MyCalendarModel
import java.util.ArrayList

class EventListAdapter(
    lstEvent: ArrayList<MyCalendarModel>,
    context: Context,
    calendarItemListener: CalendarItemListener,
    timeFormat: String
) :
    RecyclerView.Adapter<EventListAdapter.EventViewHolder>() {

    // The adapter keeps its own copy, handed to it on the main thread, so a load that rebuilds the
    // screen's list in the background never changes the rows it shows.
    private var events = ArrayList(lstEvent)
    private val context: Context = context
    private val itemClickListener = calendarItemListener
    /**
     * This is the pattern for the time text of events and tasks, and of holidays that are not
     * all-day or that have a startDate. An all-day holiday whose startDate is 0 uses a fixed
     * 12-hour pattern instead.
     */
    private val timeFormat = timeFormat
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val binding = EventItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return EventViewHolder(binding)
    }


    override fun getItemCount(): Int {
        return events.size
    }

    /**
     * Replaces the rows with a copy of lstEvent and redraws all of them. notifyDataSetChanged
     * gives no per-item change animations.
     */
    fun setEvents(lstEvent: ArrayList<MyCalendarModel>) {
        this.events = ArrayList(lstEvent)
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        try {
            // Indexes by holder.adapterPosition rather than the position argument. If that is -1,
            // the lookup throws and the catch below skips the whole bind. The click lambdas
            // capture this model, so a tap acts on the item bound here.
            var myCalendarModel = events[holder.adapterPosition]
            // The theme flag is read from shared preferences on every bind, so a theme change
            // reaches a row only when that row is bound again.
            val darkmod = AppPref.getInstance().sharedPreferences.getBoolean("DARK_THEME", false)

            if (darkmod) {
                holder.binding.cardContainer.setBackgroundResource(R.drawable.drawable_event_item_dark_card)
            } else {
                holder.binding.cardContainer.setBackgroundResource(R.drawable.drawable_event_item_card)
            }

            // Holders are reused, so the selection background and pin are reset here. Only the
            // pinned-task branch below turns the pin back on.
            holder.binding.selectionLayout.setBackgroundResource(R.drawable.drawable_event_item_card_select_transparent)
            holder.binding.ivPin.visibility = View.GONE

            // A viewType matching none of the three AppConfig constants leaves the title, time and
            // date text as the reused holder last had them. Only the card, selection background
            // and pin are reset.
            if (myCalendarModel.viewType == AppConfig.eventType) {
                var calendarEvent = myCalendarModel.calendarEvent
                holder.binding.tvTitle.setText(calendarEvent.title)
                // For events, the day number and weekday come from julianStartDay converted to
                // millis and formatted in UTC. The time text comes from startDate formatted in
                // local time.
                val startMillis: Long = AppUtils.julianDayToMillis(calendarEvent.julianStartDay)
                holder.binding.tvTime.setText(
                    DateFormatter.formatLocalTime(
                        calendarEvent.startDate,
                        timeFormat
                    )
                )
                holder.binding.tvDay.setText(DateFormatter.formatUtcTime(startMillis, "dd"))
                holder.binding.tvWeekDay.setText(DateFormatter.formatUtcTime(startMillis, "EEE"))
                holder.binding.typeIndicator.setBackgroundColor(ContextCompat.getColor(context, com.module.R.color.green_color))

            } else if (myCalendarModel.viewType == AppConfig.taskType) {
                var tblTask = myCalendarModel.tblTask
                holder.binding.tvTitle.setText(tblTask.taskName)
                holder.binding.tvTime.setText(
                    DateFormatter.formatLocalTime(
                        tblTask.taskDate,
                        timeFormat
                    )
                )
                // Tasks format the day and weekday from taskDate in local time. Events instead use
                // UTC on a Julian-day value.
                holder.binding.tvDay.setText(DateFormatter.formatLocalTime(tblTask.taskDate, "dd"))
                holder.binding.tvWeekDay.setText(DateFormatter.formatLocalTime(tblTask.taskDate, "EEE"))
                holder.binding.typeIndicator.setBackgroundColor(ContextCompat.getColor(context, com.module.R.color.yellow_color))
                if (tblTask.taskPin) {
                    holder.binding.ivPin.visibility = View.VISIBLE
                }
            } else if (myCalendarModel.viewType == AppConfig.holidayType) {
                var calendarEvent = myCalendarModel.calendarEvent
                holder.binding.tvTitle.setText(calendarEvent.title)
                // Holidays start from the Julian-day millis. A non-zero startDate replaces that
                // value, so both the time text and the day and weekday below use the real
                // timestamp.
                var startMillis: Long = AppUtils.julianDayToMillis(calendarEvent.julianStartDay)
                if (calendarEvent.startDate != 0L) {
                    startMillis = calendarEvent.startDate
                    holder.binding.tvTime.setText(
                        DateFormatter.formatLocalTime(
                            startMillis,
                            timeFormat
                        )
                    )
                } else {
                    holder.binding.tvTime.setText(
                        DateFormatter.formatLocalTime(
                            startMillis,
                            timeFormat
                        )
                    )
                    // For an all-day holiday with no startDate, this overwrites the timeFormat
                    // text just set. It shows the Julian-day millis in UTC with a fixed 12-hour
                    // pattern.
                    if (calendarEvent.isAllDay) {
                        holder.binding.tvTime.setText(
                            DateFormatter.formatUtcTime(
                                startMillis,
                                "hh:mm aa"
                            )
                        )
                    }
                }
                // startMillis is either the non-zero startDate or the Julian-day millis. In both
                // cases it is formatted in UTC here.
                holder.binding.tvDay.setText(DateFormatter.formatUtcTime(startMillis, "dd"))
                holder.binding.tvWeekDay.setText(DateFormatter.formatUtcTime(startMillis, "EEE"))
                holder.binding.typeIndicator.setBackgroundColor(ContextCompat.getColor(context, com.module.R.color.blue_color))
            }

            // The action button leads to the edit callbacks. The row tap below leads to the open
            // callbacks.
            holder.binding.actionButton.setOnClickListener {
                onEventClick(myCalendarModel, it)
            }
            // A row tap calls onEventItemClick. No long-click listener is set.
            holder.itemView.setOnClickListener {
                onEventItemClick(myCalendarModel, it)
            }
        } catch (e: Exception) {
            // Any exception during binding is printed, and the row keeps whatever the reused
            // holder showed before.
            e.printStackTrace()
        }
    }

    /**
     * Events and holidays both pass the whole model to onEventEdit, while tasks pass only their
     * TblTask. Any other viewType does nothing on tap.
     */
    private fun onEventClick(myCalendarModel: MyCalendarModel, view: View) {
        if (myCalendarModel.viewType == AppConfig.eventType || myCalendarModel.viewType == AppConfig.holidayType) {
            itemClickListener.onEventEdit(myCalendarModel);
        } else if (myCalendarModel.viewType == AppConfig.taskType) {
            var tblTask = myCalendarModel.tblTask
            itemClickListener.onTaskEdit(tblTask)
        }
    }

    /**
     * Same dispatch as onEventClick, but to the open callbacks instead of the edit ones.
     */
    private fun onEventItemClick(myCalendarModel: MyCalendarModel, view: View) {

        if (myCalendarModel.viewType == AppConfig.eventType || myCalendarModel.viewType == AppConfig.holidayType) {
            itemClickListener.onEventOpen(myCalendarModel);
        } else if (myCalendarModel.viewType == AppConfig.taskType) {
            var tblTask = myCalendarModel.tblTask
            itemClickListener.onTaskOpen(tblTask)
        }
    }

    /**
     * Keeps the EventItemBinding so onBindViewHolder can reach the row's views directly.
     */
    inner class EventViewHolder(val binding: EventItemBinding) :
        RecyclerView.ViewHolder(binding.root)


}
