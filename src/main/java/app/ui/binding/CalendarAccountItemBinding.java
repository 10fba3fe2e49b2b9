/*
 * Holds typed references to one row of the accounts dialog. SyncAgendaAccountAdapter creates one
 * per ViewHolder and binds it again as rows are reused. bind looks up the indicator, then the
 * name, stopping at the first missing view and naming it in the exception.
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
 * Direct view references for the item_calendar_account row of the calendar accounts dialog.
 */
public final class CalendarAccountItemBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Kept as a plain View; the adapter only changes its visibility.
   */
  @NonNull
  public final View selectedIndicator;

  @NonNull
  public final AppCompatTextView tvAccountName;

  private CalendarAccountItemBinding(@NonNull LinearLayout rootView, @NonNull View selectedIndicator,
      @NonNull AppCompatTextView tvAccountName) {
    this.rootView = rootView;
    this.selectedIndicator = selectedIndicator;
    this.tvAccountName = tvAccountName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent without attaching, so the row keeps its layout parameters when
    // RecyclerView adds it.
    View root = inflater.inflate(R.layout.item_calendar_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarAccountItemBinding bind(@NonNull View rootView) {
    int id;
    // id holds the last id tried, so a missing tvAccountName is reported even though
    // selectedIndicator was found.
    missingId: {
      id = R.id.selectedIndicator;
      View selectedIndicator = rootView.findViewById(id);
      if (selectedIndicator == null) {
        break missingId;
      }

      id = R.id.tvAccountName;
      AppCompatTextView tvAccountName = rootView.findViewById(id);
      if (tvAccountName == null) {
        break missingId;
      }

      return new CalendarAccountItemBinding((LinearLayout) rootView, selectedIndicator, tvAccountName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
