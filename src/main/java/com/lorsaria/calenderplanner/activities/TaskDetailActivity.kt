/*
 * Shows one saved task taken from the launching Intent and lets the user edit, pin, complete or
 * delete it. init picks light or dark backgrounds from the stored DARK_THEME preference, reads the
 * task, fills the views and registers this activity as the click listener for the back icon and
 * the four action icons. Each action in onClick writes through the CalendarDatabase DAO. Pin,
 * complete and delete then call EventBus.notifyUpdate, and complete and delete also cancel the
 * task's WorkManager jobs by tag before leaving the screen.
 */
package com.lorsaria.calenderplanner.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.work.WorkManager
import app.planner.core.databinding.ActivityTaskDetailBinding
import app.event.EventBus
import app.event.listener.CompletionListener
import app.ads.ActivityUtils
import app.ads.DateFormatter
import app.ads.DialogHelper
import com.common.module.storage.AppPref
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase
import com.lorsaria.calenderplanner.datalayers.database.TblTask

class TaskDetailActivity : BaseActivity(), CompletionListener, View.OnClickListener {


    private lateinit var binding: ActivityTaskDetailBinding
    /**
     * Set once in init from the Intent extra, and every later use dereferences it with !!, so init
     * must run before any click is handled; setClickListeners is called from init, which keeps
     * that order.
     */
    private var task: TblTask? = null
    private var database: CalendarDatabase? = null
    /**
     * Mirrors task.taskPin; the pin click flips this and copies it back to the task before saving.
     */
    private var taskPinned: Boolean = false

    override fun inflateLayout(): Int? {
        // Sets the content view from the binding itself and returns null instead of a layout id.
        binding = ActivityTaskDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return null
    }

    override fun getCompletionListener(): CompletionListener {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {

        binding.toolbar.ivEnd.visibility = View.VISIBLE
        binding.toolbar.ivEnd.setImageResource(R.drawable.ic_back)

        val isDarkTheme = AppPref.getInstance().getValue("DARK_THEME", false)

        if (isDarkTheme) {

            binding.clTaskDetail.setBackgroundResource(R.drawable.drawable_task_detail_background)
            binding.cvTaskDetail.setBackgroundResource(R.drawable.drawable_main_card_dark)
        } else {

            binding.clTaskDetail.setBackgroundResource(R.drawable.drawable_task_detail_light_mode)
            binding.cvTaskDetail.setBackgroundResource(R.drawable.drawable_main_card)
        }

        // The activity must be started with a TblTask under taskDetailData; if the extra is
        // absent, the non-null cast throws.
        task = intent.getSerializableExtra("taskDetailData") as TblTask
        database = CalendarDatabase.getInstance(this)
        setClickListeners()

        ActivityUtils.applyWindowInsets(this, binding.layoutContainer.flContainer)

        binding.tvTaskName.text = task!!.taskName

        // The date and the time come from the same taskDate value, both in local time.
        binding.tvTaskDate.text = DateFormatter.formatLocalTime(task!!.taskDate, "dd, MMMM yyyy")


        binding.tvTaskTime.text = DateFormatter.formatLocalTime(task!!.taskDate, "hh:mm aa")


        // An empty note hides the whole note row, though the text is still assigned below.
        if (task!!.taskNote.isEmpty()) {
            binding.llTaskNote.visibility = View.GONE
        }
        binding.tvTaskNote.text = task!!.taskNote


        if (task!!.taskPin) {
            binding.ivPinTask.setBackgroundResource(R.drawable.ic_pin_task)
            taskPinned = true
        } else {
            binding.ivPinTask.setBackgroundResource(R.drawable.ic_un_pin_task)
            taskPinned = false
        }


        // A completed task has no complete action, so its icon is hidden.
        if (task!!.taskIsComplete) {
            binding.ivCompleteTask.visibility = View.GONE
        } else {
            binding.ivCompleteTask.visibility = View.VISIBLE
        }


    }


    override fun onComplete() {
        ActivityUtils.applyWindowInsets(this, binding.layoutContainer.flContainer)
    }

    override fun onClick(view: View?) {
        when (view?.id) {

            R.id.ivEditTask -> {
                // Hands the task to AddTaskActivity with selectedTaskData set to true, then
                // finishes, so this screen and the task it loaded are not left on the back stack.
                val intent = Intent(this, AddTaskActivity::class.java)
                intent.putExtra("selectedTaskData", true)
                intent.putExtra("taskDetailData", task)
                launchActivity(intent)
                finish()
            }

            R.id.ivPinTask -> {
                taskPinned = !taskPinned

                task!!.taskPin = taskPinned
                database!!.calendarAppDao().updateTask(task = task!!)

                if (task!!.taskPin) {
                    binding.ivPinTask.setBackgroundResource(R.drawable.ic_pin_task)
                } else {
                    binding.ivPinTask.setBackgroundResource(R.drawable.ic_un_pin_task)
                }
                EventBus.notifyUpdate()
            }

            R.id.ivCompleteTask -> {

                task!!.taskIsComplete = true

                database!!.calendarAppDao().updateTask(task!!)
                val workManager = WorkManager.getInstance(this)
                // Cancels all work tagged with the task id; for example, taskId 42 gives the tag
                // mytaskid_42, and deleteTask cancels with the same tag.
                workManager.cancelAllWorkByTag("mytaskid_${task!!.taskId}")

                EventBus.notifyUpdate()
                onBackPressed()
            }

            R.id.ivEnd -> {
                onBackPressed()
            }

            R.id.ivDeleteTask -> {
                // The trailing lambda, when DialogHelper invokes it, passes the View it receives
                // to deleteTask.
                DialogHelper.showDeleteDialog(
                    this,
                    getString(R.string.remove_one_task_msg),
                    ""
                ) {
                    deleteTask(it)
                }

            }
        }
    }

    /**
     * Every id handled in onClick must be registered here, because a view left out never reaches
     * onClick.
     */
    private fun setClickListeners() {
        binding.toolbar.ivEnd.setOnClickListener(this)
        binding.ivCompleteTask.setOnClickListener(this)
        binding.ivEditTask.setOnClickListener(this)
        binding.ivPinTask.setOnClickListener(this)
        binding.ivDeleteTask.setOnClickListener(this)
    }

    private fun deleteTask(view: View) {
        // The row is deleted first, but taskId is still read afterwards from the in-memory task to
        // build the tag.
        database!!.calendarAppDao().deleteTask(task!!)
        val workManager = WorkManager.getInstance(this)
        workManager.cancelAllWorkByTag("mytaskid_${task!!.taskId}")
        EventBus.notifyUpdate()
        onBackPressed()
    }

}
