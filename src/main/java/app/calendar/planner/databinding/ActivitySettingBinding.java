/*
 * Holds typed references to the views of the settings layout, so the activity needs no lookups of
 * its own. inflate builds the layout and hands the root to bind. bind finds each required view in
 * a fixed order, wraps the two includes in their own bindings, and only then calls the private
 * constructor, so every field is non-null once an instance exists. A missing view stops the lookup
 * at that view and fails with the view's resource name.
 */
package app.calendar.planner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import app.ui.binding.AdBinding;
import app.ui.binding.ToolbarBinding;
import com.lorsaria.calenderplanner.R;

/**
 * Direct view references for the activity_setting layout.
 */
public final class ActivitySettingBinding {
  /**
   * The layout's root, cast from the view given to bind; a root of any other type fails there with
   * a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Built from the include found by incAd. AdBinding.bind checks the banner container inside it
   * and fails with its own message if the container is absent.
   */
  @NonNull
  public final AdBinding adLayout;

  /**
   * Built from the view found by tbMain, through ToolbarBinding.bind.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final LinearLayout llThemeCard;

  @NonNull
  public final LinearLayout llTheme;

  @NonNull
  public final AppCompatTextView tvSelectedTheme;

  @NonNull
  public final LinearLayout llCalendarCard;

  @NonNull
  public final LinearLayout llSyncAgenda;

  @NonNull
  public final LinearLayout llFirstDayOfWeek;

  @NonNull
  public final AppCompatTextView tvSelectedFirstDay;

  @NonNull
  public final LinearLayout llTimeFormat;

  @NonNull
  public final AppCompatTextView tvTimeFormat;

  @NonNull
  public final AppCompatTextView tvSelectedTimeFormat;

  @NonNull
  public final AppCompatImageView ivTimeFormatArrow;

  @NonNull
  public final SwitchCompat swFullMonth;

  @NonNull
  public final LinearLayout llNotification;

  /**
   * Private, so instances only come from bind after every view has been found.
   */
  private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull AdBinding adLayout,
      @NonNull ToolbarBinding toolbar, @NonNull LinearLayout llThemeCard,
      @NonNull LinearLayout llTheme, @NonNull AppCompatTextView tvSelectedTheme,
      @NonNull LinearLayout llCalendarCard, @NonNull LinearLayout llSyncAgenda,
      @NonNull LinearLayout llFirstDayOfWeek, @NonNull AppCompatTextView tvSelectedFirstDay,
      @NonNull LinearLayout llTimeFormat, @NonNull AppCompatTextView tvTimeFormat,
      @NonNull AppCompatTextView tvSelectedTimeFormat,
      @NonNull AppCompatImageView ivTimeFormatArrow, @NonNull SwitchCompat swFullMonth,
      @NonNull LinearLayout llNotification) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.toolbar = toolbar;
    this.llThemeCard = llThemeCard;
    this.llTheme = llTheme;
    this.tvSelectedTheme = tvSelectedTheme;
    this.llCalendarCard = llCalendarCard;
    this.llSyncAgenda = llSyncAgenda;
    this.llFirstDayOfWeek = llFirstDayOfWeek;
    this.tvSelectedFirstDay = tvSelectedFirstDay;
    this.llTimeFormat = llTimeFormat;
    this.tvTimeFormat = tvTimeFormat;
    this.tvSelectedTimeFormat = tvSelectedTimeFormat;
    this.ivTimeFormatArrow = ivTimeFormatArrow;
    this.swFullMonth = swFullMonth;
    this.llNotification = llNotification;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not resolved against any container.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach set to false still resolves the root's layout
    // parameters against that parent, and adding the root by hand afterwards keeps them. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported by its resource name.
    int id;
    // id always holds the last id tried, so after a break it names exactly the view that was not
    // found. For example, if llSyncAgenda is missing, the six views before it were found and the
    // message names llSyncAgenda.
    missingId: {
      id = R.id.incAd;
      View incAd = rootView.findViewById(id);
      if (incAd == null) {
        break missingId;
      }
      // Built before tbMain is looked up, so a missing view inside the ad include is reported
      // before any later view is checked.
      AdBinding adLayout = AdBinding.bind(incAd);

      id = R.id.tbMain;
      View tbMain = rootView.findViewById(id);
      if (tbMain == null) {
        break missingId;
      }
      ToolbarBinding toolbar = ToolbarBinding.bind(tbMain);

      id = R.id.llThemeCard;
      LinearLayout llThemeCard = rootView.findViewById(id);
      if (llThemeCard == null) {
        break missingId;
      }

      id = R.id.llTheme;
      LinearLayout llTheme = rootView.findViewById(id);
      if (llTheme == null) {
        break missingId;
      }

      id = R.id.tvSelectedTheme;
      AppCompatTextView tvSelectedTheme = rootView.findViewById(id);
      if (tvSelectedTheme == null) {
        break missingId;
      }

      id = R.id.llCalendarCard;
      LinearLayout llCalendarCard = rootView.findViewById(id);
      if (llCalendarCard == null) {
        break missingId;
      }

      id = R.id.llSyncAgenda;
      LinearLayout llSyncAgenda = rootView.findViewById(id);
      if (llSyncAgenda == null) {
        break missingId;
      }

      id = R.id.llFirstDayOfWeek;
      LinearLayout llFirstDayOfWeek = rootView.findViewById(id);
      if (llFirstDayOfWeek == null) {
        break missingId;
      }

      id = R.id.tvSelectedFirstDay;
      AppCompatTextView tvSelectedFirstDay = rootView.findViewById(id);
      if (tvSelectedFirstDay == null) {
        break missingId;
      }

      id = R.id.llTimeFormat;
      LinearLayout llTimeFormat = rootView.findViewById(id);
      if (llTimeFormat == null) {
        break missingId;
      }

      id = R.id.tvTimeFormat;
      AppCompatTextView tvTimeFormat = rootView.findViewById(id);
      if (tvTimeFormat == null) {
        break missingId;
      }

      id = R.id.tvSelectedTimeFormat;
      AppCompatTextView tvSelectedTimeFormat = rootView.findViewById(id);
      if (tvSelectedTimeFormat == null) {
        break missingId;
      }

      id = R.id.ivTimeFormatArrow;
      AppCompatImageView ivTimeFormatArrow = rootView.findViewById(id);
      if (ivTimeFormatArrow == null) {
        break missingId;
      }

      id = R.id.swFullMonth;
      SwitchCompat swFullMonth = rootView.findViewById(id);
      if (swFullMonth == null) {
        break missingId;
      }

      id = R.id.llNotification;
      LinearLayout llNotification = rootView.findViewById(id);
      if (llNotification == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded.
      return new ActivitySettingBinding((LinearLayout) rootView, adLayout, toolbar, llThemeCard,
          llTheme, tvSelectedTheme, llCalendarCard, llSyncAgenda, llFirstDayOfWeek,
          tvSelectedFirstDay, llTimeFormat, tvTimeFormat, tvSelectedTimeFormat, ivTimeFormatArrow,
          swFullMonth, llNotification);
    }
    // getResourceName gives the id in package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
