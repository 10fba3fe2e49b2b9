/*
 * Builds the form for a new calendar event, or for editing an existing event or a holiday, and
 * writes the result to the system calendar provider or, for holidays, to the local database. init
 * wires the screen in a fixed order: it reads the intent extras, sets listeners and loads existing
 * data before the user interacts. Date, time, reminder and recurrence choices are kept in plain
 * fields, which onClick, the picker callbacks and loadEventData all update. saveEvent reads those
 * fields when the save icon is tapped. It checks permissions first; when they are missing, the
 * permission result or the return from app settings calls it again.
 */
package com.lorsaria.calenderplanner.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import app.calendar.adapter.CalendarAccountAdapter
import app.ui.binding.AddEventBinding
import app.event.EventBus
import app.event.listener.CompletionListener
import app.ads.ActivityUtils
import app.ads.AppConfig
import app.ads.AppUtils
import app.ads.DateFormatter
import app.ads.PermissionUtils
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.calendar.CalendarRepository
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase
import com.lorsaria.calenderplanner.datalayers.database.TblCalendarAccount
import com.lorsaria.calenderplanner.datalayers.database.TblHolidays
import com.lorsaria.calenderplanner.datalayers.model.CalendarEvent
import com.lorsaria.calenderplanner.datalayers.model.ReminderEntry
import com.lorsaria.calenderplanner.service.EventManagerService
import com.maltaisn.recurpicker.Recurrence
import com.maltaisn.recurpicker.RecurrencePickerSettings
import com.maltaisn.recurpicker.format.RRuleFormatter
import com.maltaisn.recurpicker.picker.RecurrencePickerCallback
import com.maltaisn.recurpicker.picker.RecurrencePickerFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Screen for creating a calendar event or editing an existing event or holiday. month is 0-based,
 * as Calendar.MONTH and the date picker use it; when editing, loadEventData converts the 1-based
 * "MM" it parses.
 */
class AddEventActivity : BaseActivity(), CompletionListener, View.OnClickListener, RecurrencePickerCallback {

    /**
     * Id of the provider calendar the event is written to; loadEventData sets it and the account
     * popup can change it.
     */
    private var calendarId = 0
    private var year = 0
    /**
     * 0-based, so 2 means March, the same as Calendar.MONTH and DatePickerDialog expect.
     */
    private var month = 0
    private var dayOfMonth = 0
    /**
     * 24-hour value from 0 to 23; updateDateTimeText turns it into a 12-hour label with an AM or
     * PM suffix.
     */
    private var hourOfDay = 0
    private var minute = 0

    /**
     * Its 12-hour pattern only produces the digits of the time label; the AM or PM suffix is added
     * separately from hourOfDay.
     */
    @SuppressLint("SimpleDateFormat")
    private val timeFormat = SimpleDateFormat("hh:mm")

    /**
     * Created lazily by createAccountPopup and kept for later calls, while its list content is
     * rebuilt each time it is shown.
     */
    private var accountPopup: PopupWindow? = null
    private lateinit var accountListView: ListView
    private lateinit var calendarDatabase: CalendarDatabase
    /**
     * Only accounts flagged isSelectedAccount are added here, so this list is what the account
     * popup offers.
     */
    private val accounts = ArrayList<TblCalendarAccount>()
    /**
     * Counted from accounts; the account chooser opens only when this is above 1.
     */
    private var selectedAccountCount = 0
    /**
     * Reminder lead time in minutes: 10, 20, 30, 60, 120, 1440 (one day) or 2880 (two days). It
     * defaults to 10, the button highlighted for new events.
     */
    private var reminderMinutes = 10
    /**
     * Set from the boolean extra "selectedTaskData"; it chooses between the update path and the
     * insert path in loadEventData and saveEvent.
     */
    private var isEditingEvent = false
    /**
     * Compared with AppConfig.holidayType to decide whether the edited item is a holiday, which
     * changes the layout, disables the date picker and switches saving to the local database.
     */
    private var holidayTag: String? = null
    /**
     * Stored holiday row, present only when a holiday being edited already has a saved entry.
     */
    private var holiday: TblHolidays? = null

    /**
     * Both are needed before saveEvent writes anything. The same array is passed to the rationale
     * dialog when the user refuses.
     */
    private val permissions = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    private lateinit var calendarEvent: CalendarEvent
    /**
     * Selected recurrence as a picker object, used for the summary text and to preselect the
     * custom picker.
     */
    private var recurrence = Recurrence.DOES_NOT_REPEAT
    private var recurrenceSettings =
        RecurrencePickerSettings.Builder().build()

    private lateinit var recurrenceFragment: RecurrencePickerFragment
    private lateinit var rruleFormatter: RRuleFormatter
    /**
     * Rule text stored in the provider's RRULE column, or null when the event does not repeat.
     * Preset buttons set it without a prefix, and saveEvent strips any "RRULE:" prefix before
     * writing.
     */
    private var rrule: String? = null
    /**
     * Event start used as the reference date when recurrence summaries are formatted;
     * loadEventData replaces it when editing.
     */
    private var startMillis = System.currentTimeMillis()
    private lateinit var binding: AddEventBinding

    /**
     * Tell updateDateTimeText which dialog produced the picked values. Each show method sets one
     * flag and clears the other, and updateDateTimeText clears both when it is done.
     */
    private var pickingDate = false
    private var pickingTime = false

    /**
     * Hold the raw dialog values until updateDateTimeText copies them into year, month,
     * dayOfMonth, hourOfDay and minute.
     */
    private var pickedYear = 0
    private var pickedMonth = 0
    private var pickedDay = 0
    private var pickedHour = 0
    private var pickedMinute = 0

    /**
     * True while the custom recurrence fragment is on screen; onRecurrenceCreated and
     * onBackPressed clear it.
     */
    private var recurrenceOpen = false

    /**
     * Holds the matching holiday rows for the edited event; when it is empty, no saved holiday
     * data exists yet.
     */
    private val holidayList = ArrayList<TblHolidays>()

    /**
     * Sets the content view from the view binding and returns null instead of a layout resource
     * id.
     */
    override fun inflateLayout(): Int? {
        binding = AddEventBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return null
    }

    /**
     * Gives BaseActivity this activity as its completion listener; onComplete reloads the banner
     * ad into the same container init uses.
     */
    override fun getCompletionListener(): CompletionListener {
        return this
    }

    override fun onComplete() {
        ActivityUtils.loadBannerAd(this, binding.adBinding.adContainer)
    }

    /**
     * init uses binding throughout, so binding must be inflated by the time it runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Called when the custom picker finishes. It hides the container and stores the rule both as
     * an object and as text; the summary is formatted relative to startMillis.
     */
    override fun onRecurrenceCreated(recurrence: Recurrence) {
        AppUtils.hideKeyboardForView(this, binding.noteInput)
        binding.pickerContainer.visibility = View.GONE
        recurrenceOpen = false
        this.recurrence = recurrence
        this.rrule = rruleFormatter.format(this.recurrence)
        binding.selectedRecurrenceText.text =
            recurrenceSettings.formatter.format(this, this.recurrence, startMillis)
    }

    /**
     * Routes cancellation through onBackPressed, so the container is hidden and the fragment's
     * back-stack entry is popped.
     */
    override fun onRecurrencePickerCancelled() {
        super.onRecurrencePickerCancelled()
        onBackPressed()
    }

    /**
     * The fragment is added with addToBackStack, so when the recurrence picker is open,
     * super.onBackPressed pops that fragment instead of closing the screen.
     */
    override fun onBackPressed() {
        AppUtils.hideKeyboardForView(this, binding.noteInput)
        binding.pickerContainer.visibility = View.GONE
        if (recurrenceOpen) {
            recurrenceOpen = false
            super.onBackPressed()
        } else {
            super.onBackPressed()
            AppUtils.hideKeyboardForView(this, binding.noteInput)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 12 is the one saveEvent uses, so a result for any other code is ignored
        // here.
        if (requestCode == 12) {
            val grantedPermissions = ArrayList<String>()
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permissions[i])
                }
            }
            // Saving continues only when every entry in grantResults is granted. An empty result
            // array also passes this test, and saveEvent then checks the permissions again on its
            // own.
            if (grantedPermissions.size == grantResults.size) {
                saveEvent()
            } else {
                showPermissionRationale(
                    requestCode,
                    getString(R.string.all_permission),
                    getString(R.string.all_permission_message),
                    this.permissions
                )
            }
        }
    }

    /**
     * Breaks the given millis into the separate local date and time fields and stores the millis
     * as the recurrence reference date. For example, 14:05 on 3 March gives month 2, hourOfDay 14
     * and minute 5.
     */
    private fun setDateTime(startMillis: Long) {
        val startTime = Calendar.getInstance()
        startTime.timeInMillis = startMillis
        year = startTime[Calendar.YEAR]
        month = startTime[Calendar.MONTH]
        dayOfMonth = startTime[Calendar.DATE]
        hourOfDay = startTime[Calendar.HOUR_OF_DAY]
        minute = startTime[Calendar.MINUTE]
        this.startMillis = startMillis
    }

    /**
     * Puts all seven reminder buttons back to the unselected look, so highlightTimeButton can mark
     * one of them afterwards. The padding is set again each time, alongside the background change.
     */
    private fun resetReminderButtons() {
        binding.tenMinutesText.setBackgroundResource(R.drawable.drawable_time_background)
        binding.twentyMinutesText.setBackgroundResource(R.drawable.drawable_time_background)
        binding.thirtyMinutesText.setBackgroundResource(R.drawable.drawable_time_background)
        binding.oneHourText.setBackgroundResource(R.drawable.drawable_time_background)
        binding.twoHourText.setBackgroundResource(R.drawable.drawable_time_background)
        binding.oneDayText.setBackgroundResource(R.drawable.drawable_time_background)
        binding.twoDayText.setBackgroundResource(R.drawable.drawable_time_background)

        binding.tenMinutesText.setTextColor(ContextCompat.getColor(this, R.color.green_color))
        binding.twentyMinutesText.setTextColor(ContextCompat.getColor(this, R.color.green_color))
        binding.thirtyMinutesText.setTextColor(ContextCompat.getColor(this, R.color.green_color))
        binding.oneHourText.setTextColor(ContextCompat.getColor(this, R.color.green_color))
        binding.twoHourText.setTextColor(ContextCompat.getColor(this, R.color.green_color))
        binding.oneDayText.setTextColor(ContextCompat.getColor(this, R.color.green_color))
        binding.twoDayText.setTextColor(ContextCompat.getColor(this, R.color.green_color))

        binding.tenMinutesText.setPadding(0, 18, 0, 20)
        binding.twentyMinutesText.setPadding(0, 18, 0, 20)
        binding.thirtyMinutesText.setPadding(0, 18, 0, 20)
        binding.oneHourText.setPadding(0, 18, 0, 20)
        binding.twoHourText.setPadding(0, 18, 0, 20)
        binding.oneDayText.setPadding(0, 18, 0, 20)
        binding.twoDayText.setPadding(0, 18, 0, 20)
    }

    /**
     * Does the same as resetReminderButtons for the six recurrence buttons.
     */
    private fun resetRecurrenceButtons() {
        binding.noneRecurrenceText.setBackgroundResource(R.drawable.drawable_time_background)
        binding.dailyText.setBackgroundResource(R.drawable.drawable_time_background)
        binding.weeklyText.setBackgroundResource(R.drawable.drawable_time_background)
        binding.monthlyText.setBackgroundResource(R.drawable.drawable_time_background)
        binding.yearlyText.setBackgroundResource(R.drawable.drawable_time_background)
        binding.customText.setBackgroundResource(R.drawable.drawable_time_background)

        binding.noneRecurrenceText.setTextColor(ContextCompat.getColor(this, R.color.green_color))
        binding.dailyText.setTextColor(ContextCompat.getColor(this, R.color.green_color))
        binding.weeklyText.setTextColor(ContextCompat.getColor(this, R.color.green_color))
        binding.monthlyText.setTextColor(ContextCompat.getColor(this, R.color.green_color))
        binding.yearlyText.setTextColor(ContextCompat.getColor(this, R.color.green_color))
        binding.customText.setTextColor(ContextCompat.getColor(this, R.color.green_color))

        binding.noneRecurrenceText.setPadding(0, 18, 0, 20)
        binding.dailyText.setPadding(0, 18, 0, 20)
        binding.weeklyText.setPadding(0, 18, 0, 20)
        binding.monthlyText.setPadding(0, 18, 0, 20)
        binding.yearlyText.setPadding(0, 18, 0, 20)
        binding.customText.setPadding(0, 18, 0, 20)
    }

    /**
     * Scrolls the form up a page and gives the button the selected background and white text. A
     * null button is skipped by the safe calls, but the scroll still happens.
     */
    private fun highlightTimeButton(button: AppCompatTextView?) {
        binding.scrollView.pageScroll(View.FOCUS_UP)
        button?.setBackgroundResource(R.drawable.drawable_done_event_time_button_background)
        button?.setTextColor(ContextCompat.getColor(this, R.color.white))
        button?.setPadding(0, 18, 0, 20)
    }

    /**
     * Reuses one PopupWindow but builds a new adapter and ListView from accounts on every call.
     */
    private fun createAccountPopup(): PopupWindow {
        if (accountPopup == null) {
            accountPopup = PopupWindow(this)
        }
        val popup = accountPopup!!
        val adapter = CalendarAccountAdapter(this, accounts)
        popup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.drawable_calendar_account_background))
        accountListView = ListView(this)
        accountListView.dividerHeight = 0
        accountListView.adapter = adapter
        // Choosing a row shows that account's name and retargets calendarId, so the next saveEvent
        // writes to that calendar.
        accountListView.setOnItemClickListener { _, _, position, _ ->
            binding.calendarAccountNameForEvent.text = accounts[position].accountName
            calendarId = accounts[position].calendarId
            accountPopup!!.dismiss()

        }
        // Focusable, so the popup takes input while open; its width matches the account name view
        // at the moment the popup is built.
        popup.isFocusable = true
        popup.setOnDismissListener { }
        popup.width = binding.calendarAccountNameForEvent.width
        popup.height = WindowManager.LayoutParams.WRAP_CONTENT
        popup.contentView = accountListView
        return popup
    }

    /**
     * Shows one dialog at a time by dismissing any earlier one first. The positive action opens
     * app settings with permissionId as its request code when shouldShowRationale is false, and
     * otherwise asks for the permissions again. The negative action does nothing.
     */
    private fun showPermissionRationale(
        permissionId: Int,
        title: String,
        message: String,
        permissions: Array<String>
    ) {
        PermissionUtils.dismissPermissionDialog()
        PermissionUtils.showPermissionDialog(this, title, message, {
            if (!PermissionUtils.shouldShowRationale(this, permissions)) {
                AppUtils.openAppSettings(this, permissionId)
            } else
                PermissionUtils.requestPermissions(this, permissions, permissionId)
        }) {

        }
    }

    /**
     * Every tappable control points to this activity's onClick, which dispatches on the view id.
     */
    private fun setClickListeners() {
        binding.toolbarBinding.endIcon.setOnClickListener(this)
        binding.dailyText.setOnClickListener(this)
        binding.tenMinutesText.setOnClickListener(this)
        binding.twentyMinutesText.setOnClickListener(this)
        binding.thirtyMinutesText.setOnClickListener(this)
        binding.oneHourText.setOnClickListener(this)
        binding.twoHourText.setOnClickListener(this)
        binding.oneDayText.setOnClickListener(this)
        binding.twoDayText.setOnClickListener(this)
        binding.noneRecurrenceText.setOnClickListener(this)
        binding.dailyText.setOnClickListener(this)
        binding.weeklyText.setOnClickListener(this)
        binding.monthlyText.setOnClickListener(this)
        binding.yearlyText.setOnClickListener(this)
        binding.customText.setOnClickListener(this)
        binding.calendarAccountNameForEvent.setOnClickListener(this)
        binding.dateText.setOnClickListener(this)
        binding.dateIcon.setOnClickListener(this)
        binding.timeText.setOnClickListener(this)
        binding.timeIcon.setOnClickListener(this)
        binding.calendarAccountIcon.setOnClickListener(this)
        binding.addEventIcon.setOnClickListener(this)
        binding.pickerContainer.setOnClickListener(this)
        binding.noteLayout.setOnClickListener(this)

    }

    /**
     * Removes every reminder attached to the event, so that insertReminder can then add exactly
     * one.
     */
    private fun deleteReminders(currentEventId: Long) {
        // Column index of _ID, the first entry in the projection below.
        val REMINDER_ID = 0

        val projection = arrayOf(
            CalendarContract.Reminders._ID,
            CalendarContract.Reminders.METHOD,
            CalendarContract.Reminders.MINUTES
        )

        val cur = CalendarContract.Reminders.query(
            contentResolver,
            currentEventId,
            projection
        )

        //fetch all reminder's ids for the event from the cursor and remove them
        while (cur.moveToNext()) {

            val id = cur.getLong(REMINDER_ID)

            //remove the reminder with this id
            val uri = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, id)
            contentResolver.delete(uri, null, null)
        }

        cur.close()
    }

    /**
     * Must run before loadEventData, which branches on isEditingEvent and holidayTag.
     */
    private fun readIntentExtras() {
        isEditingEvent = intent.getBooleanExtra("selectedTaskData", false)
        holidayTag = intent.getStringExtra("holidays")

    }

    /**
     * Must run before loadEventData, because editing parses the stored rule with rruleFormatter.
     * The fragment is built from the current recurrenceSettings.
     */
    private fun initRecurrencePicker() {
        recurrenceFragment = RecurrencePickerFragment.newInstance(recurrenceSettings)
        rruleFormatter = RRuleFormatter()
    }

    /**
     * Each reminder id sets reminderMinutes and moves the highlight. Each preset recurrence id
     * sets rrule and recurrence together and refreshes the summary text.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivEnd -> {
                onBackPressed()
            }
            // Taps on the picker container are consumed here and do nothing.
            R.id.picker_fragment_container -> {
            }
            R.id.tvTenMinutes -> {
                reminderMinutes = 10
                resetReminderButtons()
                highlightTimeButton(binding.tenMinutesText)
            }
            R.id.tvTwentyMinutes -> {
                reminderMinutes = 20
                resetReminderButtons()
                highlightTimeButton(binding.twentyMinutesText)
            }
            R.id.tvThirtyMinutes -> {
                reminderMinutes = 30
                resetReminderButtons()
                highlightTimeButton(binding.thirtyMinutesText)
            }
            R.id.tvOneHour -> {
                reminderMinutes = 60
                resetReminderButtons()
                highlightTimeButton(binding.oneHourText)
            }
            R.id.tvTwoHour -> {
                reminderMinutes = 120
                resetReminderButtons()
                highlightTimeButton(binding.twoHourText)
            }
            R.id.tvOneDay -> {
                // 1440 minutes is 24 × 60, one day ahead of the start.
                reminderMinutes = 1440
                resetReminderButtons()
                highlightTimeButton(binding.oneDayText)
            }
            R.id.tvTwoDay -> {
                // 2880 minutes is 2 × 1440, two days ahead.
                reminderMinutes = 2880
                resetReminderButtons()
                highlightTimeButton(binding.twoDayText)
            }
            // Clearing rrule means a new event gets no RRULE column, and an update writes RRULE as
            // null.
            R.id.tvNoneRecurrence -> {
                resetRecurrenceButtons()
                highlightTimeButton(binding.noneRecurrenceText)
                rrule = null
                recurrence = rruleFormatter.parse("RRULE:FREQ=NONE")
                binding.selectedRecurrenceText.text =
                    recurrenceSettings.formatter.format(this, recurrence, startMillis)
            }
            R.id.tvDaily -> {
                resetRecurrenceButtons()
                highlightTimeButton(binding.dailyText)
                rrule = "FREQ=DAILY"
                recurrence = rruleFormatter.parse("RRULE:FREQ=DAILY")
                binding.selectedRecurrenceText.text =
                    recurrenceSettings.formatter.format(this, recurrence, startMillis)
            }
            R.id.tvWeekly -> {
                resetRecurrenceButtons()
                highlightTimeButton(binding.weeklyText)
                rrule = "FREQ=WEEKLY"
                recurrence = rruleFormatter.parse("RRULE:FREQ=WEEKLY")
                binding.selectedRecurrenceText.text =
                    recurrenceSettings.formatter.format(this, recurrence, startMillis)
            }
            R.id.tvMonthly -> {
                resetRecurrenceButtons()
                highlightTimeButton(binding.monthlyText)
                rrule = "FREQ=MONTHLY"
                recurrence = rruleFormatter.parse("RRULE:FREQ=MONTHLY")
                binding.selectedRecurrenceText.text =
                    recurrenceSettings.formatter.format(this, recurrence, startMillis)
            }
            R.id.tvYearly -> {
                resetRecurrenceButtons()
                highlightTimeButton(binding.yearlyText)
                rrule = "FREQ=YEARLY"
                recurrence = rruleFormatter.parse("RRULE:FREQ=YEARLY")
                binding.selectedRecurrenceText.text =
                    recurrenceSettings.formatter.format(this, recurrence, startMillis)
            }
            // The fragment is added only if it is not already attached, so repeated taps do not
            // add it twice. Its selection and start date are copied from the current state before
            // it is shown.
            R.id.tvCustom -> {
                AppUtils.hideKeyboard(this)
                if (!recurrenceFragment.isAdded) {
                    resetRecurrenceButtons()
                    highlightTimeButton(binding.customText)
                    binding.pickerContainer.visibility = View.VISIBLE
                    recurrenceOpen = true
                    recurrenceFragment.selectedRecurrence = recurrence
                    recurrenceFragment.startDate = startMillis
                    val ft = supportFragmentManager.beginTransaction()
                    ft.add(
                        R.id.picker_fragment_container,
                        recurrenceFragment,
                        getString(R.string.recurrence_picker_fragment)
                    )
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    ft.addToBackStack(null)
                    ft.commit()

                }

            }

            // Holidays keep their date, so the date picker opens only for ordinary events.
            R.id.tvDate, R.id.ivDate ->{
                if(holidayTag != AppConfig.holidayType)
                showDatePicker()
            }
            R.id.tvTime, R.id.ivTime -> {
                showTimePicker()
            }
            // With one account or none there is nothing to choose, so the popup is not shown.
            R.id.tvCalendarAccountNameForEvent, R.id.ivCalendarAccount -> {
                if (selectedAccountCount > 1) {
                    createAccountPopup().showAsDropDown(binding.calendarAccountNameForEvent, 0, 0)
                }

            }
            R.id.ivAddEvent -> {
                saveEvent()
            }
            R.id.clNote -> {
                binding.noteInput.requestFocus()
                AppUtils.toggleKeyboard(this)
            }
        }
    }

    /**
     * The order matters: the picker and formatter, the intent flags, the toolbar and listeners
     * must all exist before loadEventData fills the form for the chosen mode.
     */
    private fun init() {
        ActivityUtils.loadBannerAd(this, binding.adBinding.adContainer)
        initRecurrencePicker()
        readIntentExtras()
        setUpToolbar()
        setClickListeners()
        loadEventData()
        setupTouchListener()
    }

    /**
     * Adds one alert reminder that fires reminderMinutes before the start. Any value outside the
     * seven listed ones is written as 0 minutes. Without WRITE_CALENDAR the screen is left and
     * nothing is inserted.
     */
    private fun insertReminder(currentEventId: Long) {
        val iMinutes = when (reminderMinutes) {
            10 -> {
                10
            }
            20 -> {
                20
            }
            30 -> {
                30
            }
            60 -> {
                60
            }
            120 -> {
                120
            }
            1440 -> {
                1440
            }
            2880 -> {
                2880
            }
            else -> {
                0
            }
        }
        val values = ContentValues()
        values.put(CalendarContract.Reminders.EVENT_ID, currentEventId)
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        values.put(CalendarContract.Reminders.MINUTES, iMinutes)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            onBackPressed()
            return
        } else {
            contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, values)
        }
    }

    /**
     * Returning false leaves the touch to the EditText's normal handling after focus is requested.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        binding.noteInput.setOnTouchListener { _, _ ->
            binding.noteInput.requestFocus()
            false
        }
    }

    private fun setUpToolbar() {
        binding.toolbarBinding.endIcon.visibility = View.VISIBLE
        binding.toolbarBinding.endIcon.setImageResource(R.drawable.ic_back)
    }

    /**
     * Opens on the current year, 0-based month and day. The flags are set after show(), which is
     * still before the user can pick, so updateDateTimeText sees pickingDate as true.
     */
    private fun showDatePicker() {
        val dpd = DatePickerDialog(
            this,
            R.style.datePickerForEvent,
            { _, year, monthOfYear, dayOfMonth ->
                this.pickedYear = year
                this.pickedMonth = monthOfYear
                this.pickedDay = dayOfMonth
                updateDateTimeText()

            }, year, month, dayOfMonth
        )
        dpd.show()

        AppUtils.hideKeyboardForView(this, binding.noteInput)

        pickingDate = true
        pickingTime = false
    }

    /**
     * The last argument selects the 12-hour dialog; the callback still delivers a 24-hour hour
     * value.
     */
    private fun showTimePicker() {
        val timePickerDialog = TimePickerDialog(this, R.style.timePickerForEvent, { _, hour, minute ->

            this.pickedHour = hour
            this.pickedMinute = minute
            updateDateTimeText()

        }, hourOfDay, minute, false)
        timePickerDialog.show()

        AppUtils.hideKeyboardForView(this, binding.noteInput)

        pickingDate = false
        pickingTime = true
    }

    /**
     * Copies the picked values into the working date and time fields and refreshes only the label
     * of the dialog that was used.
     */
    private fun updateDateTimeText() {

        if (pickingDate) {

            this.year = pickedYear
            this.month = pickedMonth
            this.dayOfMonth = pickedDay

            val calendar = Calendar.getInstance()
            // Sets the date at 00:00; only the day is shown, formatted in local time.
            calendar[year, month, dayOfMonth, 0] = 0
            val timeMillis: Long = calendar.timeInMillis
            binding.dateText.text = DateFormatter.formatLocalTime(timeMillis, "dd, MMMM yyyy")
        }
        if (pickingTime) {
            var isAMPM = "AM"
            hourOfDay = pickedHour
            minute = pickedMinute
            var date: Date? = null
            try {
                date = timeFormat.parse("$hourOfDay:$minute")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            var time = timeFormat.format(date!!)
            // The suffix comes from the 24-hour hour: 9 gives "AM", while 12 and 14 give "PM".
            isAMPM = if (hourOfDay < 12) {
                "AM"
            } else {
                "PM"
            }
            time += " $isAMPM"
            binding.timeText.text = time
        }

        pickingDate = false
        pickingTime = false
    }

    /**
     * Requires a non-blank event name. Without both calendar permissions it asks for them with
     * code 12, and onRequestPermissionsResult or onActivityResult then calls it again.
     */
    private fun saveEvent() {
        if (binding.eventNameInput.text.toString().trim() != "") {
            if (PermissionUtils.hasPermissions(this, permissions)) {
                if (rrule != null && rrule!!.isNotEmpty())
                    rrule = rrule!!.replace("RRULE:", "")

                // Stores the event's 0-based month and its year in AppConfig's shared fields
                // before either write path runs.
                AppConfig.targetMonth = month
                AppConfig.targetYear = year

                if (isEditingEvent) {
                    val startTime = Calendar.getInstance()
                    // month is 0-based on this path too, as loadEventData stores it.
                    startTime.set(year, month, dayOfMonth, hourOfDay, minute)
                    val startMillis = startTime.timeInMillis

                    val currentEventId = calendarEvent.calendarEventId.toLong()

                    // Holidays are saved in the local database, keyed by the provider event id,
                    // rather than in the calendar provider.
                    if (holidayTag == AppConfig.holidayType) {

                        val tblHolidays =
                            TblHolidays(0,
                                currentEventId.toInt(),
                                calendarEvent.title!!,
                                calendarEvent.calendarDisplayName!!,
                                startMillis,
                                binding.noteInput.text.toString().trim(),
                                reminderMinutes
                            )

                        // Any existing row for the id is deleted before the insert, so one holiday
                        // row per event id remains.
                        if (calendarDatabase.calendarAppDao()
                                .isHolidayExist(calendarEvent.calendarEventId).isNotEmpty()
                        ) {
                            calendarDatabase.calendarAppDao()
                                .deleteHoliday(currentEventId.toInt())
                        }
                        calendarDatabase.calendarAppDao()
                            .insertHoliday(tblHolidays)

                    } else {

                        // RRULE is always put on update, so a null rrule clears the repetition of
                        // an existing event.
                        val values = ContentValues()
                        values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
                        values.put(CalendarContract.Events.RRULE, rrule)
                        values.put(CalendarContract.Events.TITLE, binding.eventNameInput.text.toString().trim())
                        values.put(CalendarContract.Events.DTSTART, startMillis)
                        values.put(CalendarContract.Events.HAS_ALARM, true)
                        values.put(CalendarContract.Events.DESCRIPTION, binding.noteInput.text.toString().trim())

                        val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, currentEventId)
                        contentResolver.update(uri, values, null, null)

                        // Passes the written calendar's id to AppUtils.setCalendarSynced after the
                        // update.
                        AppUtils.setCalendarSynced(this, calendarId.toLong())

                        // Delete first and then insert, so the event ends up with only the
                        // reminder chosen now.
                        deleteReminders(currentEventId)
                        insertReminder(currentEventId)
                    }

                    // Only the edit path calls EventBus.notifyUpdate; the insert path does not.
                    EventBus.notifyUpdate()
                    onBackPressed()
                } else {
                    val startTime = Calendar.getInstance()
                    startTime.set(year, month, dayOfMonth, hourOfDay, minute)
                    val startMillis = startTime.timeInMillis
                    // A new event gets a start equal to its end and the device's default time
                    // zone.
                    val entries = ContentValues()

                    entries.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME, startMillis)
                    entries.put(CalendarContract.Events.DTSTART, startMillis)
                    entries.put(CalendarContract.Events.DTEND, startMillis)
                    entries.put(CalendarContract.Events.TITLE, binding.eventNameInput.text.toString().trim())
                    entries.put(CalendarContract.Events.DESCRIPTION, binding.noteInput.text.toString().trim())
                    entries.put(CalendarContract.Events.HAS_ALARM, true)
                    entries.put(CalendarContract.Events.CALENDAR_ID, calendarId)

                    if (rrule != null && rrule!!.isNotEmpty())
                        entries.put(CalendarContract.Events.RRULE, rrule)
                    entries.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)

                    // The target URI comes from a string resource, and the new event's id is read
                    // from the last path segment of the returned URI.
                    val uri =
                        contentResolver.insert(Uri.parse(getString(R.string.calendar_event_uri)), entries)
                    val currentEventId = uri!!.lastPathSegment!!.toLong()

                    AppUtils.setCalendarSynced(this, calendarId.toLong())

                    insertReminder(currentEventId)

                    onBackPressed()
                }
            } else {
                PermissionUtils.requestPermissions(
                    this, permissions,
                    12
                )
            }
        } else {

            binding.eventNameInput.error = getString(R.string.enter_event_name)

        }
    }

    /**
     * Request code 12 is also the code the settings screen is opened with, so returning from
     * settings tries the save again. resultGuard is reset before that.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        BaseActivity.resultGuard.set(false)
        if (requestCode == 12) {
            saveEvent()
        }
    }

    /**
     * Fills the form and the working fields either for a new event, with current time, a 10-minute
     * reminder and no repeat, or for an edited event or holiday passed in the intent.
     */
    private fun loadEventData() {
        calendarDatabase = CalendarDatabase.getInstance(this)
        val calendarRepository = CalendarRepository()
        // Defaults to the first account the repository returns, which relies on it returning at
        // least one; edits overwrite this later with the event's own calendarId.
        calendarId = calendarRepository.getCalendarAccounts(this)[0].calendarId

        for (tblCalendarAccount in calendarDatabase.calendarAppDao().getAllCalendarAccount()) {
            if (tblCalendarAccount.isSelectedAccount) {
                accounts.add(tblCalendarAccount)
            }
        }
        // New events start at the current time. The date label is formatted in UTC and the time
        // label in local time.
        if (!isEditingEvent) {
            binding.toolbarBinding.titleText.text = getString(R.string.new_event)
            val startMillis: Long = System.currentTimeMillis()
            setDateTime(startMillis)
            binding.dateText.text = DateFormatter.formatUtcTime(startMillis, "dd, MMMM yyyy")

            binding.timeText.text = DateFormatter.formatLocalTime(startMillis, "hh:mm aa")
            resetReminderButtons()
            highlightTimeButton(binding.tenMinutesText)
            resetRecurrenceButtons()
            highlightTimeButton(binding.noneRecurrenceText)
            // accounts holds only selected accounts, so this count equals accounts.size.
            for (it in accounts) {
                if (it.isSelectedAccount) {
                    selectedAccountCount++
                }
            }
            for (it in accounts) {
                if (it.isSelectedAccount) {
                    binding.calendarAccountNameForEvent.text = it.accountName
                    break
                }
            }
        } else {
            // The event comes from the serializable "taskDetailData" extra, and its start first
            // comes from the Julian start day.
            calendarEvent = intent.getSerializableExtra("taskDetailData") as CalendarEvent
            var startMillis = AppUtils.julianDayToMillis(calendarEvent.julianStartDay)
            // Holiday mode hides the recurrence and account controls and shows the title and
            // calendar name as fixed text instead of an input.
            if (holidayTag == AppConfig.holidayType) {
                binding.recurrenceText.visibility = View.GONE
                binding.noneRecurrenceText.visibility = View.GONE
                binding.dailyText.visibility = View.GONE
                binding.weeklyText.visibility = View.GONE
                binding.monthlyText.visibility = View.GONE
                binding.yearlyText.visibility = View.GONE
                binding.customText.visibility = View.GONE
                binding.selectedRecurrenceText.visibility = View.GONE
                binding.calendarAccountNameForEvent.visibility = View.GONE
                binding.calendarAccountIcon.visibility = View.GONE
                binding.noteInput.hint = getString(R.string.holiday_note_here)
                binding.toolbarBinding.titleText.text = getString(R.string.edit_holiday)
                binding.eventNameText.visibility = View.VISIBLE
                binding.calendarAccountName.visibility = View.VISIBLE
                binding.eventText.visibility = View.VISIBLE
                binding.eventDate.visibility = View.VISIBLE
                binding.eventNameInput.visibility = View.GONE
                binding.eventNameText.text = calendarEvent.title
                binding.calendarAccountName.text = calendarEvent.calendarDisplayName
                binding.lineView.visibility = View.GONE
                binding.dateIcon.visibility = View.GONE
                binding.dateText.visibility = View.GONE
                holidayList.clear()
                holidayList.addAll(calendarDatabase.calendarAppDao().isHolidayExist(calendarEvent.calendarEventId))
                // A saved holiday supplies its own date, HTML note and reminder. The reminder
                // buttons are reset first, so only a matching value is highlighted.
                if (holidayList.isNotEmpty()) {
                    holiday =
                        calendarDatabase.calendarAppDao().getHolidayDate(calendarEvent.calendarEventId)
                    startMillis = holiday!!.holidayDate
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        binding.noteInput.setText(Html.fromHtml(holiday!!.holidayNote,Html.FROM_HTML_MODE_LEGACY))
                    }
                    else {
                        binding.noteInput.setText(Html.fromHtml(holiday!!.holidayNote))
                    }
                    reminderMinutes = holiday!!.holidayReminder
                    resetReminderButtons()
                    when(reminderMinutes){
                        10 ->{
                            highlightTimeButton(binding.tenMinutesText)
                        }
                        20 ->{
                            highlightTimeButton(binding.twentyMinutesText)
                        }
                        30 ->{
                            highlightTimeButton(binding.thirtyMinutesText)
                        }
                        60 ->{
                            highlightTimeButton(binding.oneHourText)
                        }
                        120 ->{
                            highlightTimeButton(binding.twoHourText)
                        }
                        1440 ->{
                            highlightTimeButton(binding.oneDayText)
                        }
                        2880 ->{
                            highlightTimeButton(binding.twoDayText)
                        }
                    }
                }
                binding.eventDate.text = DateFormatter.formatUtcTime(startMillis, "dd, MMMM yyyy")

                binding.timeText.text = DateFormatter.formatLocalTime(startMillis, "hh:mm aa")
                // An all-day holiday with no saved row gets its time label in UTC rather than
                // local time.
                if (holidayList.isEmpty()) {
                    if (calendarEvent.isAllDay) {
                        binding.timeText.text = DateFormatter.formatUtcTime(startMillis, "hh:mm aa")
                    }
                }
                EventManagerService().startEventWorkManager(this)

            } else {
                binding.toolbarBinding.titleText.text = getString(R.string.edit_event)
                // Events written by other apps may have no description; they open with an empty note.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    binding.noteInput.setText(Html.fromHtml(calendarEvent.description.orEmpty(),Html.FROM_HTML_MODE_LEGACY))
                }
                else {
                    binding.noteInput.setText(Html.fromHtml(calendarEvent.description.orEmpty()))
                }
                binding.timeText.text = DateFormatter.formatLocalTime(calendarEvent.startDate, "hh:mm aa")

                calendarId=calendarEvent.calendarId
                // Rules are stored without the "RRULE:" prefix, so it is added back before
                // parsing. this.startMillis still holds its earlier value here, because the field
                // is assigned only at the end of this method.
                if (calendarEvent.recurrence == null) {
                    highlightTimeButton(binding.noneRecurrenceText)
                } else {
                    recurrence = rruleFormatter.parse("RRULE:" + calendarEvent.recurrence!!)
                    binding.selectedRecurrenceText.text =
                        recurrenceSettings.formatter.format(this, recurrence, this.startMillis)
                    // Rules that name the frequency with WKST right after it, or that are exactly
                    // the bare frequency, pick that preset. For example,
                    // "FREQ=WEEKLY;WKST=SU;BYDAY=MO" highlights weekly, while
                    // "FREQ=WEEKLY;BYDAY=MO" falls through to custom.
                    when {
                        calendarEvent.recurrence!!.contains("FREQ=DAILY;WKST") -> {
                            highlightTimeButton(binding.dailyText)
                        }
                        calendarEvent.recurrence!!.contains("FREQ=WEEKLY;WKST") -> {
                            highlightTimeButton(binding.weeklyText)
                        }
                        calendarEvent.recurrence!!.contains("FREQ=MONTHLY;WKST") -> {
                            highlightTimeButton(binding.monthlyText)
                        }
                        calendarEvent.recurrence!!.contains("FREQ=YEARLY;WKST") -> {
                            highlightTimeButton(binding.yearlyText)
                        }
                        calendarEvent.recurrence!! == "FREQ=DAILY" -> {
                            highlightTimeButton(binding.dailyText)
                        }
                        calendarEvent.recurrence!! == "FREQ=WEEKLY" -> {
                            highlightTimeButton(binding.weeklyText)
                        }
                        calendarEvent.recurrence!! == "FREQ=MONTHLY" -> {
                            highlightTimeButton(binding.monthlyText)
                        }
                        calendarEvent.recurrence!! == "FREQ=YEARLY" -> {
                            highlightTimeButton(binding.yearlyText)
                        }
                        else -> {
                            highlightTimeButton(binding.customText)
                        }
                    }
                }
                // Only the first reminder is read. A value outside the seven presets keeps the
                // default of 10 and leaves every reminder button unhighlighted.
                val reminderList: ArrayList<ReminderEntry> = calendarRepository.getReminders(this, calendarEvent)
                if (reminderList.size > 0) {
                    when (reminderList[0].minutes) {
                        10 -> {
                            reminderMinutes = 10
                            resetReminderButtons()
                            highlightTimeButton(binding.tenMinutesText)
                        }
                        20 -> {
                            reminderMinutes = 20
                            resetReminderButtons()
                            highlightTimeButton(binding.twentyMinutesText)
                        }
                        30 -> {
                            reminderMinutes = 30
                            resetReminderButtons()
                            highlightTimeButton(binding.thirtyMinutesText)
                        }
                        60 -> {
                            reminderMinutes = 60
                            resetReminderButtons()
                            highlightTimeButton(binding.oneHourText)
                        }
                        120 -> {
                            reminderMinutes = 120
                            resetReminderButtons()
                            highlightTimeButton(binding.twoHourText)
                        }
                        1440 -> {
                            reminderMinutes = 1440
                            resetReminderButtons()
                            highlightTimeButton(binding.oneDayText)
                        }
                        2880 -> {
                            reminderMinutes = 2880
                            resetReminderButtons()
                            highlightTimeButton(binding.twoDayText)
                        }
                    }
                }
            }

            binding.eventNameInput.setText(calendarEvent.title)
            // Keeps the stored rule, so saving without touching the recurrence writes it back
            // unchanged.
            rrule = calendarEvent.recurrence
            binding.dateText.text = DateFormatter.formatUtcTime(startMillis, "dd, MMMM yyyy")

            // The date fields are read in UTC and month is stored 0-based, as the date picker and
            // saveEvent use it.
            year = DateFormatter.formatUtcTime(startMillis, "yyyy")!!.toInt()
            month = DateFormatter.formatUtcTime(startMillis, "MM")!!.toInt() - 1
            dayOfMonth = DateFormatter.formatUtcTime(startMillis, "dd")!!.toInt()
            hourOfDay = DateFormatter.formatUtcTime(startMillis, "HH")!!.toInt()
            minute = DateFormatter.formatUtcTime(startMillis, "mm")!!.toInt()

            // A saved holiday time and an event's own start are local, so the hour and minute are
            // read in local time; the Julian day's millis hold no time of day.
            if (holidayList.isNotEmpty() || holidayTag != AppConfig.holidayType) {
                // A holiday with no saved row keeps the UTC hour and minute read just above.
                val timeMillis = if (holidayList.isNotEmpty()) startMillis else calendarEvent.startDate
                hourOfDay = DateFormatter.formatLocalTime(timeMillis, "HH")!!.toInt()
                minute = DateFormatter.formatLocalTime(timeMillis, "mm")!!.toInt()
            }
            for (it in accounts) {
                if (it.isSelectedAccount) {
                    selectedAccountCount++
                }
            }
            // Shows the name of the account whose calendar matches the event's calendarId; if no
            // account matches, the label keeps its previous text.
            for (calendarAccount in calendarRepository.getCalendarAccounts(this)) {
                if (calendarAccount.calendarId == calendarEvent.calendarId) {
                    binding.calendarAccountNameForEvent.text = calendarAccount.accountName
                }
            }
            // Assigned last, so the custom picker and later recurrence summaries use the edited
            // event's start.
            this.startMillis = startMillis

        }

    }

}
