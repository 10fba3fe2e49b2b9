/*
 * Shows the device calendar's events from about two years before today to two years after, grouped
 * under date header rows, and lets the user select and cancel them. On create, init checks
 * calendar permissions, builds the adapter, copies calendar accounts into the local database,
 * registers a change receiver and starts a load. loadAllCalendarEvents builds fresh lists on a
 * background dispatcher under a mutex, then swaps them in on the main thread. Adapter callbacks,
 * the select-all toggle and back presses share the selection state: selectionMode, selectedCount
 * and each row's isSelected. Deleting writes a cancelled status through the content resolver and
 * then reloads.
 */
package com.lorsaria.calenderplanner.activities

import android.Manifest
import android.content.BroadcastReceiver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract.Events
import android.view.View

import app.ads.ActivityUtils
import app.ads.AppUtils
import app.ads.DialogHelper
import app.ads.PermissionUtils
import app.calendar.adapter.CalendarEventAdapter
import app.event.listener.CalendarEventListener
import app.event.listener.CompletionListener
import app.ui.binding.AllEventBinding

import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.calendar.CalendarRepository
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase
import com.lorsaria.calenderplanner.datalayers.model.CalendarEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

import java.util.Calendar

class AllEventActivity : BaseActivity(), CompletionListener, View.OnClickListener,
    CalendarEventListener {

    private lateinit var binding: AllEventBinding
    /**
     * Rows shown by the adapter: header rows have viewType 0, and real events have viewType 1 and
     * follow their day's header.
     */
    private var displayedEvents: ArrayList<CalendarEvent> = arrayListOf()
    /**
     * Every event from the latest load before the header rows are inserted; it is cleared before
     * each reload.
     */
    private var allEvents: ArrayList<CalendarEvent> = arrayListOf()
    private var database: CalendarDatabase? = null

    private var selectionMode = false
    /**
     * Counts selected event rows only, never headers; onEventChanged compares it with
     * totalSelectableCount to detect a full selection.
     */
    private var selectedCount = 0
    /**
     * Number of viewType 1 rows in the last built list, so selectAll can set selectedCount without
     * counting headers.
     */
    private var totalSelectableCount = 0
    /**
     * Adapter position of the header for the first current event, used to scroll there after a
     * load.
     */
    private var todayPosition = 0

    private var adapter: CalendarEventAdapter? = null
    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    private val permissions = arrayOf(
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR
    )

    /**
     * The activity is its own completion listener, so onComplete below receives the callback.
     */
    override fun getCompletionListener(): CompletionListener {
        return this
    }


    override fun inflateLayout(): Int? {
        // The binding is created here, so every binding access in init and later depends on this
        // running first.
        binding = AllEventBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        bindClickListeners()
        ActivityUtils.loadBannerAd(this, binding.adBinding.adContainer)
        ActivityUtils.setupStatusBar(this)
        setupToolbar()

        // Without both read and write calendar permission the screen leaves at once through
        // onBackPressed and never loads.
        if (PermissionUtils.hasPermissions(this, permissions)) {
            setupRecyclerView()
            loadCalendarAccounts()
            // The receiver is registered only in this branch, which is why onDestroy checks the
            // permissions again before unregistering.
            registerReceiver(calendarChangeReceiver, IntentFilter(" ACTION_UPDATE_EVENT_LIST"))
            refreshEvents()
        } else {
            onBackPressed()
        }
    }

    private fun bindClickListeners() {
        binding.toolbarBinding.backIcon.setOnClickListener(this)
        binding.addEventIcon.setOnClickListener(this)
        binding.toolbarBinding.selectIcon.setOnClickListener(this)
        binding.deleteIcon.setOnClickListener(this)
        binding.deleteLayout.setOnClickListener(this)
        binding.syncAgendaIcon.setOnClickListener(this)
    }

    private fun setupToolbar() {
        binding.toolbarBinding.backIcon.visibility = View.VISIBLE
        binding.toolbarBinding.titleText.text = getString(R.string.event)
        binding.toolbarBinding.backIcon.setImageResource(R.drawable.ic_back)
    }

    private fun setupRecyclerView() {
        // The adapter starts with the still-empty list and position 0; loads later hand it new
        // lists through updateEvents.
        adapter = CalendarEventAdapter(displayedEvents, todayPosition, this)
        binding.eventList.setEmptyView(binding.emptyView)
        binding.eventList.setEmptyData(getString(R.string.please_wait_msg), true)
        binding.eventList.setEmptyViewTextColor(R.color.home_text_background_color)
        binding.eventList.adapter = adapter
    }

    /**
     * Adds to the database each account from the repository whose name is not stored yet, marking
     * it selected first, so new accounts are shown by default.
     */
    private fun loadCalendarAccounts() {
        database = CalendarDatabase.getInstance(this)
        val calendarAccounts = CalendarRepository().getCalendarAccounts(this)

        for (item in calendarAccounts) {
            item.isSelectedAccount = true
            val calendarAppDao = database?.calendarAppDao()
            // True only when the database and DAO exist and the name lookup returns 0; a nonzero
            // result means the account is already stored and is left alone.
            val newRecordExist =
                !(database == null || calendarAppDao == null || calendarAppDao.isCalendarDisplayNameExist(
                    item.accountName
                ) != 0)

            if (newRecordExist) {
                database!!.calendarAppDao().insertCalendarAccount(item)
            }
        }
    }

    /**
     * Re-checks permissions because it also runs from the broadcast receiver, and permissions may
     * be revoked while the screen is open.
     */
    private fun refreshEvents() {
        if (PermissionUtils.hasPermissions(this, permissions)) {
            displayedEvents.clear()
            allEvents.clear()
            // Clears what is on screen right away and shows the wait message until the background
            // load finishes.
            adapter!!.updateEvents(displayedEvents, 0)
            binding.eventList.setEmptyData(getString(R.string.please_wait_msg), true)
            loadAllCalendarEvents()
        } else {
            onBackPressed()
        }
    }

    /**
     * Any broadcast matching the filter registered in init triggers a full reload.
     */
    private var calendarChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshEvents()
        }
    }

    /** One load at a time: a load that starts while another runs waits for it. */
    private val loadLock = Mutex()

    /**
     * The add button stays hidden while loading; only the visibility branches in the Main block
     * can show it again.
     */
    private fun loadAllCalendarEvents() {
        binding.addEventIcon.visibility = View.GONE
        coroutineScope.launch {
            // This is released only after the Main block finishes, so two loads never overlap and
            // never swap lists out of order.
            loadLock.lock()
            // Each load fills its own lists; the Main block hands them to the screen.
            val allEvents = ArrayList<CalendarEvent>()
            val displayedEvents = ArrayList<CalendarEvent>()
            // This field is reset and counted on the background thread, while selection handlers
            // read it on the main thread.
            totalSelectableCount = 0
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = calendar.timeInMillis
            var isAnyAccountExist = false
            var isAnyAccountSelected = false
            // The two windows join at today minus 2 and today minus 1. For example, with today at
            // day 2460000 the past window ends at 2459998 and the current one starts at 2459999.
            val todayJulianDay: Int = AppUtils.toJulianDay(calendar)
            val calendarRepository = CalendarRepository()

            val previousYearEvents = calendarRepository.getEvents(
                this@AllEventActivity,
                todayJulianDay - (365 * 2),
                todayJulianDay - 2
            )
            // A past event is kept only when checkCalendarAccountSelected, called with flag 1,
            // returns that event's own calendarId.
            for (event in previousYearEvents) {
                val dao = database?.calendarAppDao()
                val isAccountSelected = !(database == null || dao == null
                        || dao.checkCalendarAccountSelected(
                    event.calendarId,
                    1
                ) != event.calendarId)
                if (isAccountSelected) {
                    allEvents.add(event)
                }
            }
            // The number of kept past events, and so the index in selectedEvents of the first
            // current event; it is turned into an adapter position below.
            todayPosition = allEvents.size
            val currentYearEvents = calendarRepository.getEvents(
                this@AllEventActivity,
                todayJulianDay - 1,
                todayJulianDay + (365 * 2)
            )
            // Current events are added unfiltered here; the next loop applies the same account
            // filter to both windows.
            allEvents.addAll(currentYearEvents)

            val selectedEvents: ArrayList<CalendarEvent> = arrayListOf()
            for (event in allEvents) {
                val dao = database?.calendarAppDao()
                val isAccountSelected = !(database == null || dao == null
                        || dao.checkCalendarAccountSelected(
                    event.calendarId,
                    1
                ) != event.calendarId)
                // Events from a selected account go to the display list and skip the
                // stored-account check.
                if (isAccountSelected) {
                    selectedEvents.add(event)
                    isAnyAccountSelected = true
                    continue
                }
                // For an event that is filtered out, this notes whether its calendar is still
                // known locally, which decides below whether to offer the sync button.
                val isAccountStored = !(database == null || dao == null
                        || event.calendarId != dao.isCalendarDisplayNameExist(event.calendarDisplayName))
                if (isAccountStored) {
                    isAnyAccountExist = true
                }
            }

            // Starts at -1 and rises once per header added, so after n headers it equals n - 1.
            var lastNonEmptyPosition = -1
            var isHeaderAdded = false
            var lastEventStartDate = 0L
            var dateSeparator : CalendarEvent

            // Headers are added whenever the start date is later than the previous one, so this
            // grouping assumes selectedEvents is in ascending date order.
            for (index in selectedEvents.indices) {
                val startDate = AppUtils.julianDayToMillis(selectedEvents[index].julianStartDay)

                // A date header row goes before the first event of each new day
                if (lastEventStartDate < startDate) {
                    dateSeparator = CalendarEvent()
                    dateSeparator .viewType = 0
                    dateSeparator .startDate = startDate
                    dateSeparator .julianStartDay = selectedEvents[index].julianStartDay
                    displayedEvents.add(dateSeparator)
                    lastEventStartDate = startDate
                    lastNonEmptyPosition++
                }

                selectedEvents[index].viewType = 1
                displayedEvents.add(selectedEvents[index])
                totalSelectableCount++

                if (todayPosition == index && !isHeaderAdded) {
                    todayPosition += lastNonEmptyPosition
                    isHeaderAdded = true
                }
            }

            withContext(Dispatchers.Main) {
                // Fields are replaced only on the main thread, so the adapter and click handlers
                // never see a list while it is being filled.
                this@AllEventActivity.allEvents = allEvents
                this@AllEventActivity.displayedEvents = displayedEvents
                var isAnyAccountSync = false
                // True when any stored account is marked selected, whether or not it produced
                // events.
                for (calendarAccount in database!!.calendarAppDao().getAllCalendarAccount()) {
                    if (calendarAccount.isSelectedAccount) {
                        isAnyAccountSync = true
                    }
                }

                // These three checks run in order, and later ones override earlier ones. Hidden
                // accounts with no selected ones show the sync button. A non-empty list shows the
                // add button. Synced accounts with an empty list show both buttons and the
                // please-sync message. If none apply and the list is empty, the add button stays
                // hidden.
                if (isAnyAccountExist && !isAnyAccountSelected) {
                    binding.syncAgendaIcon.visibility = View.VISIBLE
                    binding.addEventIcon.visibility = View.GONE
                    binding.eventList.setEmptyData(getString(R.string.sync_event_not_found), R.drawable.ic_no_data_found, false)
                } else {
                    binding.eventList.setEmptyData(getString(R.string.event_not_found), R.drawable.ic_no_data_found, false)
                }

                if (displayedEvents.isNotEmpty()) {
                    binding.syncAgendaIcon.visibility = View.GONE
                    binding.addEventIcon.visibility = View.VISIBLE
                }

                if (isAnyAccountSync && displayedEvents.isEmpty()) {
                    binding.syncAgendaIcon.visibility = View.VISIBLE
                    binding.addEventIcon.visibility = View.VISIBLE
                    binding.eventList.setEmptyData(getString(R.string.please_sync_other_agenda), R.drawable.ic_no_data_found, false)
                }

                adapter!!.updateEvents(displayedEvents, todayPosition)

                // Scrolls to the header of the first current event computed above.
                binding.eventList.layoutManager?.scrollToPosition(todayPosition)
            }
            loadLock.unlock()
        }
    }

    private fun showDeleteConfirmation() {
        DialogHelper.showDeleteDialog(
            this,
            getString(R.string.remove_event_msg),
            ""
        ) {
            // The delete overlay shows while the provider updates run off the main thread.
            binding.deleteLayout.visibility = View.VISIBLE
            binding.deleteIcon.visibility = View.GONE
            coroutineScope.launch {
                try {
                    deleteEventsFromProvider()
                    // Reset only if every update succeeds; an exception skips this, and
                    // updateEmptyState then sees a nonzero count and keeps the selection icons.
                    selectedCount = 0
                } catch (e: Exception) {
                    e.message
                }

                withContext(Dispatchers.Main) {
                    updateEmptyState()
                    clearSelection()
                    binding.deleteLayout.visibility = View.GONE
                    // The lists are cleared before the reload so the cancelled events do not stay
                    // on screen while the new load runs.
                    displayedEvents.clear()
                    allEvents.clear()
                    loadAllCalendarEvents()
                }
            }
        }
    }

    /**
     * Switches the toolbar to selection mode: select and delete are shown and add is hidden.
     */
    private fun showSelectionActions() {
        binding.deleteIcon.visibility = View.VISIBLE
        binding.toolbarBinding.selectIcon.visibility = View.VISIBLE
        binding.addEventIcon.visibility = View.GONE
    }

    /**
     * Ends selection mode. With no selected rows it clears every flag and restores the add button;
     * otherwise it keeps the select and delete actions visible.
     */
    private fun updateEmptyState() {
        selectionMode = false
        if (selectedCount < 1) {
            binding.toolbarBinding.selectIcon.visibility = View.GONE
            binding.deleteIcon.visibility = View.GONE
            binding.addEventIcon.visibility = View.VISIBLE

            for (item in displayedEvents) {
                item.isSelected = false
            }
            selectedCount = 0
            adapter?.notifyDataSetChanged()
        } else {
            binding.toolbarBinding.selectIcon.visibility = View.VISIBLE
            binding.deleteIcon.visibility = View.VISIBLE
            binding.addEventIcon.visibility = View.GONE
        }
    }

    /**
     * The same icon either clears everything or selects everything, depending on the current
     * selectionMode.
     */
    private fun toggleSelectAll() {
        if (selectionMode) {
            for (event in displayedEvents) {
                event.isSelected = false
            }

            selectedCount = 0
            adapter!!.setSelectionMode(false)
            adapter?.notifyDataSetChanged()
            binding.toolbarBinding.selectIcon.setImageResource(R.drawable.ic_un_select_view)

            selectionMode = false
            updateEmptyState()
        } else {
            selectAll()
            binding.toolbarBinding.selectIcon.setImageResource(R.drawable.ic_select_view)
            selectionMode = true
            adapter?.notifyDataSetChanged()
        }
    }

    private fun selectAll() {
        selectionMode = true
        binding.toolbarBinding.selectIcon.setImageResource(R.drawable.ic_select_view)
        // Header rows are flagged too, but deleteEventsFromProvider acts only on viewType 1, and
        // selectedCount is taken from the event-row count.
        for (event in displayedEvents) {
            event.isSelected = true
        }
        selectedCount = totalSelectableCount
    }

    private fun syncCalendarAccounts() {
        // The dialog gets a copy of the stored accounts, and its second callback writes each one
        // back before reloading. The first callback does nothing.
        val allCalendarAccounts = ArrayList(database!!.calendarAppDao().getAllCalendarAccount())
        DialogHelper.showSyncAgendaDialog(
            this, allCalendarAccounts,
            { },
            {
                for (calendarAccount in allCalendarAccounts) {
                    database!!.calendarAppDao().updateCalendarAccount(calendarAccount)
                }

                if (PermissionUtils.hasPermissions(this, permissions)) {
                    displayedEvents.clear()
                    allEvents.clear()
                    loadAllCalendarEvents()
                }
            })
    }

    // Selected events are marked as cancelled in the calendar provider
    private fun deleteEventsFromProvider() {
        // Runs on the background dispatcher and reads displayedEvents directly, so the list must
        // not be replaced during a delete.
        var julianDeleteStartDate: Long
        for (index in displayedEvents.indices) {
            if (displayedEvents[index].isSelected) {
                val viewType = displayedEvents[index].viewType
                // Header rows (viewType 0) can be flagged by selectAll, so they are skipped here.
                if (viewType != null && viewType == 1) {
                    julianDeleteStartDate = AppUtils.julianDayToMillis(displayedEvents[index].julianStartDay)

                    val values = ContentValues()
                    values.put(Events.CALENDAR_ID, displayedEvents[index].calendarId)
                    values.put(Events.TITLE, displayedEvents[index].title)
                    values.put(Events.DTSTART, julianDeleteStartDate)
                    values.put(Events.HAS_ALARM, true)
                    // DTSTART comes from the Julian start day converted to millis, while
                    // ORIGINAL_INSTANCE_TIME uses the event's own startDate.
                    values.put(Events.ORIGINAL_INSTANCE_TIME, displayedEvents[index].startDate)
                    values.put(
                        Events.STATUS,
                        Events.STATUS_CANCELED
                    )
                    values.put(Events.DESCRIPTION, displayedEvents[index].description)

                    // Updates the existing provider row addressed by calendarEventId rather than
                    // inserting a new one.
                    val uri: Uri = ContentUris.withAppendedId(
                        Events.CONTENT_URI,
                        displayedEvents[index].calendarEventId.toLong()
                    )
                    contentResolver.update(uri, values, null, null)

                    // Called once per cancelled event, with that event's calendar id.
                    AppUtils.setCalendarSynced(this, displayedEvents[index].calendarId.toLong())
                }
            }
        }
    }

    /**
     * Clears flags and adapter selection mode but leaves selectedCount as it is; callers that need
     * it reset do that themselves.
     */
    private fun clearSelection() {
        selectionMode = false
        binding.toolbarBinding.selectIcon.setImageResource(R.drawable.ic_un_select_view)
        for (event in displayedEvents) {
            event.isSelected = false
        }
        adapter?.notifyDataSetChanged()
        adapter?.setSelectionMode(selectionMode)
    }

    /**
     * Full reset: clears every flag, zeroes the count, turns off adapter selection and then
     * restores the normal toolbar through updateEmptyState.
     */
    private fun resetSelection() {
        for (event in displayedEvents) {
            event.isSelected = false
        }
        selectedCount = 0
        adapter?.setSelectionMode(false)
        adapter?.notifyDataSetChanged()
        binding.toolbarBinding.selectIcon.setImageResource(R.drawable.ic_un_select_view)
        selectionMode = false
        updateEmptyState()
    }

    override fun onEventEdit(event: CalendarEvent) {
        val intent = Intent(this, AddEventActivity::class.java)
        intent.putExtra("taskDetailData", event)
        intent.putExtra("selectedTaskData", true)
        launchActivity(intent)
    }

    /**
     * Adapter callback that toggles one row. Deselecting lowers the count and always leaves
     * select-all mode. Selecting raises it, and it becomes select-all once every event row is
     * chosen.
     */
    override fun onEventChanged(event: CalendarEvent, position: Int) {
        if (event.isSelected) {
            event.isSelected = false
            selectedCount--
            binding.toolbarBinding.selectIcon.setImageResource(R.drawable.ic_un_select_view)

            // Clamps the count at 0 in case it went negative, then clears all flags and restores
            // the normal toolbar.
            if (selectedCount == 0 || selectedCount < 0) {
                selectedCount = 0
                adapter?.setSelectionMode(false)
                for (item in displayedEvents) {
                    item.isSelected = false
                }
                updateEmptyState()
            }
            selectionMode = false
        } else {
            adapter?.setSelectionMode(true)
            event.isSelected = true
            selectedCount++
            if (selectedCount == totalSelectableCount) {
                selectAll()
            }
            showSelectionActions()
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onEventOpen(event: CalendarEvent) {
        val intent = Intent(this, EventDetailActivity::class.java)
        intent.putExtra("taskDetailData", event)
        launchActivity(intent)
    }

    override fun onBackPressed() {
        AppUtils.hideKeyboard(this)
        // When started with intent_id 1, back always opens MainActivity and finishes, even with
        // rows selected.
        if (intent != null && intent.getIntExtra(getString(R.string.intent_id), 0) == 1) {
            startActivity(Intent(this, MainActivity::class.java))
            ActivityUtils.finishWithTransition(this@AllEventActivity)
        } else {
            // With a selection active, back clears it instead of leaving the screen.
            if (selectedCount > 0) {
                resetSelection()
                updateEmptyState()
            } else {
                ActivityUtils.finishWithTransition(this@AllEventActivity)
                super.onBackPressed()
            }
        }
    }

    override fun onClick(view: View?) {
        // Clicks are routed by view id to the matching action.
        when (view?.id) {
            R.id.ivEnd -> {
                onBackPressed()
            }

            R.id.ivAddEvent -> {
                openAddEvent()
            }

            R.id.ivSelectAll -> {
                toggleSelectAll()
            }

            R.id.ivDelete -> {
                showDeleteConfirmation()
            }

            R.id.clDeleteEvent -> {
            }

            R.id.ivSyncAgenda -> {
                syncCalendarAccounts()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is registered only when the permissions are held.
        if (PermissionUtils.hasPermissions(this, permissions)) unregisterReceiver(calendarChangeReceiver)
        // Cancelling the scope stops any load or delete still running; their Main blocks then do
        // not run.
        coroutineScope.cancel()
    }

    /**
     * Reloads the banner ad and status bar setup when the base class reports completion.
     */
    override fun onComplete() {
        ActivityUtils.loadBannerAd(this, binding.adBinding.adContainer)
        ActivityUtils.setupStatusBar(this)
    }

    private fun openAddEvent() {
        val intent = Intent(this, AddEventActivity::class.java)
        // The false flag opens AddEventActivity to create a new event, unlike onEventEdit, which
        // passes the event and true.
        intent.putExtra("selectedTaskData", false)
        launchActivity(intent)
    }
}
