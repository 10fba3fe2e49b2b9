/*
 * Shows a month grid together with a list of calendar events, holidays and tasks that fall in the
 * six-week window around the chosen month. Each load runs on an IO coroutine. It takes events from
 * CalendarRepository and tasks from the CalendarDatabase DAO, and wraps each item in a
 * MyCalendarModel typed as event, holiday or task. It filters them by month, by selected account
 * and by title, sorts them with MyCalendarModel.sortByDate, and hands the shared calendarModels
 * list to EventListAdapter on the main thread. The loads are started by startup, the update
 * broadcast, EventBus updates, account selection, month reset, the month and year popups, and grid
 * paging; loadLock makes them run one after another. At startup the calendar accounts are inserted
 * before the first load and before the selected-account flag is computed.
 */
package com.lorsaria.calenderplanner.activities

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.common.module.storage.AppPref
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.calendar.CalendarRepository
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase
import com.lorsaria.calenderplanner.datalayers.database.TblCalendarAccount
import com.lorsaria.calenderplanner.datalayers.database.TblTask
import com.lorsaria.calenderplanner.datalayers.model.CalendarEvent
import com.lorsaria.calenderplanner.datalayers.model.MyCalendarModel
import app.ads.AppConfig
import app.ads.ActivityUtils
import app.ads.AppUtils
import app.ads.DialogHelper
import app.ads.PermissionUtils
import app.calendar.adapter.CalendarNameAdapter
import app.calendar.adapter.EventListAdapter
import app.event.EventBus
import app.event.listener.CalendarItemListener
import app.event.listener.CompletionListener
import app.ui.binding.CalendarBinding
import app.calendar.adapter.CalendarGridAdapter
import java.util.ArrayList
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.MONTH
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Acts as its own listener for the grid, the list rows and the add-menu views, so every callback
 * below lands in this one instance.
 */
class CalendarActivity : BaseActivity(), CompletionListener, View.OnClickListener,
    CalendarGridAdapter.CalendarClickListener, CalendarItemListener {

    /**
     * Filled by showAccountSelector and written back row by row in onAccountSelected; it stays
     * null until the selector has been opened once.
     */
    private var accountList: ArrayList<TblCalendarAccount>? = null
    /**
     * True when any stored account has isSelectedAccount set; onClick uses it to choose between
     * opening the add-event screen and opening the account selector.
     */
    private var hasSelectedAccount: Boolean = false
    /**
     * Every reload path below sets this to false before it calls loadEventsForMonth, so those
     * loads start from today's month and year.
     */
    private var useTargetMonth = false
    lateinit var binding: CalendarBinding
    var database: CalendarDatabase? = null
    /**
     * Start and end of the current 42-day window in milliseconds; each load overwrites them before
     * it queries tasks, and loadLock keeps two loads from interleaving these writes.
     */
    var startMillis: Long = 0
    var endMillis: Long = 0
    var calendarAdapter: EventListAdapter? = null
    /**
     * First Julian day of the window computed by loadEventsForMonth; the repository query uses it
     * as its inclusive lower bound.
     */
    private var startJulianDay = 0
    private var endJulianDay = 0
    private var unusedCount = 0
    /**
     * One PopupWindow shared by the month and year dropdowns; each show call gives it a new
     * adapter and content view.
     */
    private var monthYearPopup: PopupWindow? = null
    private var popupListView: ListView? = null
    /**
     * The single row list that every load clears and rebuilds in place on the IO thread;
     * onDateChanged and containsEventTitle read it.
     */
    val calendarModels = java.util.ArrayList<MyCalendarModel>()

    /**
     * 0-based month and full year picked in the popups; updateCalendar and updateCalendarGrid
     * build their window from these two fields.
     */
    private var selectedMonth = 0
    private var selectedYear = 0
    /**
     * Row the list scrolls to when the adapter is first created in setAllTaskAndEventCurrentMonth.
     */
    private var scrollPosition = 0
    /**
     * False until the first list update; setAllTaskAndEventCurrentMonth uses it to pick
     * resetToToday over setCurrentDate.
     */
    private var hasLoadedOnce: Boolean = false

    // True when a listed holiday's title contains the given event's title
    fun containsEventTitle(calendarEvent: CalendarEvent): Boolean {
        // Runs against the rows the current load has added so far, so only the first matching
        // holiday gets in. For example, with "New Year's Day" already listed, a later holiday
        // titled "New Year" matches and is left out.
        return calendarModels.any {
            it.viewType == AppConfig.holidayType && it.calendarEvent.title.orEmpty().contains(
                calendarEvent.title.orEmpty(),
                ignoreCase = false
            )
        }
    }

    /**
     * All loads run their repository and DAO calls here and switch to Dispatchers.Main only for
     * view updates; onDestroy cancels the scope.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /** One load at a time: a load that starts while another runs waits for it. */
    private val loadLock = Mutex()

    /**
     * Both permissions are checked together in init, in the receiver and in onDestroy.
     */
    private val permissions = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    /**
     * Registered in init. On each broadcast it resets to today's month and reloads, or leaves the
     * screen when the permissions are no longer held.
     */
    private val calendarReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (PermissionUtils.hasPermissions(context, permissions)) {
                // AppConfig.targetMonth holds a 0-based month index, which the load filter compares
                // against. Here it is reset to the current month.
                AppConfig.targetMonth = Calendar.getInstance()[MONTH]
                useTargetMonth = false
                loadEventsForMonth()
            } else onBackPressed()
        }
    }
    private var years = ArrayList<String>()
    private var months = ArrayList<String>()

    /**
     * Inflates the binding and sets it as the content view here, returning null instead of a
     * layout id.
     */
    override fun inflateLayout(): Int? {
        binding = CalendarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return null
    }

    /**
     * Returns this activity; its onComplete does nothing.
     */
    override fun getCompletionListener(): CompletionListener {
        return this
    }

    /**
     * Routes all seven add-menu and close views to onClick, which tells them apart by view id.
     */
    private fun setClickListeners() {
        binding.apply {
            ivAdd.setOnClickListener(this@CalendarActivity)
            clAddView.setOnClickListener(this@CalendarActivity)
            ivAddTask.setOnClickListener(this@CalendarActivity)
            ivAddEvent.setOnClickListener(this@CalendarActivity)
            tvEvent.setOnClickListener(this@CalendarActivity)
            ivClose.setOnClickListener(this@CalendarActivity)
            tvTask.setOnClickListener(this@CalendarActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Order matters here: database must be assigned before any load runs, since the loads
     * dereference it with !!.
     */
    private fun init() {
        ActivityUtils.setupToolbar(this, binding.incAd.adLayout)
        ActivityUtils.setupStatusBar(this)
        database = CalendarDatabase.getInstance(this)

        if (PermissionUtils.hasPermissions(this, permissions)) {
            // The grid listener, click listeners and receiver are wired only when both permissions
            // are held; otherwise the screen closes.
            binding.ccvCalender.setCalendarClickListener(this)
            setClickListeners()
            registerReceiver(calendarReceiver, IntentFilter(" ACTION_UPDATE_EVENT_LIST"))
            // The load below tells own events from holidays by the stored accounts.
            // Accounts are inserted before the flag is refreshed, so newly inserted accounts,
            // which start selected, count toward hasSelectedAccount.
            insertCalendarAccounts()
            if (PermissionUtils.hasPermissions(this, permissions)) {
                loadEventsForMonth()
            } else {
                onBackPressed()
            }
            // Builds the popup lists here; the load above runs on its own coroutine and does not
            // read them.
            initYearsAndMonths()
            refreshSelectedAccountFlag()
        } else {
            onBackPressed()
        }
        // Same reset-and-reload as the broadcast receiver, driven by EventBus updates tied to this
        // activity.
        EventBus.observeUpdate(this) {
            AppConfig.targetMonth = Calendar.getInstance()[MONTH]
            useTargetMonth = false
            loadEventsForMonth()
        }
    }

    /**
     * Maps a month label back to its 0-based Calendar constant by comparing it with the same
     * string resources that fill months. A label that matches none of them becomes JANUARY.
     */
    private fun String.monthNameToIndex(): Int {
        return when (this) {
            (getString(R.string.jan)) -> Calendar.JANUARY
            (getString(R.string.feb)) -> Calendar.FEBRUARY
            (getString(R.string.mar)) -> Calendar.MARCH
            (getString(R.string.apr)) -> Calendar.APRIL
            (getString(R.string.may)) -> Calendar.MAY
            (getString(R.string.jun)) -> Calendar.JUNE
            (getString(R.string.jul)) -> Calendar.JULY
            (getString(R.string.aug)) -> Calendar.AUGUST
            (getString(R.string.sep)) -> Calendar.SEPTEMBER
            (getString(R.string.oct)) -> Calendar.OCTOBER
            (getString(R.string.nov)) -> Calendar.NOVEMBER
            (getString(R.string.dec)) -> Calendar.DECEMBER
            else -> Calendar.JANUARY
        }
    }

    /**
     * Editing reuses AddTaskActivity: selectedTaskData true marks edit mode and taskDetailData
     * carries the task, while openAddTask passes false.
     */
    override fun onTaskEdit(tblTask: TblTask) {
        val intent = Intent(this, AddTaskActivity::class.java)
        intent.putExtra("selectedTaskData", true)
        intent.putExtra("taskDetailData", tblTask)
        launchActivity(intent)
    }

    override fun onTaskOpen(tblTask: TblTask) {
        val intent = Intent(this, TaskDetailActivity::class.java)
        intent.putExtra("taskDetailData", tblTask)
        launchActivity(intent)
    }

    /**
     * Passes the row's view type under the key holidays, next to the event itself.
     */
    override fun onEventOpen(myCalendarModel: MyCalendarModel) {
        val intent = Intent(this, EventDetailActivity::class.java)
        intent.putExtra("holidays", myCalendarModel.viewType)
        intent.putExtra("taskDetailData", myCalendarModel.calendarEvent)
        launchActivity(intent)
    }

    /**
     * Clears the list and adapter on the main thread while holding loadLock, then calls
     * LoadNextMonthEvents with the grid's date inside the same lock.
     */
    override fun onNextMonthClicked(date: Calendar) {
        coroutineScope.launch {
            loadLock.withLock {
                withContext(Dispatchers.Main) { clearCalendarModels() }
                LoadNextMonthEvents(date, this@CalendarActivity)
            }
        }
    }

    /**
     * Same locking as the next-month handler; clickOnPrevMonth rebuilds the rows for the shown
     * month while the lock is held.
     */
    override fun onPrevMonthClicked(date: Calendar) {
        coroutineScope.launch {
            loadLock.withLock {
                withContext(Dispatchers.Main) { clearCalendarModels() }
                clickOnPrevMonth(date)
            }
        }
    }

    override fun onSyncAgendaClicked() {
        showAccountSelector()
    }

    /**
     * With no stored accounts, any() gives false, so the add-event action opens the account
     * selector instead.
     */
    private fun refreshSelectedAccountFlag() {
        hasSelectedAccount = false
        val list = database!!.calendarAppDao().getAllCalendarAccount()
        hasSelectedAccount = list.any { it.isSelectedAccount }
    }

    private fun openAddEvent() {
        val intent = Intent(this, AddEventActivity::class.java)
        intent.putExtra("selectedTaskData", false)
        launchActivity(intent)
    }

    private fun openAddTask() {
        val intent = Intent(this, AddTaskActivity::class.java)
        intent.putExtra("selectedTaskData", false)
        launchActivity(intent)
    }

    /**
     * The dialog receives the same accountList instance that onAccountSelected later writes back
     * to the DAO one row at a time. The second lambda is the one that triggers that write-back.
     */
    private fun showAccountSelector() {
        accountList = database!!.calendarAppDao().getAllCalendarAccount() as ArrayList<TblCalendarAccount>
        DialogHelper.showSyncAgendaDialog(this, accountList!!, { }) {
            onAccountSelected(it)
        }
    }

    override fun onMonthClicked(textView: AppCompatTextView) {
        // Builds the month list popup and anchors it under the tapped label with no offset.
        showMonthPopup(textView).showAsDropDown(textView, 0, 0)// Show dropdown relative to the tv
    }

    override fun onYearClicked(textView: AppCompatTextView) {
        showYearPopup().showAsDropDown(textView, 0, 0)
    }

    /**
     * Returns the list to today's month through a full reload.
     */
    override fun onMonthReset() {
        AppConfig.targetMonth = Calendar.getInstance()[MONTH]
        useTargetMonth = false
        loadEventsForMonth()
    }

    /**
     * Scans every row and keeps the index of the last one on the chosen day. It compares formatted
     * date strings: events and holidays use julianStartDay converted to millis, tasks use
     * taskDate, and any other view type never matches.
     */
    override fun onDateChanged(toDate: Long) {
        val date = AppUtils.formatDate(toDate)
        var isFoundMatchingDate = false
        var position = 0

        for (i in 0 until calendarModels.size) {
            val eventModel = calendarModels[i]
            val matches = when (eventModel.viewType) {
                AppConfig.eventType, AppConfig.holidayType -> date == AppUtils.formatDate(
                    AppUtils.julianDayToMillis(
                        eventModel.calendarEvent.julianStartDay
                    )
                )

                AppConfig.taskType -> date == AppUtils.formatDate(eventModel.tblTask.taskDate)
                else -> false
            }

            if (matches) {
                position = i
                isFoundMatchingDate = true
            }
        }

        val layoutManager = binding.rvEvent.layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible: Int = layoutManager.findLastVisibleItemPosition()
        // Number of rows on screen minus one; for example, first visible 2 and last visible 7 give
        // 5.
        val countVisible = lastVisible - firstVisible

        // Shift by the visible item count when the match lies past the first visible item,
        // stopping at the last row, since a position past it is ignored.
        val scrollPosition = if (firstVisible < position) minOf(position + countVisible, calendarModels.size - 1) else position

        // Example: a match at 10 with 2 to 7 visible scrolls to min(15, size - 1), which is 11 for
        // a 12-row list. An empty list yields -1, and so does a list with no match, so nothing
        // scrolls.
        if (scrollPosition != -1 && isFoundMatchingDate) {
            binding.rvEvent.scrollToPosition(scrollPosition)
        }
    }

    override fun onBackClicked() {
        onBackPressed()
    }

    override fun onEventEdit(myCalendarModel: MyCalendarModel) {
        val intent = Intent(this, AddEventActivity::class.java)
        intent.putExtra("taskDetailData", myCalendarModel.calendarEvent)
        intent.putExtra("selectedTaskData", true)
        intent.putExtra("holidays", myCalendarModel.viewType)
        launchActivity(intent)
    }

    override fun onComplete() {}

    /**
     * Back first closes the open add menu. Otherwise it hides the keyboard and lets the default
     * handling finish the activity.
     */
    override fun onBackPressed() {
        if (binding.clAddView.visibility == View.VISIBLE) {
            binding.clAddView.visibility = View.GONE
        } else {
            AppUtils.hideKeyboard(this)
            super.onBackPressed()
        }
    }

    /**
     * Tapping ivAdd refreshes hasSelectedAccount, so the add-event branch sees account changes
     * made since the last check.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivAdd -> {
                binding.clAddView.visibility = View.VISIBLE
                binding.ivAdd.visibility = View.GONE
                refreshSelectedAccountFlag()
            }

            R.id.clAddView, R.id.ivClose -> {
                binding.clAddView.visibility = View.GONE
                binding.ivAdd.visibility = View.VISIBLE
            }

            R.id.ivAddTask, R.id.tvTask -> {
                binding.clAddView.visibility = View.GONE
                binding.ivAdd.visibility = View.VISIBLE
                openAddTask()
            }

            R.id.ivAddEvent, R.id.tvEvent -> {
                // Without a selected account the menu stays open and the account selector appears
                // in place of the add-event screen.
                if (hasSelectedAccount) {
                    binding.clAddView.visibility = View.GONE
                    binding.ivAdd.visibility = View.VISIBLE
                    openAddEvent()
                } else showAccountSelector()
            }
        }
    }

    /**
     * Writes every account in accountList back through the DAO and then reloads, because the load
     * decides which events to show from the stored selection via checkCalendarAccountSelected.
     */
    private fun onAccountSelected(view: View) {
        AppConfig.targetMonth = Calendar.getInstance()[MONTH]
        useTargetMonth = false

        for (account in accountList!!) {
            database!!.calendarAppDao().updateCalendarAccount(account)
        }
        loadEventsForMonth()
        refreshSelectedAccountFlag()
    }

    /**
     * Rebuilds the rows for the month containing the 1st chosen below, over the six-week grid
     * window that starts on the Sunday on or before that 1st.
     */
    private fun loadEventsForMonth() {
        coroutineScope.launch {
            // Locked explicitly and unlocked only after the main-thread update, so a second load
            // waits until this one's rows are on screen.
            loadLock.lock()
            calendarModels.clear()
            val calendarInstance = Calendar.getInstance()
            calendarInstance[DAY_OF_MONTH] = 1
            // With useTargetMonth off the grid uses today's month and year. With it on,
            // AppConfig.targetMonth supplies the month and AppConfig.targetYear the year.
            if (useTargetMonth) {
                calendarInstance[MONTH] = AppConfig.targetMonth
                calendarInstance[Calendar.YEAR] = AppConfig.targetYear
            }
            // The grid is handed this month's 1st, since the grid's first day may lie in the
            // previous month or year.
            val monthStart = calendarInstance.clone() as Calendar
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. A 1st that falls on Wednesday (4)
            // steps back 3 days to the preceding Sunday, and a Sunday 1st stays put.
            calendarInstance.add(DAY_OF_MONTH, -(calendarInstance[Calendar.DAY_OF_WEEK] - 1))
            startJulianDay = AppUtils.toJulianDay(calendarInstance)
            startMillis = calendarInstance.timeInMillis
            // Six weeks of seven days: the inclusive end day is start + 41, and endMillis is start
            // + 3,628,800,000 ms, one day past that end.
            endJulianDay = startJulianDay + 42 - 1
            endMillis = calendarInstance.timeInMillis + (42L * 24 * 60 * 60 * 1000)
            val events = CalendarRepository().getEvents(this@CalendarActivity, startJulianDay, endJulianDay)
            database!!.let {
                val tasks = it.calendarAppDao().findTaskBetweenDates(startMillis, endMillis)
                for (calendarEvent in events) {
                    val cal = Calendar.getInstance()
                    cal.timeInMillis = AppUtils.julianDayToMillis(calendarEvent.julianStartDay)
                    val sharedPreferences = AppPref.getInstance().sharedPreferences
                    val fullMonth = sharedPreferences.getBoolean("FULL_MONTH", false)
                    // Keeps an item only when its start month index equals AppConfig.targetMonth.
                    // When the FULL_MONTH preference is set, every item in the 42-day window is
                    // kept.
                    val check = cal[MONTH] == AppConfig.targetMonth || fullMonth

                    if (check) {
                        val myCalendarModel = MyCalendarModel()
                        myCalendarModel.calendarEvent = calendarEvent

                        // A row counts as the user's own event when the DAO's result for its
                        // calendarDisplayName equals its calendarId. Any other result, including
                        // null from a null database, makes it a holiday.
                        val isDisplayNameExist =
                            database?.calendarAppDao()?.isCalendarDisplayNameExist(calendarEvent.calendarDisplayName)
                        val isEventExist = calendarEvent.calendarId == isDisplayNameExist
                        var isTitleListed = false

                        val viewType = if (isEventExist) {
                            myCalendarModel.viewType = AppConfig.eventType
                            myCalendarModel.viewType
                        } else {
                            // Checked before this holiday is added, so it is compared only with
                            // earlier rows of this load.
                            isTitleListed = containsEventTitle(calendarEvent)
                            val isHolidayExist =
                                database?.calendarAppDao()?.isHolidayExist(calendarEvent.calendarEventId)

                            // A holiday with a stored holiday record takes its startDate from that
                            // record; any other holiday has startDate set to 0. This changes the
                            // CalendarEvent object itself.
                            if (isHolidayExist!!.isNotEmpty()) {
                                val holidayDate =
                                    database?.calendarAppDao()
                                        ?.getHolidayDate(calendarEvent.calendarEventId)
                                myCalendarModel.calendarEvent.startDate = holidayDate!!.holidayDate
                            } else {
                                myCalendarModel.calendarEvent.startDate = 0
                            }
                            myCalendarModel.viewType = AppConfig.holidayType
                            myCalendarModel.viewType
                        }

                        var isExist = 1
                        // Own events are kept only when checkCalendarAccountSelected with flag 1
                        // returns the same calendarId, so events from deselected accounts drop
                        // out.
                        if (viewType == AppConfig.eventType) {
                            isExist = if (database?.calendarAppDao()
                                    ?.checkCalendarAccountSelected(
                                        calendarEvent.calendarId, 1
                                    ) == calendarEvent.calendarId
                            ) (1) else (0)

                            if (isExist == 1) calendarModels.add(myCalendarModel)
                        } else {
                            if (!isTitleListed) {
                                calendarModels.add(myCalendarModel)
                            }
                        }
                    }
                }
                // Every task is typed taskType and uses the same month-or-FULL_MONTH test as
                // events, measured from taskDate.
                tasks.forEach { tblTask ->
                    val cal = Calendar.getInstance()
                    cal.timeInMillis = tblTask.taskDate
                    val sharedPreferences = AppPref.getInstance().sharedPreferences
                    val fullMonth = sharedPreferences.getBoolean("FULL_MONTH", false)
                    val check = cal[MONTH] == AppConfig.targetMonth || fullMonth

                    if (check) {
                        val myCalendarModel = MyCalendarModel()
                        myCalendarModel.tblTask = tblTask
                        myCalendarModel.viewType = AppConfig.taskType
                        calendarModels.add(myCalendarModel)
                    }
                }

                // Events, holidays and tasks are merged into one order only here, after all three
                // are in the list.
                Collections.sort(calendarModels, MyCalendarModel.sortByDate)

                // withContext suspends while still holding loadLock, so the grid and adapter
                // update finishes before the lock is released.
                withContext(Dispatchers.Main) {
                    setAllTaskAndEventCurrentMonth(monthStart)
                }
            }
            loadLock.unlock()
        }
    }

    /**
     * Called on the main thread from the paging handlers before their rebuild starts.
     */
    private fun clearCalendarModels() {
        // The adapter is handed the now empty list and keeps its own copy of it.
        if (calendarModels.isNotEmpty()) calendarModels.clear()
        calendarAdapter?.setEvents(calendarModels)
    }

    /**
     * Every account from the repository is marked selected before insertion. Only accounts whose
     * accountName lookup returns 0 are inserted, so stored accounts keep their saved selection.
     */
    private fun insertCalendarAccounts() {
        val calendarAccounts = CalendarRepository().getCalendarAccounts(this)
        for (account in calendarAccounts) {
            account.isSelectedAccount = true
            val isExists = database?.calendarAppDao()
                ?.isCalendarDisplayNameExist(account.accountName)

            if (isExists == 0) {
                database?.calendarAppDao()?.insertCalendarAccount(account)
            }
        }
    }

    /**
     * Steps back one year and then lists the next 30 years. If the current year is Y, the list
     * runs from Y to Y + 29, and selectedYear becomes Y.
     */
    private fun initYearsAndMonths() {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -1)
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH)
        selectedMonth = currentMonth
        selectedYear = currentYear + 1
        for (i in 1 until 31) {
            years.add((currentYear + i).toString())
        }

        // The order must follow Calendar's 0-to-11 month indices, since popup positions and
        // monthNameToIndex are read against this list.
        months.add(getString(R.string.jan))
        months.add(getString(R.string.feb))
        months.add(getString(R.string.mar))
        months.add(getString(R.string.apr))
        months.add(getString(R.string.may))
        months.add(getString(R.string.jun))
        months.add(getString(R.string.jul))
        months.add(getString(R.string.aug))
        months.add(getString(R.string.sep))
        months.add(getString(R.string.oct))
        months.add(getString(R.string.nov))
        months.add(getString(R.string.dec))
    }

    /**
     * Reuses the shared PopupWindow but builds a new ListView and adapter on each call. Being
     * focusable with a background lets an outside touch dismiss it.
     */
    private fun showMonthPopup(textView: AppCompatTextView): PopupWindow {
        if (monthYearPopup == null) {
            monthYearPopup = PopupWindow(this)
        }
        val popupAdapter = CalendarNameAdapter(this, months)
        monthYearPopup!!.setBackgroundDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.drawable_calendar_year_background
            )
        )

        popupListView = ListView(this)
        popupListView!!.dividerHeight = 0
        popupListView!!.adapter = popupAdapter

        popupListView!!.onItemClickListener =
            AdapterView.OnItemClickListener { adapterView: AdapterView<*>?, view1: View?, i: Int, l: Long ->
                onMonthSelected(
                    textView,
                    i
                )
            }
        monthYearPopup!!.isFocusable = true

        monthYearPopup?.setOnDismissListener {
        }
        // PopupWindow width and height are in raw pixels, so the popup size does not scale with
        // screen density.
        monthYearPopup!!.width = 200
        monthYearPopup!!.height = 500
        monthYearPopup?.contentView =
            popupListView // Set the list as the popup's content view
        return monthYearPopup!!
    }

    /**
     * Only selectedMonth changes; selectedYear keeps its previous pick before updateCalendar
     * rebuilds the window.
     */
    private fun onMonthSelected(textView: AppCompatTextView, i: Int) {
            textView.text = months[i] // Set selected month in TextView
            val selectedCalendar = Calendar.getInstance()
            selectedCalendar.set(Calendar.DAY_OF_MONTH, 1) // so a shorter month does not roll over
            selectedCalendar.set(Calendar.MONTH, months[i].monthNameToIndex())
            selectedMonth = selectedCalendar.get(Calendar.MONTH)

        updateCalendar()
        monthYearPopup?.dismiss() // Dismiss the month dropdown
    }

    /**
     * Same setup as the month popup, filled from years, and selecting an item calls
     * onYearSelected.
     */
    private fun showYearPopup(): PopupWindow {
        if (monthYearPopup == null) {
            monthYearPopup = PopupWindow(this)
        }
        val popupAdapter1 = CalendarNameAdapter(this, years)

        monthYearPopup!!.setBackgroundDrawable(
            ContextCompat.getDrawable(this, R.drawable.drawable_calendar_year_background)
        )

        popupListView = ListView(this)
        popupListView!!.dividerHeight = 0
        popupListView!!.adapter = popupAdapter1
        popupListView!!.onItemClickListener =
            AdapterView.OnItemClickListener { adapterView: AdapterView<*>?, view1: View?, i: Int, l: Long ->
                onYearSelected(
                    i
                )
            }

        monthYearPopup!!.isFocusable = true

        monthYearPopup?.setOnDismissListener {
        }
        monthYearPopup!!.width = 200
        monthYearPopup!!.height = 500
        monthYearPopup?.contentView =
            popupListView // Set the list as the popup's content view
        return monthYearPopup!!
    }

    /**
     * Parses the chosen label back to an int year; the month stays as previously picked.
     */
    private fun onYearSelected(i: Int) {
        val selectedCalendar1 = Calendar.getInstance()
        selectedCalendar1.set(Calendar.YEAR, years[i].toInt())
        selectedYear = selectedCalendar1.get(Calendar.YEAR)
        updateCalendar()
        monthYearPopup?.dismiss() // Dismiss the year dropdown
    }

    /**
     * Loads the window for selectedYear and selectedMonth. This path keeps every event and task in
     * the 42 days, with no month, FULL_MONTH, title or holiday-date checks.
     */
    private fun updateCalendar() {
        coroutineScope.launch {
            loadLock.lock()
            val calendarInstance = Calendar.getInstance()
            calendarInstance[Calendar.YEAR] = selectedYear
            calendarInstance[Calendar.MONTH] = selectedMonth
            calendarInstance[DAY_OF_MONTH] = 1
            calendarInstance.add(DAY_OF_MONTH, -(calendarInstance[Calendar.DAY_OF_WEEK] - 1))
            // Kept in locals, so the startJulianDay field still holds the window of the last
            // loadEventsForMonth call.
            val startJulianDay1 = AppUtils.toJulianDay(calendarInstance)
            startMillis = calendarInstance.timeInMillis
            endMillis = calendarInstance.timeInMillis + (42L * 24 * 60 * 60 * 1000)
            val endJulianDay1 = startJulianDay1 + 42 - 1

            val events = CalendarRepository().getEvents(this@CalendarActivity, startJulianDay1, endJulianDay1)
            database!!.let {
                val tasks = it.calendarAppDao().findTaskBetweenDates(startMillis, endMillis)
                // The list is cleared only after both queries return, just before the rows are
                // rebuilt.
                if (calendarModels.isNotEmpty()) {
                    calendarModels.clear()
                }
                for (calendarEvent in events) {
                    // Process each calendarEvent
                    val myCalendarModel = MyCalendarModel()
                    myCalendarModel.calendarEvent = calendarEvent
                    val isDisplayNameExist =
                        database?.calendarAppDao()?.isCalendarDisplayNameExist(calendarEvent.calendarDisplayName)
                    val isEventExist = calendarEvent.calendarId == isDisplayNameExist

                    val viewType = if (isEventExist) {
                        myCalendarModel.viewType = AppConfig.eventType
                        myCalendarModel.viewType
                    } else {
                        myCalendarModel.viewType = AppConfig.holidayType
                        myCalendarModel.viewType
                    }

                    if (viewType == AppConfig.eventType) {
                        val isExist =
                            if (database?.calendarAppDao()
                                    ?.checkCalendarAccountSelected(
                                        calendarEvent.calendarId, 1
                                    ) == calendarEvent.calendarId
                            ) 1 else 0

                        if (isExist == 1) {
                            calendarModels.add(myCalendarModel)
                        }
                    } else {
                        calendarModels.add(myCalendarModel)
                    }
                }

                tasks.forEach { tblTask ->
                    // Process each tblTask
                    val myCalendarModel = MyCalendarModel()
                    myCalendarModel.tblTask = tblTask
                    myCalendarModel.viewType = AppConfig.taskType
                    calendarModels.add(myCalendarModel)
                }

                Collections.sort(calendarModels, MyCalendarModel.sortByDate)

                withContext(Dispatchers.Main) {
                    updateCalendarGrid()
                }
            }
            loadLock.unlock()
        }
    }

    /**
     * Runs inside loadLock from onPrevMonthClicked. Unlike loadEventsForMonth, it filters by
     * AppConfig.shownMonth instead of targetMonth.
     */
    private suspend fun clickOnPrevMonth(monthDate: Calendar) {
        val cal = monthDate.clone() as Calendar
        cal[Calendar.DAY_OF_MONTH] = 1
        // Step back to the Sunday that opens the first week of the month grid
        cal.add(
            Calendar.DAY_OF_MONTH,
            -(cal[Calendar.DAY_OF_WEEK] - 1)
        )
        val startDay = AppUtils.toJulianDay(cal)
        startMillis = cal.timeInMillis
        // The grid spans six weeks
        endMillis =
            cal.timeInMillis + 3628800000L
        // Inclusive end of the six-week window: 42 days numbered start through start + 41.
        val endDay = startDay + 41
        val events = CalendarRepository().getEvents(this@CalendarActivity, startDay, endDay)
        val tblTasks = database!!.calendarAppDao()
            .findTaskBetweenDates(startMillis, endMillis)

        // The list is rebuilt in place; the adapter is handed a copy of it on the main thread.
        if (calendarModels.isNotEmpty()) calendarModels.clear()
        for (calendarEvent: CalendarEvent in events) {
            var showFullMonthEvents: Boolean
            val calendar = Calendar.getInstance()
            calendar.timeInMillis =
                AppUtils.julianDayToMillis(calendarEvent.julianStartDay)
            // Events in month AppConfig.shownMonth are always kept; events in other months are kept
            // only when the FULL_MONTH preference is true.
            showFullMonthEvents = if (calendar[Calendar.MONTH] != AppConfig.shownMonth) {
                AppPref.getInstance().sharedPreferences
                    .getBoolean("FULL_MONTH", false)
            } else {
                true
            }
            if (showFullMonthEvents) {
                val model = MyCalendarModel()
                model.calendarEvent = calendarEvent
                if ((database != null && database!!.calendarAppDao() != null && calendarEvent.calendarId == database!!.calendarAppDao()
                        .isCalendarDisplayNameExist(calendarEvent.calendarDisplayName))
                ) {
                    model.viewType = AppConfig.eventType
                    // From here the flag is reused. For own events it is set to false but not read
                    // again. For holidays it holds the containsEventTitle result, so a holiday is
                    // added only when no earlier holiday title contains it.
                    showFullMonthEvents = false
                } else {
                    showFullMonthEvents = containsEventTitle(calendarEvent)
                    if (!database!!.calendarAppDao().isHolidayExist(calendarEvent.calendarEventId)
                            .isEmpty()
                    ) {
                        val holiday = database!!.calendarAppDao()
                            .getHolidayDate(calendarEvent.calendarEventId)
                        model.calendarEvent.startDate = holiday.holidayDate
                    } else {
                        model.calendarEvent.startDate = 0
                    }
                    model.viewType = AppConfig.holidayType
                }


                // eventType rows are added only when their calendar account is selected (flag 1).
                // Holiday rows are added only when containsEventTitle returned false.
                if (model.viewType == AppConfig.eventType) {
                    var isAccountSelected: Boolean
                    if (database != null && database!!.calendarAppDao() != null && database!!.calendarAppDao()
                            .checkCalendarAccountSelected(calendarEvent.calendarId, 1) == calendarEvent.calendarId
                    ) {
                        isAccountSelected = true
                    }
                    else{
                        isAccountSelected = false
                    }
                    if (isAccountSelected) {
                        calendarModels.add(model)
                    }
                } else {
                    if (!showFullMonthEvents) {
                        calendarModels.add(model)
                    }
                }

            }
        }

        // Tasks use the same shownMonth and FULL_MONTH rule as events, measured from taskDate.
        for (tblTask in tblTasks) {
            var showFullMonthEvents: Boolean
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = tblTask.taskDate
            showFullMonthEvents = if (calendar[Calendar.MONTH] != AppConfig.shownMonth) {
                AppPref.getInstance().sharedPreferences
                    .getBoolean("FULL_MONTH", false)
            } else {
                true
            }
            if (showFullMonthEvents) {
                val model = MyCalendarModel()
                model.tblTask = tblTask
                model.viewType = AppConfig.taskType
                calendarModels.add(model)
            }
        }

        Collections.sort(calendarModels, MyCalendarModel.sortByDate)
        // RedrawPrevMonth is called on the main thread with this activity while loadLock is still
        // held.
        withContext(Dispatchers.Main) {
            RedrawPrevMonth(this@CalendarActivity)
        }
    }

    /**
     * Receives a copy of the loaded month's 1st. After the first call it switches the grid to
     * AppConfig.targetMonth on that copy.
     */
    private fun setAllTaskAndEventCurrentMonth(calendar: Calendar) {
        // The first call resets to today. Later calls jump to month AppConfig.targetMonth.
        if (hasLoadedOnce) {
            calendar[Calendar.MONTH] = AppConfig.targetMonth
            binding.ccvCalender.setCurrentDate(calendar)
        } else {
            binding.ccvCalender.resetToToday()
        }
        hasLoadedOnce = true
        // When no TIME_FORMAT is stored, the default is the 12-hour label, so the AM/PM format is
        // chosen. Any other stored value gives the 24-hour format.
        val timeFormat = AppPref.getInstance().sharedPreferences
            .getString("TIME_FORMAT", getString(R.string._12_hour)) as String
        var timeFormat1: String =
            AppConfig.time24Format
        if (timeFormat == getString(R.string._12_hour)) {
            timeFormat1 = AppConfig.timeFormatWithAmPm
        }
        // The time format reaches the adapter only when the adapter is created; later calls just
        // clear cached row views and replace the rows.
        if (calendarAdapter != null) {
            binding. rvEvent.recycledViewPool.clear()
            calendarAdapter?.setEvents(calendarModels)
        } else {
            calendarAdapter = EventListAdapter(
                calendarModels, this@CalendarActivity, this@CalendarActivity,
                timeFormat1
            )
            binding. rvEvent.adapter = calendarAdapter
            // The no-data view and text are set once, together with the adapter.
            binding. rvEvent.setEmptyView(binding. llEmptyView)
            binding.  rvEvent.setEmptyData(
                getString(R.string.no_data_found),
                R.drawable.ic_no_data_found, false
            )
            binding. rvEvent.setEmptyViewTextColor(R.color.home_text_background_color)
            val mLayoutManager = binding. rvEvent.layoutManager
            mLayoutManager!!.scrollToPosition(scrollPosition)
        }
    }

    /**
     * Moves the grid to the popup-selected month and year on the main thread and replaces the list
     * rows.
     */
    private fun updateCalendarGrid() {
        val cal = Calendar.getInstance()
        // Day 1 first, so that on the 29th to 31st a shorter month does not roll over.
        cal[Calendar.DAY_OF_MONTH] = 1
        cal[Calendar.YEAR] = selectedYear
        cal[Calendar.MONTH] = selectedMonth
        binding. ccvCalender.setCurrentDate(cal)
        binding. rvEvent.recycledViewPool.clear()
        calendarAdapter?.setEvents(calendarModels)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is registered only when the permissions are held.
        if (PermissionUtils.hasPermissions(this, permissions)) unregisterReceiver(calendarReceiver)
        coroutineScope.cancel()
    }
}
