/*
 * Holds typed references to the task-list header row and its one title view, so callers skip
 * repeated lookups. inflate builds the row and hands its root to bind, which finds the title view
 * or throws with that view's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.lorsaria.calenderplanner.R;

/**
 * Direct view references for the item_task_header row: a section title of the task list.
 */
public final class HeaderItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvHeader;

  private HeaderItemBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView tvHeader) {
    this.rootView = rootView;
    this.tvHeader = tvHeader;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout params for the
    // root's layout attributes. Attaching, when asked, is done separately by addView.
    View root = inflater.inflate(R.layout.item_task_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderItemBinding bind(@NonNull View rootView) {
    int id = R.id.tvHeader;
    AppCompatTextView tvHeader = rootView.findViewById(id);
    if (tvHeader == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast expects the row's root to be a LinearLayout; any other root throws
    // ClassCastException.
    return new HeaderItemBinding((LinearLayout) rootView, tvHeader);
  }
}
