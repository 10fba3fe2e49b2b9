/*
 * A LinearLayout that shows a month header and a 42-cell date grid, filling the grid with calendar
 * events from CalendarRepository and tasks from the local database, merged into one sorted list
 * for CalendarGridAdapter. Construction inflates the layout, reads attributes, binds views, wires
 * the buttons and then calls refreshCalendar, in that order, because the listeners and the refresh
 * dereference the bound views with !!. currentDate is the shared state: the navigation buttons,
 * resetToToday and setCurrentDate change it and then rebuild the grid, and AppConfig.shownMonth
 * follows its month. Button taps go to the listener given through setCalendarClickListener, which
 * must be set before any tap or date callback, since every call on it uses !!.
 */
package com.lorsaria.calenderplanner.calendar

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.common.module.storage.AppPref
import com.common.module.view.CustomRecyclerView
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase
import com.lorsaria.calenderplanner.datalayers.model.MyCalendarModel
import app.calendar.adapter.CalendarGridAdapter
import app.calendar.adapter.CalendarGridAdapter.CalendarClickListener
import app.ads.AppConfig
import app.ads.AppUtils
import com.lorsaria.calenderplanner.R.styleable as Styleable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date

/**
 * Only this two-argument constructor exists, so the view is built with an AttributeSet, as layout
 * inflation supplies one. It also implements CalendarClickListener so that the grid adapter can
 * report back to it.
 */
class CustomCalenderView(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs), CalendarClickListener {

    /**
     * These seven labels are fixed column positions named for a Sunday-first layout; the
     * setWeekLabels methods rewrite their text, so with a Monday start sunLabel shows the Monday
     * string.
     */
    private var sunLabel: AppCompatTextView? = null
    private var monLabel: AppCompatTextView? = null
    private var tueLabel: AppCompatTextView? = null
    private var wedLabel: AppCompatTextView? = null
    private var thuLabel: AppCompatTextView? = null
    private var friLabel: AppCompatTextView? = null
    private var satLabel: AppCompatTextView? = null

    /**
     * Any day in the displayed month; refreshCalendar works from a clone moved to day 1. After
     * setCurrentDate this is the caller's own Calendar instance, so later navigation moves the
     * caller's object too.
     */
    private var currentDate: Calendar = Calendar.getInstance()
    private var calendarRecycler: CustomRecyclerView? = null
    private var lastClickTime = 0L

    private var database: CalendarDatabase? = null
    private var dateText: AppCompatTextView? = null
    private var yearText: AppCompatTextView? = null
    private var currentMonthButton: AppCompatImageView? = null
    private var syncButton: AppCompatImageView? = null
    private var dropDownButton: AppCompatImageView? = null
    private var previousButton: AppCompatImageView? = null
    private var nextButton: AppCompatImageView? = null
    private var monthFormat: String? = null
    private var yearFormat: String? = null

    private var adapter: CalendarGridAdapter? = null

    private var expandButton: AppCompatImageView? = null
    private var toolbarBackButton: AppCompatImageView? = null
    private var shortButton: AppCompatImageView? = null
    /**
     * Full grid height saved when the grid is collapsed and restored on expand; it stays 0 until
     * the first collapse.
     */
    private var expandedHeight = 0
    /**
     * The first cell's start and the instant one day after the 42nd cell, rewritten on every
     * refresh.
     */
    private var gridStartMillis: Long = 0
    private var gridEndMillis: Long = 0

    //Calender uri of the visible grid range
    private var calendarUri: Uri? = null

    //call back object
    private var calendarClick: CalendarClickListener? = null

    private var taskWindowStart: Long = 0
    private var taskWindowEnd: Long = 0


    /**
     * initView already runs one refreshCalendar here; both AppConfig month fields are then set to
     * the zero-based month of currentDate.
     */
    init {
        initView(context, attrs)
        AppConfig.shownMonth = currentDate.get(Calendar.MONTH)
        AppConfig.targetMonth = currentDate.get(Calendar.MONTH)
    }

    /**
     * read attributes
     */
    @SuppressLint("CustomViewStyleable")
    private fun readAttributes(attrs: AttributeSet?) {
        // Attributes come from the CalendarView styleable, and the TypedArray is recycled in
        // finally, even if reading fails.
        val typedArray = context.obtainStyledAttributes(attrs, Styleable.CalendarView)
        try {
            // The month format gets its default only when this attribute is absent; the year
            // format is always yyyy.
            monthFormat = typedArray.getString(Styleable.CalendarView_monthFormat)
            yearFormat = "yyyy"
            if (monthFormat == null) {
                monthFormat = "MMM"
            }
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Each setWeekLabels method rotates the seven header strings so that the first column shows
     * the start weekday. The rotation must match the preDays offset that refreshCalendar picks for
     * the same preference value, or the headers would not line up with the dates.
     */
    private fun setWeekLabelsFriday() {
        sunLabel!!.text = context.getString(R.string.fri)
        monLabel!!.text = context.getString(R.string.sat)
        tueLabel!!.text = context.getString(R.string.sun)
        wedLabel!!.text = context.getString(R.string.mon)
        thuLabel!!.text = context.getString(R.string.tue)
        friLabel!!.text = context.getString(R.string.wed)
        satLabel!!.text = context.getString(R.string.thur)
    }

    private fun setWeekLabelsMonday() {
        sunLabel!!.text = context.getString(R.string.mon)
        monLabel!!.text = context.getString(R.string.tue)
        tueLabel!!.text = context.getString(R.string.wed)
        wedLabel!!.text = context.getString(R.string.thur)
        thuLabel!!.text = context.getString(R.string.fri)
        friLabel!!.text = context.getString(R.string.sat)
        satLabel!!.text = context.getString(R.string.sun)
    }

    private fun setWeekLabelsSaturday() {
        sunLabel!!.text = context.getString(R.string.sat)
        monLabel!!.text = context.getString(R.string.sun)
        tueLabel!!.text = context.getString(R.string.mon)
        wedLabel!!.text = context.getString(R.string.tue)
        thuLabel!!.text = context.getString(R.string.wed)
        friLabel!!.text = context.getString(R.string.thur)
        satLabel!!.text = context.getString(R.string.fri)
    }

    private fun setWeekLabelsSunday() {
        sunLabel!!.text = context.getString(R.string.sun)
        monLabel!!.text = context.getString(R.string.mon)
        tueLabel!!.text = context.getString(R.string.tue)
        wedLabel!!.text = context.getString(R.string.wed)
        thuLabel!!.text = context.getString(R.string.thur)
        friLabel!!.text = context.getString(R.string.fri)
        satLabel!!.text = context.getString(R.string.sat)
    }

    private fun setWeekLabelsThursday() {
        sunLabel!!.text = context.getString(R.string.thur)
        monLabel!!.text = context.getString(R.string.fri)
        tueLabel!!.text = context.getString(R.string.sat)
        wedLabel!!.text = context.getString(R.string.sun)
        thuLabel!!.text = context.getString(R.string.mon)
        friLabel!!.text = context.getString(R.string.tue)
        satLabel!!.text = context.getString(R.string.wed)
    }

    private fun setWeekLabelsTuesday() {
        sunLabel!!.text = context.getString(R.string.tue)
        monLabel!!.text = context.getString(R.string.wed)
        tueLabel!!.text = context.getString(R.string.thur)
        wedLabel!!.text = context.getString(R.string.fri)
        thuLabel!!.text = context.getString(R.string.sat)
        friLabel!!.text = context.getString(R.string.sun)
        satLabel!!.text = context.getString(R.string.mon)
    }

    private fun setWeekLabelsWednesday() {
        sunLabel!!.text = context.getString(R.string.wed)
        monLabel!!.text = context.getString(R.string.thur)
        tueLabel!!.text = context.getString(R.string.fri)
        wedLabel!!.text = context.getString(R.string.sat)
        thuLabel!!.text = context.getString(R.string.sun)
        friLabel!!.text = context.getString(R.string.mon)
        satLabel!!.text = context.getString(R.string.tue)
    }

    private fun setClickListeners() {
        previousButton!!.setOnClickListener(
            OnClickListener {
                // Year 1900 is the lower bound: at that year the date and shownMonth stay as they
                // are, but the grid is still refreshed and the callback still fires.
                if (currentDate!!.get(Calendar.YEAR) != 1900) {
                    if (currentDate!!.get(Calendar.MONTH) == Calendar.JANUARY) {
                        // shownMonth tracks the month being moved to, wrapping from 0 back to 11.
                        AppConfig.shownMonth = Calendar.DECEMBER
                    } else {
                        AppConfig.shownMonth = currentDate!!.get(Calendar.MONTH) - 1
                    }
                    currentDate!!.add(
                        Calendar.MONTH,
                        -1,
                    )
                }
                refreshCalendar()
                // The previous button reports through onPrevMonthClicked; the next button uses
                // onNextMonthClicked.
                calendarClick!!.onPrevMonthClicked(currentDate!!)
            },
        )
        nextButton!!.setOnClickListener(
            OnClickListener {
                // The upper bound is today's year plus 50: once currentDate reaches that year, the
                // forward step is skipped, and the refresh and callback still run.
                val nextDate = Calendar.getInstance()
                nextDate.add(Calendar.YEAR, 50)
                if (currentDate!!.get(Calendar.YEAR) != nextDate.get(Calendar.YEAR)) {
                    if (currentDate!!.get(Calendar.MONTH) == Calendar.DECEMBER) {
                        AppConfig.shownMonth = Calendar.JANUARY
                    } else {
                        AppConfig.shownMonth = currentDate!!.get(Calendar.MONTH) + 1
                    }
                    currentDate!!.add(
                        Calendar.MONTH,
                        1,
                    )
                }
                refreshCalendar()
                calendarClick!!.onNextMonthClicked(currentDate!!)
            },
        )
        shortButton!!.setOnClickListener(
            OnClickListener {
                // Collapsing first saves the current full height, then sets one sixth of it, which
                // is one of the six grid rows, and scrolls to AppConfig.todayCellPosition so that
                // cell stays in view.
                val layoutParams = calendarRecycler!!.layoutParams as ConstraintLayout.LayoutParams
                expandedHeight = calendarRecycler!!.height
                layoutParams.height = expandedHeight / 6
                calendarRecycler!!.layoutParams = layoutParams
                shortButton!!.visibility = View.GONE
                expandButton!!.visibility = View.VISIBLE
                calendarRecycler!!.scrollToPosition(AppConfig.todayCellPosition)
            },
        )
        expandButton!!.setOnClickListener(
            OnClickListener {
                val layoutParams = calendarRecycler!!.layoutParams as ConstraintLayout.LayoutParams
                // Uses the height saved by the last collapse; the collapse button is shown again
                // so the two buttons toggle.
                layoutParams.height = expandedHeight
                calendarRecycler!!.layoutParams = layoutParams
                expandButton!!.visibility = View.GONE
                shortButton!!.visibility = View.VISIBLE
            },
        )
        toolbarBackButton!!.setOnClickListener(
            OnClickListener {
                calendarClick!!.onBackClicked()
            },
        )
        // The year text and the drop-down arrow both report onYearClicked with the year text view.
        yearText!!.setOnClickListener(
            OnClickListener { view ->
                calendarClick!!.onYearClicked(yearText!!)
            },
        )
        dropDownButton!!.setOnClickListener(
            OnClickListener { view ->
                calendarClick!!.onYearClicked(yearText!!)
            },
        )
        // The month text reports onMonthClicked with itself, so the listener can anchor a picker
        // to it.
        dateText!!.setOnClickListener(
            OnClickListener { view ->
                calendarClick!!.onMonthClicked(dateText!!)
            },
        )
        currentMonthButton!!.setOnClickListener(
            OnClickListener {
                lastClickTime = SystemClock.elapsedRealtime()
                calendarClick!!.onMonthReset()
            },
        )
        syncButton!!.setOnClickListener(
            OnClickListener {
                lastClickTime = SystemClock.elapsedRealtime()
                calendarClick!!.onSyncAgendaClicked()
            },
        )
    }

    /**
     * Bind Views
     */
    private fun bindViews() {
        previousButton = findViewById<AppCompatImageView>(R.id.ivBackPress)
        nextButton = findViewById<AppCompatImageView>(R.id.ivNextPress)
        calendarRecycler = findViewById<CustomRecyclerView>(R.id.rvCalendar)
        dateText = findViewById<AppCompatTextView>(R.id.tvDate)
        yearText = findViewById<AppCompatTextView>(R.id.tvYear)
        expandButton = findViewById<AppCompatImageView>(R.id.ivExpand)
        shortButton = findViewById<AppCompatImageView>(R.id.ivShort)
        toolbarBackButton = findViewById<AppCompatImageView>(R.id.ivBack)
        currentMonthButton = findViewById<AppCompatImageView>(R.id.ivCurrentMonth)
        syncButton = findViewById<AppCompatImageView>(R.id.ivSyncAgenda)
        dropDownButton = findViewById<AppCompatImageView>(R.id.ivDropDown)

        sunLabel = findViewById<AppCompatTextView>(R.id.tvSun)
        monLabel = findViewById<AppCompatTextView>(R.id.tvMon)
        tueLabel = findViewById<AppCompatTextView>(R.id.tvTue)
        wedLabel = findViewById<AppCompatTextView>(R.id.tvWed)
        thuLabel = findViewById<AppCompatTextView>(R.id.tvThu)
        friLabel = findViewById<AppCompatTextView>(R.id.tvFri)
        satLabel = findViewById<AppCompatTextView>(R.id.tvSat)
    }

    private fun initView(
        context: Context,
        attrs: AttributeSet?,
    ) {
        // Two-argument inflate with this as root attaches the layout's views to this LinearLayout,
        // which is why findViewById in bindViews works.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.control_calender, this)
        database = CalendarDatabase.getInstance(context)
        val now = Calendar.getInstance()
        // Stored as the year, a space, then the zero-based month, so January yields a value ending
        // in " 0".
        val currentMonthAndYear: String =
            now.get(Calendar.YEAR).toString() + " " + now.get(Calendar.MONTH)
        AppPref.getInstance().setValue("CURRENT_MONTH_AND_YEAR", currentMonthAndYear)
        readAttributes(attrs)
        bindViews()
        setClickListeners()
        refreshCalendar()
    }

    /**
     * refresh calendar
     */
    @SuppressLint("SimpleDateFormat", "ClickableViewAccessibility")
    fun refreshCalendar() {
        val sharedPreferences: SharedPreferences? = AppPref.getInstance().sharedPreferences
        // Clone so that moving to day 1 and stepping through the grid leave currentDate unchanged.
        val cells = currentDate!!.clone() as Calendar
        cells.set(Calendar.DAY_OF_MONTH, 1)
        // The Sunday offset is the default; it stays in place if the stored preference matches
        // none of the cases below.
        var preDays = cells.get(Calendar.DAY_OF_WEEK) - 1
        // The preference key falls back to "Sunday" when it is absent; the SharedPreferences
        // object itself is required to be non-null.
        when (sharedPreferences!!.getString("CALENDAR_START_DAY", "Sunday") as String) {
            "Saturday" -> {
                // With Calendar.SUNDAY = 1, a 1st on a Sunday gives 1, so the grid starts on the
                // Saturday before.
                preDays = cells.get(Calendar.DAY_OF_WEEK)
                setWeekLabelsSaturday()
            }
            "Monday" -> {
                // Each offset is the number of days back to the chosen start weekday. For example,
                // with a Monday start and the 1st on a Sunday (1), 1 + 5 = 6, so the first cell is
                // the Monday six days earlier; modulo 7 keeps a Saturday 1st's 31 days in 42 cells.
                preDays = (cells.get(Calendar.DAY_OF_WEEK) + 5) % 7
                setWeekLabelsMonday()
            }
            "Sunday" -> {
                preDays = cells.get(Calendar.DAY_OF_WEEK) - 1
                setWeekLabelsSunday()
            }
            "Wednesday" -> {
                // A Sunday 1st gives 1 + 3 = 4 days back, which lands on a Wednesday.
                preDays = cells.get(Calendar.DAY_OF_WEEK) + 3
                setWeekLabelsWednesday()
            }
            "Tuesday" -> {
                // A Sunday 1st gives 1 + 4 = 5 days back, which lands on a Tuesday.
                preDays = cells.get(Calendar.DAY_OF_WEEK) + 4
                setWeekLabelsTuesday()
            }
            "Thursday" -> {
                // A Sunday 1st gives 1 + 2 = 3 days back, which lands on a Thursday.
                preDays = cells.get(Calendar.DAY_OF_WEEK) + 2
                setWeekLabelsThursday()
            }
            "Friday" -> {
                // A Sunday 1st gives 1 + 1 = 2 days back, which lands on a Friday.
                preDays = cells.get(Calendar.DAY_OF_WEEK) + 1
                setWeekLabelsFriday()
            }
        }
        cells.add(Calendar.DAY_OF_MONTH, -preDays)
        gridStartMillis = cells.timeInMillis

        // The Julian day of the first cell; events are then requested for the 42 days from it,
        // matching the grid.
        val startDay = AppUtils.toJulianDay(cells)

        val calendarCells = ArrayList<Date>()
        // Always exactly 42 dates, six weeks of seven. After the loop, cells sits one day past the
        // last cell, and both gridEndMillis and the task window end use that instant.
        while (calendarCells.size < 42) {
            calendarCells.add(cells.time)
            cells.add(Calendar.DAY_OF_MONTH, 1)
        }
        gridEndMillis = cells.timeInMillis
        calendarUri = AppUtils.buildInstanceUri(gridStartMillis, gridEndMillis)

        val calendarRepository = CalendarRepository()
        val calendarEvents = calendarRepository.getEvents(context, startDay, startDay + 42)

        //Get task from task table.
        // The window covers the 42 days (in milliseconds) before the end of the grid.
        taskWindowStart = cells.timeInMillis - 3628800000L
        taskWindowEnd = cells.timeInMillis

        val tblTasks =
            database!!.calendarAppDao().findTaskBetweenDates(taskWindowStart, taskWindowEnd)

        //This is main list which is display inside calender all items.
        val calendarDateList = ArrayList<MyCalendarModel>()

        for (event in calendarEvents) {
            val myCalendarModel = MyCalendarModel()
            myCalendarModel.calendarEvent = event

            // An event counts as an event type when the DAO lookup by its calendar display name
            // returns the same id as the event's calendarId; otherwise it is treated as a holiday
            // type.
            myCalendarModel.viewType =
                if (database?.calendarAppDao()
                        ?.isCalendarDisplayNameExist(event.calendarDisplayName) == event.calendarId
                ) {
                    AppConfig.eventType
                } else {
                    AppConfig.holidayType
                }

            // Event-type entries are kept only when the account check with flag 1 returns the
            // event's calendarId; holiday-type entries are always kept.
            if (myCalendarModel.viewType == AppConfig.eventType) {
                if (database?.calendarAppDao()
                        ?.checkCalendarAccountSelected(event.calendarId, 1) == event.calendarId
                ) {
                    calendarDateList.add(myCalendarModel)
                }
            } else {
                calendarDateList.add(myCalendarModel)
            }
        }

        // Every task from the window is added, with no account filtering.
        for (tblTask in tblTasks) {
            val myCalendarModel = MyCalendarModel()
            myCalendarModel.tblTask = tblTask
            myCalendarModel.viewType = AppConfig.taskType
            calendarDateList.add(myCalendarModel)
        }

        // Events and tasks are merged into one list and then ordered by MyCalendarModel.sortByDate
        // before they reach the adapter.
        Collections.sort(calendarDateList, MyCalendarModel.sortByDate!!)

        // The adapter is created once, with this view as its listener, and later refreshes only
        // push new data into it, so the RecyclerView keeps the same adapter.
        if (adapter != null) {
            adapter!!.updateData(calendarDateList, calendarCells)
        } else {
            adapter = CalendarGridAdapter(
                calendarDateList, calendarCells, context,
                this@CustomCalenderView,
            )
            calendarRecycler!!.adapter = adapter
        }

        // The formatters use the attribute-driven month pattern and the fixed year pattern in the
        // default locale, and they read currentDate, not the grid start.
        val sdf = SimpleDateFormat(monthFormat)
        dateText!!.text = sdf.format(currentDate.time)

        val sdf2 = SimpleDateFormat(yearFormat)
        yearText!!.text = sdf2.format(currentDate.time)
    }

    /**
     * Moves currentDate to the present instant, syncs shownMonth and rebuilds the grid; unlike the
     * reset button, it does not notify the listener.
     */
    fun resetToToday() {
        currentDate.timeInMillis = System.currentTimeMillis()
        AppConfig.shownMonth = currentDate.get(Calendar.MONTH)
        refreshCalendar()
    }

    /**
     * Keeps a reference to the given Calendar rather than a copy, then syncs shownMonth and
     * rebuilds the grid.
     */
    fun setCurrentDate(calendar: Calendar) {
        currentDate = calendar
        AppConfig.shownMonth = currentDate.get(Calendar.MONTH)
        refreshCalendar()
    }

    override fun onNextMonthClicked(calendar: Calendar) {
        //Not Used
    }

    override fun onPrevMonthClicked(calendar: Calendar) {
        //Not Used
    }

    /**
     * Passes the adapter's date change on to the external listener; a listener must already be
     * set.
     */
    override fun onDateChanged(calendarDate: Long) {
        calendarClick!!.onDateChanged(calendarDate)
    }

    override fun onSyncAgendaClicked() {
        //Not Used
    }

    /**
     * call back
     */
    fun setCalendarClickListener(calendarClick: CalendarClickListener) {
        // Replaces any earlier listener; all button callbacks and onDateChanged go to this one.
        this.calendarClick = calendarClick
    }

    override fun onMonthClicked(textView: AppCompatTextView) {
        //Not Used
    }

    override fun onYearClicked(textView: AppCompatTextView) {
        //Not Used
    }

    override fun onMonthReset() {
        //Not Used
    }

    override fun onBackClicked() {
        //Not Used
    }
}
