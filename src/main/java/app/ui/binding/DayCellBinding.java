/*
 * Holds typed references to one day cell of the month grid: the day number, a marker and three
 * indicators. bind looks them up in the order dayMarker, eventIndicator, holidayIndicator,
 * taskIndicator, tvDay, and stops at the first one missing. The exception therefore names that
 * view even if later ones are also absent. The four non-text views are kept as plain View, so
 * callers can rely only on View members such as visibility or background.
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
 * Direct view references for the item_calendar_day cell of the month grid.
 */
public final class DayCellBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View dayMarker;

  @NonNull
  public final View eventIndicator;

  @NonNull
  public final View holidayIndicator;

  @NonNull
  public final View taskIndicator;

  @NonNull
  public final AppCompatTextView tvDay;

  private DayCellBinding(@NonNull LinearLayout rootView, @NonNull View dayMarker,
      @NonNull View eventIndicator, @NonNull View holidayIndicator, @NonNull View taskIndicator,
      @NonNull AppCompatTextView tvDay) {
    this.rootView = rootView;
    this.dayMarker = dayMarker;
    this.eventIndicator = eventIndicator;
    this.holidayIndicator = holidayIndicator;
    this.taskIndicator = taskIndicator;
    this.tvDay = tvDay;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DayCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true; in both cases the cell's layout
    // parameters are resolved against parent.
    View root = inflater.inflate(R.layout.item_calendar_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DayCellBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it still names the one that failed. For
    // example, a layout without holidayIndicator fails naming holidayIndicator, after dayMarker
    // and eventIndicator were found.
    missingId: {
      id = R.id.dayMarker;
      View dayMarker = rootView.findViewById(id);
      if (dayMarker == null) {
        break missingId;
      }

      id = R.id.eventIndicator;
      View eventIndicator = rootView.findViewById(id);
      if (eventIndicator == null) {
        break missingId;
      }

      id = R.id.holidayIndicator;
      View holidayIndicator = rootView.findViewById(id);
      if (holidayIndicator == null) {
        break missingId;
      }

      id = R.id.taskIndicator;
      View taskIndicator = rootView.findViewById(id);
      if (taskIndicator == null) {
        break missingId;
      }

      id = R.id.tvDay;
      AppCompatTextView tvDay = rootView.findViewById(id);
      if (tvDay == null) {
        break missingId;
      }

      // Reached only when all five views were found; the root must be a LinearLayout.
      return new DayCellBinding((LinearLayout) rootView, dayMarker, eventIndicator,
          holidayIndicator, taskIndicator, tvDay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
