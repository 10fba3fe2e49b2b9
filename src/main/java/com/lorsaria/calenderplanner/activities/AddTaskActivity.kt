/*
 * Screen for creating a new task or editing an existing one, decided by a boolean intent extra
 * read in loadTaskData. On create, init loads a banner, wires every clickable view to onClick, and
 * seeds the selected date and time fields from the edited task or from the current time. The date
 * and time pickers overwrite those fields and their labels. saveTask combines the fields into one
 * timestamp, then inserts or updates the row through the DAO, schedules a task notification, calls
 * EventBus.notifyUpdate and leaves the screen.
 */
package com.lorsaria.calenderplanner.activities

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import androidx.work.WorkManager
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase
import com.lorsaria.calenderplanner.datalayers.database.TblTask
import app.ui.binding.AddTaskBinding
import app.event.EventBus
import app.event.listener.CompletionListener
import app.ads.ActivityUtils
import app.ads.AppConfig
import app.ads.AppUtils
import app.ads.DateFormatter
import java.util.Calendar

class AddTaskActivity : BaseActivity(), CompletionListener, View.OnClickListener {

    private var pinned = false
    private var database: CalendarDatabase? = null
    /**
     * Date and time parts that saveTask combines into the stored timestamp. They use Calendar
     * conventions, so the month is zero-based and the hour runs 0–23.
     */
    private var selectedYear = 0
    private var selectedMonth = 0
    private var selectedDay = 0
    private var selectedHour = 0
    private var selectedMinute = 0

    private var pickedYear = 0
    private var pickedMonth = 0
    private var pickedDay = 0
    private var pickedHour = 0
    private var pickedMinute = 0
    /**
     * True when the intent's "selectedTaskData" extra is set. In that mode, saveTask updates
     * `task` instead of inserting a new row.
     */
    private var editMode = false
    private var task: TblTask? = null

    private lateinit var binding: AddTaskBinding

    private fun setClickListeners() {
        binding.toolbarBinding.backButton.setOnClickListener(this)
        binding.dateText.setOnClickListener(this)
        binding.timeText.setOnClickListener(this)
        binding.pinTaskIcon.setOnClickListener(this)
        binding.dateIcon.setOnClickListener(this)
        binding.timeIcon.setOnClickListener(this)
        binding.addTaskIcon.setOnClickListener(this)
        binding.pinTaskText.setOnClickListener(this)
        binding.noteLayout.setOnClickListener(this)
    }

    /**
     * loadTaskData assigns `database` here, before any click can reach saveTask and dereference
     * it.
     */
    private fun init() {
        ActivityUtils.loadBannerAd(this, binding.adBinding.adContainer)
        setupBackButton()
        setClickListeners()
        loadTaskData()
        setupTouchListener()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        // Returning false leaves the touch unconsumed, so the note field still handles it normally
        // after taking focus.
        binding.noteInput.setOnTouchListener { _, _ ->
            binding.noteInput.requestFocus()
            false
        }
    }

    private fun showDatePicker() {
        // The dialog opens on the currently selected day. Its month argument and callback month
        // are zero-based, matching selectedMonth.
        val datePickerDialog = DatePickerDialog(
            this, R.style.datePickerForTask,
            { _, year, month, dayOfMonth ->
                pickedYear = year
                pickedMonth = month
                pickedDay = dayOfMonth

                selectedYear = year
                selectedMonth = month
                selectedDay = dayOfMonth
                val calendar = Calendar.getInstance()
                // Hour and minute are zeroed only to build the label. The stored time still takes
                // its hour and minute from selectedHour and selectedMinute.
                calendar.set(selectedYear, selectedMonth, selectedDay, 0, 0)
                val date = DateFormatter.formatLocalTime(
                    calendar.timeInMillis,
                    "dd, MMMM yyyy"
                )
                binding.dateText.text = date
            }, selectedYear, selectedMonth, selectedDay
        )

        datePickerDialog.show()
        AppUtils.hideKeyboardForView(this, binding.noteInput)
    }

    private fun showTimePicker() {

        // The final false opens the picker in 12-hour mode, while the callback still reports
        // hourOfDay as 0–23.
        val timePickerDialog = TimePickerDialog(
            this, R.style.timePickerForTask,
            { _, hourOfDay, minute ->
                pickedHour = hourOfDay
                pickedMinute = minute
                try {
                    selectedHour = hourOfDay
                    selectedMinute = minute
                    val time = DateFormatter.parseTime(hourOfDay, minute)
                    val timeFormat = AppConfig.timeFormat
                    var format = timeFormat.format(time)
                    // The suffix comes from the 24-hour value: 14:05 gets "PM", and 00:30 gets
                    // "AM".
                    format = if (selectedHour < 12) {
                        "$format AM"
                    } else {
                        "$format PM"
                    }
                    binding.timeText.text = format
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, selectedHour, selectedMinute, false
        )

        timePickerDialog.show()
        AppUtils.hideKeyboardForView(this, binding.noteInput)
    }

    /**
     * A name that is empty after trimming only sets an error on the input, and nothing is saved.
     */
    private fun saveTask() {
        val taskName = binding.taskNameInput.text.toString().trim()
        if (taskName.isNotEmpty()) {
            val calendar = Calendar.getInstance()
            // Calendar.set leaves SECOND and MILLISECOND at their values from getInstance, so the
            // saved time carries the current seconds and milliseconds of the moment of saving.
            calendar.set(selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute)

            val time: Long = calendar.timeInMillis

            if (editMode) {
                task!!.taskName = taskName
                task!!.isSelected = false
                task!!.taskDate = time
                task!!.taskPin = pinned
                task!!.taskNote = binding.noteInput.text.toString().trim()
                task!!.taskIsComplete = false
                val dao = database!!.calendarAppDao()
                dao.updateTask(task!!)
                // Cancels any WorkManager work tagged with this task's id, then schedules a
                // notification for the new time.
                WorkManager.getInstance(this).cancelAllWorkByTag("mytaskid_${task!!.taskId}")

                AppUtils.scheduleTaskNotification(task!!.taskId.toLong(), time, this)
            } else {
                val tblTask = TblTask(
                    0,
                    taskName,
                    time,
                    pinned,
                    binding.noteInput.text.toString().trim(),
                    false,
                    false,
                    2
                )

                // The id returned by insertTask is used to schedule the new task's notification.
                val taskId = database!!.calendarAppDao().insertTask(tblTask)
                AppUtils.scheduleTaskNotification(taskId, time, this)
            }
            // Listeners are notified before the activity finishes, so other screens can reload the
            // changed task list.
            EventBus.notifyUpdate()
            onBackPressed()
        } else {
            binding.taskNameInput.error = getString(R.string.enter_task_name)
        }
    }

    private fun loadTaskData() {
        // Edit mode expects a serialized TblTask under "taskDetailData".
        editMode = intent.getBooleanExtra("selectedTaskData", false)
        database = CalendarDatabase.getInstance(this)
        if (editMode) {
            task =
                intent.getSerializableExtra("taskDetailData") as TblTask
            binding.toolbarBinding.titleText.text = getString(R.string.edit_task)
            binding.taskNameInput.setText(task!!.taskName)
            val taskDate = task!!.taskDate
            // Seeding the selected fields from the stored date means that saving without opening a
            // picker keeps the task's original day, hour and minute.
            setDateTimeFields(taskDate)
            binding.dateText.text = DateFormatter.formatLocalTime(
                taskDate,
                "dd, MMMM yyyy"
            )
            binding.timeText.text = DateFormatter.formatLocalTime(
                taskDate,
                "hh:mm aa"
            )
            // The pin icon, its label and the pinned flag are set together, with the same two
            // states that the onClick toggle switches between.
            if (task!!.taskPin) {
                binding.pinTaskIcon.setBackgroundResource(R.drawable.ic_ping_selected_bg)
                binding.pinTaskIcon.setImageResource(R.drawable.ic_pin_white)
                binding.pinTaskText.text = getString(R.string.pin)
                pinned = true
            } else {
                pinned = false
                binding.pinTaskIcon.setBackgroundResource(R.drawable.ic_ping_un_selected_bg)
                binding.pinTaskIcon.setImageResource(R.drawable.ic_pin_yellow)
                binding.pinTaskText.text = getString(R.string.un_pin)
            }
            binding.noteInput.setText(task!!.taskNote)
        } else {
            binding.toolbarBinding.titleText.text = getString(R.string.new_task)
            // A new task defaults to the current moment for both the date and the time labels.
            val currentTimeMillis = System.currentTimeMillis()
            setDateTimeFields(currentTimeMillis)
            binding.dateText.text = DateFormatter.formatLocalTime(
                currentTimeMillis,
                "dd, MMMM yyyy"
            )
            binding.timeText.text = DateFormatter.formatLocalTime(
                currentTimeMillis,
                "hh:mm aa"
            )
        }
    }

    /**
     * Splits the epoch millis into local calendar fields. For example, a timestamp at 14:05 yields
     * selectedHour 14 and selectedMinute 5.
     */
    private fun setDateTimeFields(timeMillis: Long) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMillis
        selectedYear = calendar[Calendar.YEAR]
        selectedMonth = calendar[Calendar.MONTH]
        selectedDay = calendar[Calendar.DAY_OF_MONTH]
        selectedHour = calendar[Calendar.HOUR_OF_DAY]
        selectedMinute = calendar[Calendar.MINUTE]
    }

    private fun setupBackButton() {
        binding.toolbarBinding.backButton.visibility = View.VISIBLE
        binding.toolbarBinding.backButton.setImageResource(R.drawable.ic_back)
    }

    /**
     * Sets the content view from view binding itself and returns null instead of a layout id.
     */
    override fun inflateLayout(): Int? {
        binding = AddTaskBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return null
    }

    /**
     * Hides the soft keyboard after the default back handling. saveTask also ends by calling this
     * method.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AppUtils.hideKeyboardForView(this, binding.noteInput)
    }

    override fun onClick(view: View?) {
        // Matches the clicked view against the bound views, so each text and its icon trigger the
        // same action.
        when (view) {
            binding.toolbarBinding.backButton -> {
                onBackPressed()
            }
            binding.dateText, binding.dateIcon -> {
                showDatePicker()
            }
            binding.timeText, binding.timeIcon -> {
                showTimePicker()
            }
            binding.pinTaskIcon, binding.pinTaskText -> {
                // Flips the pinned flag and swaps the icon background, image and label to the
                // opposite state.
                if (pinned) {
                    pinned = false
                    binding.pinTaskIcon.setBackgroundResource(R.drawable.ic_ping_un_selected_bg)
                    binding.pinTaskIcon.setImageResource(R.drawable.ic_pin_yellow)
                    binding.pinTaskText.text = getString(R.string.un_pin)
                } else {
                    binding.pinTaskIcon.setBackgroundResource(R.drawable.ic_ping_selected_bg)
                    binding.pinTaskIcon.setImageResource(R.drawable.ic_pin_white)
                    binding.pinTaskText.text = getString(R.string.pin)
                    pinned = true
                }
            }
            binding.addTaskIcon -> {
                saveTask()
            }
            binding.noteLayout -> {
                binding.noteInput.requestFocus()
                // Gives the note field focus and then toggles the soft keyboard, so tapping
                // anywhere in the note area starts editing.
                AppUtils.toggleKeyboard(this)
            }
        }
    }

    /**
     * Reloads the banner ad into the same container that init fills.
     */
    override fun onComplete() {
        ActivityUtils.loadBannerAd(this, binding.adBinding.adContainer)
    }

    /**
     * Provides this activity as its own CompletionListener, so onComplete is the method that
     * receives completion callbacks.
     */
    override fun getCompletionListener(): CompletionListener {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }
}
