/*
 * Holds the typed reference to the single account-name text of a popup row. inflate builds the
 * row, and bind finds the text view, failing with the view's resource name when the layout lacks
 * it.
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
 * Direct view references for the item_account row of the calendar account popup.
 */
public final class AccountItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvAccountName;

  private AccountItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvAccountName) {
    this.rootView = rootView;
    this.tvAccountName = tvAccountName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent without attaching, so the row's layout parameters apply; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountItemBinding bind(@NonNull View rootView) {
    int id = R.id.tvAccountName;
    AppCompatTextView tvAccountName = rootView.findViewById(id);
    if (tvAccountName == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The row's root must be a LinearLayout, or the cast fails.
    return new AccountItemBinding((LinearLayout) rootView, tvAccountName);
  }
}
