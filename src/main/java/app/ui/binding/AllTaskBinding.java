/*
 * Binds the task-list layout, R.layout.activity_all_task, to typed fields: the included ad and
 * toolbar layouts, add and delete icons, an empty-state view and the task list. inflate builds the
 * tree, optionally attaches it, and passes the root to bind. bind looks up each view in turn and
 * returns an instance or throws naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.common.module.view.CustomRecyclerView;
import com.lorsaria.calenderplanner.R;

public final class AllTaskBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBinding adBinding;

  @NonNull
  public final AppCompatImageView addTaskIcon;

  @NonNull
  public final AppCompatImageView deleteIcon;

  @NonNull
  public final View emptyView;

  /**
   * Read from R.id.rvTask; a view of another class under that id makes the assignment in bind
   * throw ClassCastException.
   */
  @NonNull
  public final CustomRecyclerView taskList;

  @NonNull
  public final ToolbarBinding toolbarBinding;

  private AllTaskBinding(@NonNull LinearLayout rootView, @NonNull AdBinding adBinding,
      @NonNull AppCompatImageView addTaskIcon, @NonNull AppCompatImageView deleteIcon,
      @NonNull View emptyView, @NonNull CustomRecyclerView taskList,
      @NonNull ToolbarBinding toolbarBinding) {
    this.rootView = rootView;
    this.adBinding = adBinding;
    this.addTaskIcon = addTaskIcon;
    this.deleteIcon = deleteIcon;
    this.emptyView = emptyView;
    this.taskList = taskList;
    this.toolbarBinding = toolbarBinding;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AllTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only shapes the root's layout params during inflation. A true attachToParent needs
   * a non-null parent for the addView call.
   */
  @NonNull
  public static AllTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_all_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout for the cast in the return; id tracks the latest lookup for
   * the error message.
   */
  @NonNull
  public static AllTaskBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported by its resource name.
    int id;
    missingId: {
      id = R.id.incAd;
      View incAd = rootView.findViewById(id);
      AdBinding adBinding;
      if (incAd != null) {
        adBinding = AdBinding.bind(incAd);
      } else {
        break missingId;
      }

      id = R.id.ivAddTask;
      AppCompatImageView addTaskIcon = rootView.findViewById(id);
      if (addTaskIcon == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      AppCompatImageView deleteIcon = rootView.findViewById(id);
      if (deleteIcon == null) {
        break missingId;
      }

      // The empty view and toolbar ids come from com.module.R, the rest from this app's R.
      id = com.module.R.id.llEmptyViewMain;
      View llEmptyViewMain = rootView.findViewById(id);
      if (llEmptyViewMain == null) {
        break missingId;
      }

      id = R.id.rvTask;
      CustomRecyclerView rvTask = rootView.findViewById(id);
      if (rvTask == null) {
        break missingId;
      }

      id = com.module.R.id.tbMain;
      View tbMain = rootView.findViewById(id);
      ToolbarBinding toolbarBinding;
      if (tbMain != null) {
        toolbarBinding = ToolbarBinding.bind(tbMain);
      } else {
        break missingId;
      }

      // Arguments follow the constructor's parameter order.
      return new AllTaskBinding((LinearLayout) rootView, adBinding, addTaskIcon, deleteIcon,
          llEmptyViewMain, rvTask, toolbarBinding);
    }
    // For example, with ivDelete absent, the break leaves id at R.id.ivDelete and the message ends
    // in id/ivDelete.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
