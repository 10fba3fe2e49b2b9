/*
 * Binds a list of dates to the day cells of a month grid, marking each cell with event, task and
 * holiday indicators and setting its color, highlight and click handling. onBindViewHolder reads
 * the date at a position and passes it to markEvents, which compares it against every model in
 * events. It then styles the text and background from AppConfig.shownMonth and the FULL_MONTH
 * preference. Binding today's cell writes AppConfig.selectedTitle and AppConfig.todayCellPosition,
 * and the click handler compares the clicked date against selectedTitle before drawing a
 * selection. updateData swaps both lists and redraws the whole grid.
 */
package app.calendar.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DayCellBinding
import app.ads.AppConfig
import app.ads.AppUtils
import com.common.module.storage.AppPref
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.datalayers.model.MyCalendarModel
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Calendar grid RecyclerView adapter.
 * Displays calendar days with event/task/holiday indicators.
 * Supports today highlighting and selected-date highlighting.
 */
class CalendarGridAdapter(
    private var events: ArrayList<MyCalendarModel>,
    private var days: ArrayList<Date>,
    private val context: Context,
    private val calendarClick: CalendarClickListener
) : RecyclerView.Adapter<CalendarGridAdapter.DayViewHolder>() {

    /**
     * The day text view that last received the selection drawable. It is shared by all cells, so a
     * click on any cell can clear the previous cell's background.
     */
    private var selectedView: AppCompatTextView? = null

    /**
     * Callbacks to the host screen; within this adapter only onDateChanged is called, with the
     * clicked cell's time in milliseconds.
     */
    interface CalendarClickListener {
        fun onNextMonthClicked(calendar: Calendar)
        fun onPrevMonthClicked(calendar: Calendar)
        fun onSyncAgendaClicked()
        fun onMonthClicked(view: AppCompatTextView)
        fun onYearClicked(view: AppCompatTextView)
        fun onMonthReset()
        fun onDateChanged(time: Long)
        fun onBackClicked()
    }

    inner class DayViewHolder(val binding: DayCellBinding) : RecyclerView.ViewHolder(binding.root)

    @SuppressLint("SimpleDateFormat")
    private fun markEvents(cellCal: Calendar, holder: DayViewHolder, cellMonth: Int) {
        holder.binding.eventIndicator.visibility = View.GONE
        holder.binding.taskIndicator.visibility = View.GONE
        holder.binding.holidayIndicator.visibility = View.GONE

        for (model in events) {
            // Days outside the current month only get indicators in full-month mode
            if (cellMonth == AppConfig.shownMonth || AppPref.getInstance().sharedPreferences
                    .getBoolean("FULL_MONTH", false)
            ) {
                if (model.viewType == AppConfig.eventType) {
                    // The event's julianStartDay is converted to milliseconds and then read as a
                    // UTC date.
                    val eventCal = Calendar.getInstance().apply {
                        timeZone = TimeZone.getTimeZone("UTC")
                        timeInMillis = AppUtils.julianDayToMillis(model.calendarEvent.julianStartDay)
                    }
                    val sameDay = cellCal.get(Calendar.DAY_OF_YEAR) == eventCal.get(Calendar.DAY_OF_YEAR)
                    val sameYear = cellCal.get(Calendar.YEAR) == eventCal.get(Calendar.YEAR)
                    if (sameDay && sameYear) {
                        holder.binding.eventIndicator.visibility = View.VISIBLE
                    }
                } else if (model.viewType == AppConfig.taskType) {
                    // Tasks carry their date as milliseconds in taskDate rather than as a Julian
                    // day.
                    val taskCal = Calendar.getInstance().apply {
                        timeInMillis = model.tblTask.taskDate
                        timeZone = TimeZone.getTimeZone("UTC")
                    }
                    val sameDay = cellCal.get(Calendar.DAY_OF_YEAR) == taskCal.get(Calendar.DAY_OF_YEAR)
                    val sameYear = cellCal.get(Calendar.YEAR) == taskCal.get(Calendar.YEAR)
                    if (sameDay && sameYear) {
                        holder.binding.taskIndicator.visibility = View.VISIBLE
                    }
                } else if (model.viewType == AppConfig.holidayType) {
                    val holidayCal = Calendar.getInstance().apply {
                        timeZone = TimeZone.getTimeZone("UTC")
                        timeInMillis = AppUtils.julianDayToMillis(model.calendarEvent.julianStartDay)
                    }
                    val sameDay = cellCal.get(Calendar.DAY_OF_YEAR) == holidayCal.get(Calendar.DAY_OF_YEAR)
                    val sameYear = cellCal.get(Calendar.YEAR) == holidayCal.get(Calendar.YEAR)
                    if (sameDay && sameYear) {
                        holder.binding.holidayIndicator.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        // Two calendars for the same instant: calendar is captured by the click listener below,
        // and cellCal is passed to markEvents.
        val calendar = Calendar.getInstance().apply { timeInMillis = days[position].time }
        val cellCal = Calendar.getInstance().apply { timeInMillis = days[position].time }
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)

        // Cells whose month differs from AppConfig.shownMonth are treated as outside the shown
        // month, both here and in the click handler.
        markEvents(cellCal, holder, month)

        // Text color for outside-month days
        if (month != AppConfig.shownMonth) {
            // Outside-month days use the toolbar title color in full-month mode and the
            // transparent color otherwise, which hides their number.
            if (AppPref.getInstance().sharedPreferences.getBoolean("FULL_MONTH", false)) {
                holder.binding.tvDay.setTextColor(
                    ContextCompat.getColor(context, com.module.R.color.toolbar_title_text_color)
                )
            } else {
                holder.binding.tvDay.setTextColor(
                    ContextCompat.getColor(context, com.module.R.color.transparent)
                )
            }
        } else if (day == calendar.get(Calendar.DAY_OF_MONTH)) {
            holder.binding.tvDay.setTextColor(
                ContextCompat.getColor(context, com.module.R.color.home_text_background_color)
            )
        }

        // The number is always set, so a transparent color leaves the cell in the grid but
        // unreadable.
        holder.binding.tvDay.text = calendar.get(Calendar.DAY_OF_MONTH).toString()

        // Today highlight
        val currentCal = Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() }
        // Reset on every bind so a recycled cell does not keep the today or selection drawable,
        // or today's hidden marker.
        holder.binding.tvDay.background = ContextCompat.getDrawable(context, R.drawable.drawable_transparent)
        holder.binding.dayMarker.visibility = View.VISIBLE

        // Today matches only when day, month and year are all equal, each taken in the default
        // time zone.
        if (currentCal.get(Calendar.DAY_OF_MONTH) == day
            && currentCal.get(Calendar.MONTH) == month
            && currentCal.get(Calendar.YEAR) == year) {

            // Formatted as month/day/year with MONTH shifted from zero-based, so a MONTH of 0
            // gives a title starting with "1/". The click handler builds the same format for
            // comparison.
            AppConfig.selectedTitle = "${currentCal.get(Calendar.MONTH) + 1}/" +
                    "${currentCal.get(Calendar.DAY_OF_MONTH)}/" +
                    "${currentCal.get(Calendar.YEAR)}"

            // In full-month mode today is circled even when it falls outside the shown month;
            // otherwise it is circled only when it belongs to the shown month. Both paths hide the
            // day marker and record the position.
            if (AppPref.getInstance().sharedPreferences.getBoolean("FULL_MONTH", false)) {
                holder.binding.tvDay.setTextColor(
                    ContextCompat.getColor(context, com.module.R.color.white)
                )
                holder.binding.tvDay.background = ContextCompat.getDrawable(context, R.drawable.ic_fill_circle)
                holder.binding.dayMarker.visibility = View.INVISIBLE
                // Records today's adapter position in AppConfig.todayCellPosition.
                AppConfig.todayCellPosition = position
            } else if (month == AppConfig.shownMonth) {
                holder.binding.tvDay.setTextColor(
                    ContextCompat.getColor(context, com.module.R.color.white)
                )
                holder.binding.tvDay.background = ContextCompat.getDrawable(context, R.drawable.ic_fill_circle)
                holder.binding.dayMarker.visibility = View.INVISIBLE
                AppConfig.todayCellPosition = position
            }
        }

        // The previous selection's background is cleared before any other check, so a click on a
        // blocked outside-month cell still removes the old highlight.
        holder.itemView.setOnClickListener { v ->
            if (selectedView != null) {
                selectedView!!.background = ContextCompat.getDrawable(context, R.drawable.drawable_transparent)
            }
            if (month != AppConfig.shownMonth && !AppPref.getInstance().sharedPreferences
                    .getBoolean("FULL_MONTH", false)) {
                return@setOnClickListener
            }
            val currentTitle = "${calendar.get(Calendar.MONTH) + 1}/" +
                    "${calendar.get(Calendar.DAY_OF_MONTH)}/" +
                    "${calendar.get(Calendar.YEAR)}"
            // When the clicked date equals selectedTitle, which binding today's cell sets, no
            // selection drawable is drawn and today keeps its filled circle. onDateChanged is
            // still called either way.
            if (AppConfig.selectedTitle != currentTitle) {
                selectedView = holder.binding.tvDay
                holder.binding.tvDay.background = ContextCompat.getDrawable(context, R.drawable.ic_select_date)
            }
            calendarClick.onDateChanged(calendar.timeInMillis)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val cellBinding = DayCellBinding.inflate(inflater, parent, false)
        return DayViewHolder(cellBinding)
    }

    override fun getItemCount(): Int = days.size

    /**
     * Replaces both lists by reference and rebinds every cell, and each bind resets the cell's
     * background to transparent.
     */
    fun updateData(newEvents: ArrayList<MyCalendarModel>, newDays: ArrayList<Date>) {
        events = newEvents
        days = newDays
        notifyDataSetChanged()
    }
}
