/*
 * Lists TblTask rows in a RecyclerView, where each row is either a header, whose taskName is the
 * heading text, or a task card. getItemViewType returns the row's own viewType. onCreateViewHolder
 * inflates the header or task layout from it, and onBindViewHolder casts the holder to match. Task
 * cards show taskDate's time, day and month, completion with strike-through, and pin and selection
 * marks. A selectionMode flag, set by the host or by a long press, switches plain taps from
 * opening a task to toggling its selection through TaskActionListener, and hides the action button
 * and pin.
 */
package app.calendar.adapter

import android.content.Context
import android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ads.DateFormatter
import app.event.listener.TaskActionListener
import app.ui.binding.HeaderItemBinding
import app.ui.binding.TaskItemBinding
import com.common.module.storage.AppPref
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.datalayers.database.TblTask
import java.util.ArrayList

class TaskListAdapter(
    lstTask: ArrayList<TblTask>,
    context: Context,
    taskListener: TaskActionListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is the caller's list itself. setTasks swaps in another list without copying it, so
     * later changes made to it by the caller show on the next bind.
     */
    private var tasks = lstTask
    /**
     * Read at bind time for the action button and pin, and at tap time to decide what a tap does.
     * Rows already on screen show a new mode only once they are bound again.
     */
    private var selectionMode = false
    private val taskClickListener = taskListener
    override fun getItemCount(): Int {
        return tasks.size
    }

    override fun getItemViewType(position: Int): Int {
        return tasks[position].viewType
    }

    /**
     * Only sets the flag and does not redraw anything.
     */
    fun setSelectionMode(mode: Boolean) {
        selectionMode = mode;
    }

    fun setTasks(lstTask: ArrayList<TblTask>) {
        this.tasks = lstTask
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // view type 1 marks a header row
        if (tasks.get(position).viewType == 1) {
            // The cast relies on getItemViewType and onCreateViewHolder agreeing on viewType. A
            // row's viewType must not change between creation and binding without a notify.
            val headerViewHolder = holder as TaskHeaderViewHolder
            headerViewHolder.binding.tvHeader.setText(tasks[position].taskName)
        } else {
            val taskViewHolder = holder as TaskViewHolder
            val tblTask = tasks[position]
            taskViewHolder.binding.tvTaskName.setText(tblTask.taskName)
            // The time uses a fixed 12-hour pattern, unlike EventListAdapter, which takes its
            // pattern from its caller.
            taskViewHolder.binding.tvTime.setText(DateFormatter.formatLocalTime(tblTask.taskDate, "hh:mm a"))
            taskViewHolder.binding.tvDay.setText(DateFormatter.formatLocalTime(tblTask.taskDate, "dd"))
            taskViewHolder.binding.tvMonth.setText(
                DateFormatter.formatLocalTime(
                    tblTask.taskDate,
                    "MMM"
                )
            )
            val darkmod = AppPref.getInstance().sharedPreferences.getBoolean("DARK_THEME", false)
            if (darkmod) {
                taskViewHolder.binding.cardContainer.setBackgroundResource(R.drawable.drawable_event_item_dark_card)
            } else {
                taskViewHolder.binding.cardContainer.setBackgroundResource(R.drawable.drawable_event_item_card)
            }

            // In selection mode, the action button and pin are hidden on every card. Otherwise the
            // pin follows taskPin.
            if (selectionMode) {
                taskViewHolder.binding.actionButton.visibility = View.GONE
                taskViewHolder.binding.ivPin.visibility = View.GONE

            } else {
                taskViewHolder.binding.actionButton.visibility = View.VISIBLE
                taskViewHolder.binding.ivPin.visibility = View.VISIBLE
                if (tblTask.taskPin) {
                    taskViewHolder.binding.ivPin.visibility = View.VISIBLE
                } else {
                    taskViewHolder.binding.ivPin.visibility = View.GONE
                }
            }

            // isSelected lives on the TblTask itself, so the mark survives rebinding. It is
            // changed by whoever handles onTaskSelectToggle, not by this adapter.
            if (tblTask.isSelected) {
                taskViewHolder.binding.ivSelected.visibility = View.VISIBLE
                val darkmod = AppPref.getInstance().sharedPreferences.getBoolean("DARK_THEME", false)
                if (darkmod) {
                    taskViewHolder.binding.selectionLayout.setBackgroundResource(R.drawable.drawable_event_item_dark_card_select)
                } else {
                    taskViewHolder.binding.selectionLayout.setBackgroundResource(R.drawable.drawable_task_item_card_select)
                }
            } else {
                // INVISIBLE keeps the mark's space in the layout, so the card does not shift when
                // selection toggles.
                taskViewHolder.binding.ivSelected.visibility = View.INVISIBLE
                taskViewHolder.binding.selectionLayout.setBackgroundResource(R.drawable.drawable_event_item_card_select_transparent)
            }
            if (tblTask.taskIsComplete) {
                val darkmod = AppPref.getInstance().sharedPreferences.getBoolean("DARK_THEME", false)
                if (darkmod) {
                    taskViewHolder.binding.ivComplete.setImageResource(R.drawable.ic_task_complete_dark)
                } else {
                    taskViewHolder.binding.ivComplete.setImageResource(R.drawable.ic_task_complete_light)
                }
                // Strike-through is OR-ed into paintFlags here and cleared with AND NOT below.
                // Either way, a reused view keeps its other paint flags.
                taskViewHolder.binding.tvTaskName.paintFlags =
                    taskViewHolder.binding.tvTaskName.paintFlags or STRIKE_THRU_TEXT_FLAG
            } else {
                taskViewHolder.binding.ivComplete.setImageResource(R.drawable.ic_task_no_complete)
                taskViewHolder.binding.tvTaskName.paintFlags =
                    taskViewHolder.binding.tvTaskName.paintFlags and STRIKE_THRU_TEXT_FLAG.inv()
            }

            taskViewHolder.binding.actionButton.setOnClickListener {
                onTaskClick(tblTask, it)
            }
            // position is captured at bind time and passed to onTaskSelectToggle. It stays the
            // bound position until the row is bound again.
            holder.itemView.setOnLongClickListener {
                onTaskLongClick(tblTask, position, it)
            }
            holder.itemView.setOnClickListener {
                onTaskItemClick(tblTask, position, it)
            }
        }
    }

    private fun onTaskClick(tblTask: TblTask, view: View) {
        taskClickListener.onTaskEdit(tblTask)

    }

    /**
     * A long press always enters selection mode and toggles the pressed task. Returning true
     * consumes the event, so the plain click listener does not also fire.
     */
    private fun onTaskLongClick(tblTask: TblTask, position: Int, view: View): Boolean {
        if (!selectionMode) {
            selectionMode = true
        }
        taskClickListener.onTaskSelectToggle(tblTask, position)
        return true
    }

    /**
     * A plain tap goes to onTaskSelectToggle in selection mode and to onTaskOpen otherwise.
     */
    private fun onTaskItemClick(tblTask: TblTask, position: Int, view: View) {
        if (selectionMode) {
            taskClickListener.onTaskSelectToggle(tblTask, position)
        } else {
            taskClickListener.onTaskOpen(tblTask)
        }
    }

    /**
     * Any viewType other than 1 gets a task card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            // return a header view holder
            val binding = HeaderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return TaskHeaderViewHolder(binding)
        } else {
            // return a normal view holder
            val binding = TaskItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return TaskViewHolder(binding)
        }
    }

    /**
     * Both holders only carry their binding, and onBindViewHolder casts to whichever one
     * onCreateViewHolder made.
     */
    private class TaskHeaderViewHolder(val binding: HeaderItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    private class TaskViewHolder(val binding: TaskItemBinding) : RecyclerView.ViewHolder(binding.root)
}
