/*
 * Shows one calendar event passed in the intent, and lets the user delete it through the calendar
 * provider or hand it to AddEventActivity for editing. onCreate runs initialize, which creates the
 * rule formatter and database handle before bindEventDetails, setRecurrenceText and
 * setReminderText read them, so that order must stay. Holiday events take their date from a local
 * database row when one exists, and their delete button is hidden. Deleting needs both calendar
 * permissions. Request code 12 links the permission result and the return from app settings back
 * to confirmDeleteEvent.
 */
package com.lorsaria.calenderplanner.activities

import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.core.view.isVisible
import app.ui.binding.EventDetailBinding
import app.event.listener.CompletionListener
import app.ads.ActivityUtils
import app.ads.AppUtils
import app.ads.DateFormatter
import app.ads.DialogHelper
import app.ads.AppConfig
import app.ads.PermissionUtils
import com.common.module.storage.AppPref
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.calendar.CalendarRepository
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase
import com.lorsaria.calenderplanner.datalayers.model.CalendarEvent
import com.maltaisn.recurpicker.RecurrencePickerSettings
import com.maltaisn.recurpicker.format.RRuleFormatter

class EventDetailActivity : BaseActivity(), CompletionListener, View.OnClickListener {

    private lateinit var binding: EventDetailBinding
    /**
     * Set from the "taskDetailData" extra in bindEventDetails; later methods dereference it with
     * !!, so they must run after that call.
     */
    private var calendarEvent: CalendarEvent? = null
    private var rruleFormatter: RRuleFormatter? = null
    /**
     * Its formatter turns a parsed recurrence rule into readable text in setRecurrenceText.
     */
    private var recurrenceSettings = RecurrencePickerSettings.Builder().build()
    /**
     * The "holidays" extra; when it equals AppConfig.holidayType, bindEventDetails switches to
     * holiday mode. It is also forwarded to the edit screen.
     */
    private var holidays: String? = null
    private var database: CalendarDatabase? = null

    override fun getCompletionListener(): CompletionListener = this
    /**
     * Both are requested together, and onRequestPermissionsResult treats anything less than all
     * granted as a refusal.
     */
    private val permissions = arrayOf(
        android.Manifest.permission.READ_CALENDAR,
        android.Manifest.permission.WRITE_CALENDAR
    )

    override fun inflateLayout(): Int? {
        binding = EventDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return null
    }

    private fun setClickListeners() {
        binding.toolbar.ivEnd.setOnClickListener(this)
        binding.ivDeleteEvent.setOnClickListener(this)
        binding.ivEditEvent.setOnClickListener(this)
    }

    /**
     * Deletes only when both permissions are held. Otherwise it requests them with code 12, and
     * the result handlers call this method again.
     */
    private fun confirmDeleteEvent() {

        if (PermissionUtils.hasPermissions(this, permissions)) {

            // tvRecurrence is visible only when setRecurrenceText produced text, so the extra note
            // is shown only for repeating events; otherwise an empty string is passed.
            val repeatNote =
                if (binding.tvRecurrence.isVisible) getString(R.string.multiple_event_delete_note) else ""

            DialogHelper.showDeleteDialog(this,
                getString(R.string.remove_one_event_msg), repeatNote
            ) {
                // Builds the provider URI from the event's calendarEventId, so the delete targets
                // that event row in CalendarContract.Events.
                val eventUri = ContentUris.withAppendedId(
                    CalendarContract.Events.CONTENT_URI,
                    calendarEvent!!.calendarEventId.toLong()
                )

                contentResolver.delete(eventUri, null, null)
                AppUtils.setCalendarSynced(this, calendarEvent!!.calendarId.toLong())
                // Runs only after the provider delete, then leaves the screen because the shown
                // event no longer exists.
                onBackPressed()
            }

        } else {
            PermissionUtils.requestPermissions(this, permissions, 12)
        }
    }

    private fun bindEventDetails() {

        // The cast throws if the extra is missing or of another type.
        calendarEvent = intent.getSerializableExtra("taskDetailData") as CalendarEvent
        holidays = intent.getStringExtra("holidays")
        binding.tvEventName.text = calendarEvent!!.title
        binding.tvCalendarAccountName.text = calendarEvent!!.calendarDisplayName
        var startMillis = AppUtils.julianDayToMillis(calendarEvent!!.julianStartDay)
        // This is the default time; it is replaced below only in holiday mode.
        binding.tvTime.text = DateFormatter.formatLocalTime(calendarEvent!!.startDate, "hh:mm aa")
        if (holidays == AppConfig.holidayType) {
            // A non-empty result means a stored holiday date exists for this event id, and that
            // date overrides the Julian start day.
            if (database!!.calendarAppDao().isHolidayExist((calendarEvent!!.calendarEventId))
                    .isNotEmpty()
            ) {
                startMillis = database!!.calendarAppDao()
                    .getHolidayDate((calendarEvent!!.calendarEventId)).holidayDate
                binding.tvTime.text = DateFormatter.formatLocalTime(startMillis, "hh:mm aa")
            } else {
                startMillis = AppUtils.julianDayToMillis(calendarEvent!!.julianStartDay)
                binding.tvTime.text = DateFormatter.formatLocalTime(startMillis, "hh:mm aa")
                if (calendarEvent?.isAllDay == true) {
                    // All-day holiday events without a stored row have their time formatted in
                    // UTC, the same zone used for the date line.
                    binding.tvTime.text = DateFormatter.formatUtcTime(startMillis, "hh:mm aa")
                }
            }
            // Holiday events cannot be deleted from this screen; the button is hidden in both
            // branches.
            binding.ivDeleteEvent.isVisible = false
        }
        // The date line is always formatted in UTC from startMillis, whichever branch chose it.
        binding.tvDate.text = DateFormatter.formatUtcTime(startMillis, "dd, MMMM yyyy")
        val description = calendarEvent!!.description
        // With no description, both the note heading and its body are hidden.
        if (description.isNullOrEmpty()) {
            binding.tvEventNote.isVisible = false
            binding.tvNote.isVisible = false
        } else {
            // API 24 and above use the flags overload of fromHtml; older releases use the
            // single-argument form. LinkMovementMethod makes links in the HTML clickable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.tvNote.text = Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY)
            } else {
                binding.tvNote.text = Html.fromHtml(description)
            }
            binding.tvNote.movementMethod = LinkMovementMethod.getInstance()

        }
    }

    /**
     * The order matters: rruleFormatter and database must be set before bindEventDetails and
     * setRecurrenceText use them with !!. calendarEvent must also be bound before the two text
     * setters run.
     */
    private fun initialize() {
        ActivityUtils.loadBannerAd(this, binding.incAd.adContainer)
        setupToolbar()
        rruleFormatter = RRuleFormatter()
        database = CalendarDatabase.getInstance(this)
        applyThemeBackground()
        setClickListeners()
        bindEventDetails()
        setRecurrenceText()
        setReminderText()
    }

    private fun applyThemeBackground() {
        // The "DARK_THEME" preference, which defaults to false, picks dark or light backgrounds
        // for both the screen and the card.
        if (AppPref.getInstance()
                .sharedPreferences.getBoolean(
                    "DARK_THEME",
                    false
                )
        ) {
            binding.clEventDetail.setBackgroundResource(R.drawable.drawable_event_detail_background)
            binding.clDetail.setBackgroundResource(R.drawable.drawable_event_detail_card_dark)
        } else {
            binding.clEventDetail.setBackgroundResource(R.drawable.drawable_event_detail_light_mode)
            binding.clDetail.setBackgroundResource(R.drawable.drawable_main_card)
        }
    }

    private fun setRecurrenceText() {
        // The stored value is prefixed with "RRULE:" before parsing. The current time is given to
        // the formatter as the reference time.
        val text = if (!TextUtils.isEmpty(calendarEvent!!.recurrence)) {
            calendarEvent!!.recurrence!!.let {
                val rule =
                    rruleFormatter!!.parse(
                        "RRULE:$it",
                    )
                recurrenceSettings.formatter.format(this, rule, System.currentTimeMillis())
            }
        } else null
        // A null text, for an event without recurrence, hides both labels; confirmDeleteEvent
        // later relies on tvRecurrence visibility.
        text?.also {
            binding.tvRecurrence.text =
                StringBuilder().append(getString(R.string.repeats)).append(" ").append(text)

        } ?: kotlin.run {
            binding.tvEventRecurrence.isVisible = false
            binding.tvRecurrence.isVisible = false
        }
    }

    /**
     * Only the first reminder is shown, as a number of minutes. With none, both reminder labels
     * are hidden.
     */
    private fun setReminderText() {
        val data = CalendarRepository().getReminders(this, calendarEvent!!)
        if (data.isEmpty()) {
            binding.tvNotification.isVisible = false
            binding.tvEventNotification.isVisible = false
        }
        val sb = StringBuilder()
        if (data.isNotEmpty()) {
            sb.append(data.get(0).minutes)
                .append(" ").append(getString(R.string.minutes)).append("\n")
            binding.tvNotification.text = sb.toString()
        }
    }

    private fun setupToolbar() {
        binding.toolbar.ivEnd.isVisible = true
        binding.toolbar.ivEnd.setImageResource(R.drawable.ic_back)
    }

    /**
     * Reloads the banner into the same container used in initialize.
     */
    override fun onComplete() {
        ActivityUtils.loadBannerAd(this, binding.incAd.adContainer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
    }

    /**
     * The positive action sends the user to app settings when PermissionUtils.shouldShowRationale
     * returns false, and otherwise requests again. The negative action does nothing.
     */
    private fun showPermissionRationale(
        requestCode: Int,
        permissionMessageTitle: String,
        permissionMessage: String,
        permission: Array<String>
    ) {
        PermissionUtils.dismissPermissionDialog()
        PermissionUtils.showPermissionDialog(
            this,
            permissionMessageTitle,
            permissionMessage,
            {
                if (!PermissionUtils.shouldShowRationale(this, permission)) {
                    AppUtils.openAppSettings(this, requestCode)
                } else {
                    PermissionUtils.requestPermissions(this, permission, requestCode)
                }
            },
            {

            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        BaseActivity.resultGuard.set(false)
        when (requestCode) {
            // Code 12 returns here from the app settings screen opened by showPermissionRationale,
            // so the delete is retried; that retry checks the permissions again.
            12 -> {
                confirmDeleteEvent()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            12 -> {
                val permission = ArrayList<String>()
                // Collects the granted names. For example, 2 of 2 granted retries the delete,
                // while 1 of 2 shows the rationale dialog instead.
                for (results in grantResults.indices) {
                    if (grantResults.get(results) == PackageManager.PERMISSION_GRANTED) {
                        permission.add(permissions.get(results))
                    }
                }
                if (permission.size == grantResults.size) {
                    confirmDeleteEvent()
                } else {
                    val permissionTitleStr = getString(R.string.all_permission)
                    val permissionMsgStr = getString(R.string.all_permission_message)
                    showPermissionRationale(
                        requestCode,
                        permissionTitleStr,
                        permissionMsgStr,
                        this.permissions
                    )
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivEnd -> {

                onBackPressed()
            }

            R.id.ivEditEvent -> {
                // Passes the same event and holiday flag with "selectedTaskData" set to true, then
                // finishes, so back from the edit screen does not return here.
                val intent = Intent(this, AddEventActivity::class.java)
                intent.putExtra("taskDetailData", calendarEvent)
                intent.putExtra("selectedTaskData", true)
                intent.putExtra("holidays", holidays)
                launchActivity(intent)
                finish()
            }

            R.id.ivDeleteEvent -> {

                confirmDeleteEvent()
            }
        }
    }
}
