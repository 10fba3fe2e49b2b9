/*
 * Gives typed access to one task-list row: its root and ten child views. inflate creates the row
 * without attaching it, optionally adds it to parent, then hands it to bind. bind looks up each
 * required child by id, stops at the first missing one with its resource name, and casts every
 * found view into the constructor. The binding only holds the views; filling them is up to the
 * caller.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.lorsaria.calenderplanner.R;

/**
 * Direct view references for the item_task row of the task list.
 */
public final class TaskItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cardContainer;

  @NonNull
  public final LinearLayout selectionLayout;

  @NonNull
  public final AppCompatImageView ivSelected;

  @NonNull
  public final AppCompatImageView ivComplete;

  @NonNull
  public final AppCompatTextView tvDay;

  @NonNull
  public final AppCompatTextView tvMonth;

  @NonNull
  public final AppCompatTextView tvTaskName;

  @NonNull
  public final AppCompatTextView tvTime;

  @NonNull
  public final AppCompatImageView ivPin;

  /**
   * Bound from R.id.ivAction, so the field name and the layout id differ.
   */
  @NonNull
  public final AppCompatImageView actionButton;

  private TaskItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cardContainer,
      @NonNull LinearLayout selectionLayout, @NonNull AppCompatImageView ivSelected,
      @NonNull AppCompatImageView ivComplete, @NonNull AppCompatTextView tvDay,
      @NonNull AppCompatTextView tvMonth, @NonNull AppCompatTextView tvTaskName,
      @NonNull AppCompatTextView tvTime, @NonNull AppCompatImageView ivPin,
      @NonNull AppCompatImageView actionButton) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.selectionLayout = selectionLayout;
    this.ivSelected = ivSelected;
    this.ivComplete = ivComplete;
    this.tvDay = tvDay;
    this.tvMonth = tvMonth;
    this.tvTaskName = tvTaskName;
    this.tvTime = tvTime;
    this.ivPin = ivPin;
    this.actionButton = actionButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the root, while attachToParent alone decides whether
    // addView runs.
    View root = inflater.inflate(R.layout.item_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskItemBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported by its resource name.
    int[] ids = {R.id.cardContainer, R.id.selectionLayout, R.id.ivSelected, R.id.ivComplete,
        R.id.tvDay, R.id.tvMonth, R.id.tvTaskName, R.id.tvTime, R.id.ivPin, R.id.ivAction};
    View[] views = new View[ids.length];
    // Lookups run in the order of ids. With tvTime absent, for example, the loop throws at index 7
    // naming that id, and ivPin and ivAction are never searched.
    for (int i = 0; i < ids.length; i++) {
      views[i] = rootView.findViewById(ids[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // Each index must match its position in ids, from views[0] as cardContainer to views[9] as
    // actionButton. If one array is reordered without the other, a field gets the wrong view or
    // the cast throws ClassCastException.
    return new TaskItemBinding((LinearLayout) rootView, (LinearLayout) views[0],
        (LinearLayout) views[1], (AppCompatImageView) views[2], (AppCompatImageView) views[3],
        (AppCompatTextView) views[4], (AppCompatTextView) views[5], (AppCompatTextView) views[6],
        (AppCompatTextView) views[7], (AppCompatImageView) views[8], (AppCompatImageView) views[9]);
  }
}
