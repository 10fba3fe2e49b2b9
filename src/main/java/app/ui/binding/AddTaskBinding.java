/*
 * Binds the views of the add-task layout, R.layout.activity_add_task, to final typed fields.
 * inflate builds the tree and optionally attaches it, then passes the root to bind. bind looks up
 * each required id in turn and wraps the ad and toolbar includes in their own bindings. It returns
 * an instance only when every lookup succeeded, and otherwise throws with the resource name of the
 * first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorsaria.calenderplanner.R;

/**
 * The private constructor means every instance comes from bind, with all its fields already
 * checked for null.
 */
public final class AddTaskBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Read from R.id.clNote; lineView likewise comes from R.id.viewLine and is kept as a plain View.
   */
  @NonNull
  public final ConstraintLayout noteLayout;

  @NonNull
  public final AppCompatEditText noteInput;

  @NonNull
  public final AppCompatEditText taskNameInput;

  @NonNull
  public final AdBinding adBinding;

  @NonNull
  public final AppCompatImageView addTaskIcon;

  @NonNull
  public final AppCompatImageView dateIcon;

  @NonNull
  public final AppCompatImageView pinTaskIcon;

  @NonNull
  public final AppCompatImageView timeIcon;

  /**
   * Read from com.module.R.id.scrollView, while AddEventBinding reads its scroll view from this
   * app's R.id.scrollViewEvent.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ToolbarBinding toolbarBinding;

  @NonNull
  public final AppCompatTextView dateText;

  @NonNull
  public final AppCompatTextView pinTaskText;

  @NonNull
  public final AppCompatTextView taskNoteText;

  @NonNull
  public final AppCompatTextView timeText;

  @NonNull
  public final View lineView;

  /**
   * noteInput and taskNameInput are both AppCompatEditText, so exchanging their positions here or
   * in bind would compile yet bind each field to the other input.
   */
  private AddTaskBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout noteLayout,
      @NonNull AppCompatEditText noteInput, @NonNull AppCompatEditText taskNameInput,
      @NonNull AdBinding adBinding, @NonNull AppCompatImageView addTaskIcon,
      @NonNull AppCompatImageView dateIcon, @NonNull AppCompatImageView pinTaskIcon,
      @NonNull AppCompatImageView timeIcon, @NonNull ScrollView scrollView,
      @NonNull ToolbarBinding toolbarBinding, @NonNull AppCompatTextView dateText,
      @NonNull AppCompatTextView pinTaskText, @NonNull AppCompatTextView taskNoteText,
      @NonNull AppCompatTextView timeText, @NonNull View lineView) {
    this.rootView = rootView;
    this.noteLayout = noteLayout;
    this.noteInput = noteInput;
    this.taskNameInput = taskNameInput;
    this.adBinding = adBinding;
    this.addTaskIcon = addTaskIcon;
    this.dateIcon = dateIcon;
    this.pinTaskIcon = pinTaskIcon;
    this.timeIcon = timeIcon;
    this.scrollView = scrollView;
    this.toolbarBinding = toolbarBinding;
    this.dateText = dateText;
    this.pinTaskText = pinTaskText;
    this.taskNoteText = taskNoteText;
    this.timeText = timeText;
    this.lineView = lineView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation. With attachToParent true it must be
   * non-null, and the root is added by addView after inflation.
   */
  @NonNull
  public static AddTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout for the cast in the return to succeed; every other id only has
   * to exist somewhere in its subtree.
   */
  @NonNull
  public static AddTaskBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported by its resource name.
    int id;
    missingId: {
      id = R.id.clNote;
      ConstraintLayout clNote = rootView.findViewById(id);
      if (clNote == null) {
        break missingId;
      }

      // The noteInput field comes from edtNote and taskNameInput from edtTaskName. The constructor
      // takes them in that order.
      id = R.id.edtNote;
      AppCompatEditText edtNote = rootView.findViewById(id);
      if (edtNote == null) {
        break missingId;
      }

      id = R.id.edtTaskName;
      AppCompatEditText edtTaskName = rootView.findViewById(id);
      if (edtTaskName == null) {
        break missingId;
      }

      // AdBinding.bind gets the include's root; any exception it throws propagates as is.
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

      id = R.id.ivDate;
      AppCompatImageView ivDate = rootView.findViewById(id);
      if (ivDate == null) {
        break missingId;
      }

      id = R.id.ivPinTask;
      AppCompatImageView ivPinTask = rootView.findViewById(id);
      if (ivPinTask == null) {
        break missingId;
      }

      id = R.id.ivTime;
      AppCompatImageView ivTime = rootView.findViewById(id);
      if (ivTime == null) {
        break missingId;
      }

      id = com.module.R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      // The toolbar id also comes from com.module.R, like the scroll view id above.
      id = com.module.R.id.tbMain;
      View tbMain = rootView.findViewById(id);
      ToolbarBinding toolbarBinding;
      if (tbMain != null) {
        toolbarBinding = ToolbarBinding.bind(tbMain);
      } else {
        break missingId;
      }

      id = R.id.tvDate;
      AppCompatTextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvPinTask;
      AppCompatTextView tvPinTask = rootView.findViewById(id);
      if (tvPinTask == null) {
        break missingId;
      }

      id = R.id.tvTaskNote;
      AppCompatTextView tvTaskNote = rootView.findViewById(id);
      if (tvTaskNote == null) {
        break missingId;
      }

      id = R.id.tvTime;
      AppCompatTextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      // The argument order matches the constructor, with edtNote before edtTaskName.
      return new AddTaskBinding((LinearLayout) rootView, clNote, edtNote, edtTaskName, adBinding,
          addTaskIcon, ivDate, ivPinTask, ivTime, scrollView, toolbarBinding, tvDate, tvPinTask,
          tvTaskNote, tvTime, viewLine);
    }
    // For example, if tvPinTask is absent and all earlier lookups passed, id is still
    // R.id.tvPinTask and the message ends in id/tvPinTask.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
