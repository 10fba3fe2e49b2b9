/*
 * Shows every task in one list, grouped under header rows for upcoming, overdue and completed, and
 * lets the user select tasks and delete them. onCreate runs init, which opens the database and
 * attaches the adapter. Each onResume clears the list and calls loadTaskData, which queries the
 * DAO on an IO coroutine and hands the finished list to the adapter on the main thread. Selection
 * state is kept in three places that must stay in step: each row's isSelected flag, selectedCount
 * and selectMode. Deleting removes rows from the database and the list and cancels the WorkManager
 * work tagged with each task's id.
 */
package com.lorsaria.calenderplanner.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.work.WorkManager
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase
import com.lorsaria.calenderplanner.datalayers.database.TblTask
import app.ads.ActivityUtils
import app.ads.AppUtils
import app.ads.DialogHelper
import app.calendar.adapter.TaskListAdapter
import app.event.listener.CompletionListener
import app.event.listener.TaskActionListener
import app.ui.binding.AllTaskBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/**
 * Passes itself to the adapter as its listeners, and returns itself from getCompletionListener.
 */
class AllTaskActivity : BaseActivity(), CompletionListener, View.OnClickListener, TaskActionListener {
    private lateinit var binding: AllTaskBinding

    private lateinit var database: CalendarDatabase

    private var adapter: TaskListAdapter? = null
    /**
     * Holds header rows, whose taskIds are -11, -12 and -13, mixed in with the real tasks;
     * loadTaskData replaces this list rather than filling it in place.
     */
    private var taskList = ArrayList<TblTask>()

    /**
     * Counts only selected task rows, so header rows are kept out of the total wherever it is set
     * from the list size.
     */
    private var selectedCount = 0
    private var selectMode: Boolean = false

    /**
     * Runs database loads off the main thread; onDestroy cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    // number of section header rows currently in taskList
    private var headerCount = -1


    /**
     * The database must be assigned here, because onResume calls loadTaskData, which reads it, and
     * onResume always runs after onCreate.
     */
    private fun init() {
        ActivityUtils.applyWindowInsets(this, binding.adBinding.adContainer)
        ActivityUtils.enableEdgeToEdge(this)
        setupToolbar()
        setupClickListeners()
        database = CalendarDatabase.getInstance(this)
        setupRecyclerView()
    }

    private fun setupClickListeners() {
        binding.toolbarBinding.backIcon.setOnClickListener(this)
        binding.addTaskIcon.setOnClickListener(this)
        binding.toolbarBinding.selectAllIcon.setOnClickListener(this)
        binding.deleteIcon.setOnClickListener(this)
    }

    /**
     * The loop removes rows while it walks by index, so after each removal the following row moves
     * into slot i; the i-- then i++ checks that slot again. With [A selected, B], A is removed at
     * 0, i goes -1 then 0, and B is checked at index 0.
     */
    private fun deleteSelectedTasks() {
        var i = 0
        while (taskList.size > i) {
            if (taskList[i].isSelected) {
                val tblTaskDao = database.calendarAppDao()
                val task = taskList[i]
                tblTaskDao.deleteTask(
                    task
                )
                taskList.removeAt(i)
                adapter!!.notifyItemRemoved(i)

                // The tag "mytaskid_" plus the task's id matches the name the work was scheduled
                // under, so cancelling it stops the reminders for a deleted task.
                WorkManager.getInstance(this).cancelAllWorkByTag("mytaskid_" + task.taskId)
                i--
            }
            i++
        }
        selectedCount = 0
    }

    private fun showDeleteConfirmation() {
        // After the user confirms, the list is rebuilt from the database, so section headers are
        // recalculated when a section becomes empty. Any exception thrown while deleting is caught
        // and dropped, and the reload still runs.
        DialogHelper.showDeleteDialog(
            this,
            getString(R.string.remove_task_msg),
            ""
        ) {
            try {
                deleteSelectedTasks()
            } catch (ignored: Exception) {
                ignored.message
            }
            selectedCount = 0
            updateViewState()
            clearSelection()
            taskList.clear()
            headerCount = 0
            loadTaskData()
        }
    }

    /** One load at a time: a load that starts while another runs waits for it. */
    private val loadLock = Mutex()

    /**
     * Builds three sections in order: upcoming, overdue (incomplete), completed. Each task appears
     * once, in the first section that lists it, matched by taskId. Each load fills its own list,
     * which the main thread hands to the screen.
     */
    private fun loadTaskData() {

        scope.launch {
            loadLock.lock()
            // These locals hide the fields of the same name, so the fields change only later, in
            // the main-thread block.
            val taskList = ArrayList<TblTask>()
            var headerCount = 0
            // section header row
            val headerItem = TblTask(-11, getString(R.string.upcoming), 0L, false, "", false, false, 1)
            // Tasks are fetched against the current time; completed ones are skipped here so they
            // can appear in the completed section instead.
            var upcomingAllTask = database.calendarAppDao().getUpcomingAllTask(System.currentTimeMillis())

            if (upcomingAllTask.isNotEmpty()) {
                taskList.add(headerItem)
                headerCount++
            }
            upcomingAllTask.forEach { upcomingTask ->
                if (upcomingTask.taskIsComplete.not()) {
                    taskList.add(upcomingTask)
                }
            }

            //remove Upcoming when empty
            if (taskList.size == 1) {
                // The header is added whenever the query returns rows, even if all of them are
                // complete. If 2 completed upcoming tasks come back, the list is just [header]
                // with size 1, so the header is removed and headerCount drops back to 0.
                taskList.remove(headerItem)
                headerCount--
            }

            val overDueItem = TblTask(-12, getString(R.string.overdue), 0L, false, "", false, false, 1)
            val incompleteTasks = database.calendarAppDao().getCompleteTask(false)
            val tblList = ArrayList<TblTask>()
            // Incomplete tasks already shown under upcoming are skipped by matching taskId, and
            // the rest form the overdue section.
            incompleteTasks.forEach { incompleteTask ->
                val matchingTasks = taskList.any { it.taskId == incompleteTask.taskId }
                if (matchingTasks.not()) {
                    tblList.add(incompleteTask)
                }
            }

            if (tblList.isNotEmpty()) {
                taskList.add(overDueItem)
                headerCount++
            }
            taskList.addAll(tblList)

            val completedItem = TblTask(-13, getString(R.string.completed), 0L, false, "", false, false, 1)
            val completedData = database.calendarAppDao().getCompleteTask(true)
            val completedList = ArrayList<TblTask>()
            // Completed tasks are checked against every row added so far, so a task is never
            // listed twice.
            completedData.forEach { completedMatchItem ->
                val matchingTasks = taskList.any { it.taskId == completedMatchItem.taskId }
                if (matchingTasks.not()) {
                    completedList.add(completedMatchItem)
                }
            }

            if (completedList.isNotEmpty()) {
                taskList.add(completedItem)
                headerCount++
            }
            taskList.addAll(completedList)

            // The field, the header count and the adapter data are all changed together on the
            // main thread, so UI code never sees a list that is only half built.
            withContext(Dispatchers.Main) {
                this@AllTaskActivity.taskList = taskList
                this@AllTaskActivity.headerCount = headerCount
                adapter?.setTasks(taskList)
            }
            loadLock.unlock()
        }
    }


    /**
     * Always leaves select mode. With nothing selected, it hides the select-all and delete icons,
     * shows the add icon and clears every flag; otherwise it shows the selection icons.
     */
    private fun updateViewState() {
        selectMode = false
        if (selectedCount < 1) {
            binding.toolbarBinding.selectAllIcon.visibility = View.GONE
            binding.deleteIcon.visibility = View.GONE
            binding.addTaskIcon.visibility = View.VISIBLE
            taskList.forEach {
                it.isSelected = false
            }
            selectedCount = 0
            adapter?.notifyDataSetChanged()
        } else {
            binding.toolbarBinding.selectAllIcon.visibility = View.VISIBLE
            binding.deleteIcon.visibility = View.VISIBLE
            binding.addTaskIcon.visibility = View.GONE
        }
    }

    private fun openAddTask() {
        val intent = Intent(this, AddTaskActivity::class.java).apply {
            putExtra("selectedTaskData", false)
        }
        launchActivity(intent)
    }


    /**
     * Flags every row, headers included, but the count leaves headers out. For [Upcoming header,
     * t1, t2, Overdue header, t3], the size is 5 and headerCount is 2, so selectedCount is 3.
     */
    private fun selectAll() {
        selectMode = true
        binding.toolbarBinding.selectAllIcon.setImageResource(R.drawable.ic_select_view)
        for (tblTask: TblTask in taskList) {
            tblTask.isSelected = true
        }
        selectedCount = taskList.size - headerCount
    }

    private fun setupRecyclerView() {
        adapter = TaskListAdapter(taskList, this, this)
        binding.taskList.setEmptyView(binding.emptyView)
        binding.taskList.setEmptyData(
            getString(R.string.task_not_found),
            R.drawable.ic_no_data_found, false
        )
        binding.taskList.setEmptyViewTextColor(R.color.home_text_background_color)
        binding.taskList.adapter = adapter
    }

    /**
     * When select mode is on, this clears everything and returns the toolbar to its normal state;
     * when it is off, it selects every row.
     */
    private fun toggleSelectAll() {
        if (selectMode) {
            for (tblTask: TblTask in taskList) {
                tblTask.isSelected = false
            }
            selectedCount = 0
            adapter?.setSelectionMode(false)
            adapter?.notifyDataSetChanged()
            binding.toolbarBinding.selectAllIcon.setImageResource(R.drawable.ic_un_select_view)
            selectMode = false
            updateViewState()

        } else {
            selectAll()
            binding.toolbarBinding.selectAllIcon.setImageResource(R.drawable.ic_select_view)
            selectMode = true
            adapter?.notifyDataSetChanged()
        }
    }

    private fun setupToolbar() {
        binding.toolbarBinding.backIcon.visibility = View.VISIBLE
        binding.toolbarBinding.titleText.text = getString(R.string.task)
        binding.toolbarBinding.backIcon.setImageResource(R.drawable.ic_back)
    }

    /**
     * Leaves selectedCount unchanged, so callers must reset it themselves.
     */
    private fun clearSelection() {
        selectMode = false
        binding.toolbarBinding.selectAllIcon.setImageResource(R.drawable.ic_un_select_view)
        for (tblTask: TblTask in taskList) {
            tblTask.isSelected = false
        }
        adapter?.notifyDataSetChanged()
        adapter?.setSelectionMode(false)
    }


    /**
     * Creates the view binding and sets it as the content view here, then returns null instead of
     * a layout id.
     */
    override fun inflateLayout(): Int? {
        binding = AllTaskBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return null
    }

    /**
     * Opens the same editor as openAddTask, but with the flag set to true and the chosen task
     * attached.
     */
    override fun onTaskEdit(tblTask: TblTask) {
        val intent = Intent(this, AddTaskActivity::class.java).apply {
            putExtra("selectedTaskData", true)
            putExtra("taskDetailData", tblTask)
        }
        launchActivity(intent)
    }

    override fun onTaskOpen(tblTask: TblTask) {
        val intent = Intent(this, TaskDetailActivity::class.java).apply {
            putExtra("taskDetailData", tblTask)
        }
        launchActivity(intent)
    }


    /**
     * When the intent_id extra is 2, back opens MainActivity and then finishes. Otherwise back
     * first leaves selection mode if any task is selected, and closes the screen only when nothing
     * is selected.
     */
    override fun onBackPressed() {
        AppUtils.hideKeyboard(this)
        if (intent != null && (intent.getIntExtra(getString(R.string.intent_id), 0) == 2)) {
            startActivity(Intent(this, MainActivity::class.java))
            ActivityUtils.finishWithTransition(this)
        } else {
            if (selectedCount > 0) {
                exitSelectionMode()
                updateViewState()
            } else {
                ActivityUtils.finishWithTransition(this)
                super.onBackPressed()
            }
        }
    }

    private fun exitSelectionMode() {
        for (tblTask: TblTask in taskList) {
            tblTask.isSelected = false
        }
        selectedCount = 0
        adapter?.setSelectionMode(false)
        adapter?.notifyDataSetChanged()
        binding.toolbarBinding.selectAllIcon.setImageResource(R.drawable.ic_un_select_view)
        selectMode = false
        updateViewState()
    }

    /**
     * Dispatches on the clicked view's id; ids that match no branch are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivEnd -> onBackPressed()
            R.id.ivAddTask -> openAddTask()
            R.id.ivSelectAll -> toggleSelectAll()
            R.id.ivDelete -> showDeleteConfirmation()
        }
    }

    /**
     * Applies the window insets and edge-to-edge layout again once the base class reports that it
     * has finished.
     */
    override fun onComplete() {
        ActivityUtils.applyWindowInsets(this, binding.adBinding.adContainer)
        ActivityUtils.enableEdgeToEdge(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }


    /**
     * Reloads every time the screen comes back, so changes made in the add or detail screens show
     * up.
     */
    override fun onResume() {
        super.onResume()
        taskList.clear()
        headerCount = 0
        loadTaskData()
    }

    override fun getCompletionListener(): CompletionListener {
        return this
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a load still running so it cannot touch the list after the screen is gone.
        scope.cancel()
    }


    /**
     * Unselecting lowers the count, and at zero or below it resets to 0 and leaves selection mode.
     * Selecting raises the count, and when it reaches the number of task rows it calls selectAll.
     * For example, with 5 rows, 2 of them headers, and 2 tasks already selected, selecting the
     * third gives 3 == 5 - 2.
     */
    override fun onTaskSelectToggle(tblTask: TblTask, position: Int) {
        if (tblTask.isSelected) {
            tblTask.isSelected = false
            selectedCount--
            binding.toolbarBinding.selectAllIcon.setImageResource(R.drawable.ic_un_select_view)
            if (selectedCount == 0 || selectedCount < 0) {
                selectedCount = 0
                adapter?.setSelectionMode(false)
                for (tblTask: TblTask in taskList) {
                    tblTask.isSelected = false
                }
                updateViewState()
            }
            selectMode = false
        } else {
            adapter?.setSelectionMode(true)
            tblTask.isSelected = true
            selectedCount++
            if (selectedCount == taskList.size - headerCount) {
                selectAll()
            }
            showSelectionControls()
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Shows the delete and select-all icons and hides the add icon while tasks are selected.
     */
    private fun showSelectionControls() {
        binding.deleteIcon.visibility = View.VISIBLE
        binding.toolbarBinding.selectAllIcon.visibility = View.VISIBLE
        binding.addTaskIcon.visibility = View.GONE
    }

}
