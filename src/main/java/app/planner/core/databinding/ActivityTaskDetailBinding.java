/*
 * Holds typed references to the task detail layout's views. bind looks the views up from one id
 * array in a loop and passes the resulting array to the constructor, which reads it by index. The
 * ids and the constructor's indexes must therefore stay in the same order. The root also serves as
 * clTaskDetail, and the banner container is wrapped in the nested LayoutContainer.
 */
package app.planner.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.ToolbarBinding;
import com.lorsaria.calenderplanner.R;

/**
 * Direct view references for the activity_task_detail layout. layoutContainer is its layout_ad
 * include, whose banner container the screen names flContainer.
 */
public final class ActivityTaskDetailBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final LayoutContainer layoutContainer;

  @NonNull
  public final ConstraintLayout clTaskDetail;

  @NonNull
  public final LinearLayout cvTaskDetail;

  @NonNull
  public final AppCompatTextView tvTaskName;

  @NonNull
  public final AppCompatTextView tvTaskDate;

  @NonNull
  public final AppCompatTextView tvTaskTime;

  @NonNull
  public final AppCompatTextView tvTaskNote;

  @NonNull
  public final LinearLayout llTaskNote;

  @NonNull
  public final AppCompatImageView ivPinTask;

  @NonNull
  public final AppCompatImageView ivCompleteTask;

  @NonNull
  public final AppCompatImageView ivEditTask;

  @NonNull
  public final AppCompatImageView ivDeleteTask;

  /** The layout_ad include of this screen. */
  public static final class LayoutContainer {
    @NonNull
    public final FrameLayout flContainer;

    LayoutContainer(@NonNull FrameLayout flContainer) {
      this.flContainer = flContainer;
    }
  }

  /**
   * views comes only from bind, already checked for null, and is read by position: views[3] is the
   * view found for tvTaskName, and views[11] is the one found for ivDeleteTask.
   */
  private ActivityTaskDetailBinding(@NonNull ConstraintLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    // clTaskDetail is never looked up; it is the root itself.
    this.clTaskDetail = rootView;
    this.toolbar = ToolbarBinding.bind(views[0]);
    // This is the view found by adContainer, and it must be a FrameLayout.
    this.layoutContainer = new LayoutContainer((FrameLayout) views[1]);
    this.cvTaskDetail = (LinearLayout) views[2];
    this.tvTaskName = (AppCompatTextView) views[3];
    this.tvTaskDate = (AppCompatTextView) views[4];
    this.tvTaskTime = (AppCompatTextView) views[5];
    this.tvTaskNote = (AppCompatTextView) views[6];
    this.llTaskNote = (LinearLayout) views[7];
    this.ivPinTask = (AppCompatImageView) views[8];
    this.ivCompleteTask = (AppCompatImageView) views[9];
    this.ivEditTask = (AppCompatImageView) views[10];
    this.ivDeleteTask = (AppCompatImageView) views[11];
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTaskDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the root's layout_ attributes are not resolved; no overload here
    // takes a parent.
    return bind(inflater.inflate(R.layout.activity_task_detail, null, false));
  }

  @NonNull
  public static ActivityTaskDetailBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported by its resource name.
    int[] ids = {R.id.tbMain, R.id.adContainer, R.id.cvTaskDetail, R.id.tvTaskName,
        R.id.tvTaskDate, R.id.tvTaskTime, R.id.tvTaskNote, R.id.llTaskNote, R.id.ivPinTask,
        R.id.ivCompleteTask, R.id.ivEditTask, R.id.ivDeleteTask};
    View[] views = new View[ids.length];
    // Stops at the first id that is not found; the views found before it are discarded along with
    // the exception.
    for (int i = 0; i < ids.length; i++) {
      views[i] = rootView.findViewById(ids[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // The root must be a ConstraintLayout, or the cast fails.
    return new ActivityTaskDetailBinding((ConstraintLayout) rootView, views);
  }
}
