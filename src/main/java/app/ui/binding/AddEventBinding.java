/*
 * Holds typed references to every view in the add-event layout, R.layout.activity_add_event, so
 * callers can skip repeated lookups. The inflate methods build the view tree, attach it to a
 * parent if asked, and hand the root to bind. bind looks up each required id in a fixed order and
 * wraps the two included sub-layouts in their own binding objects. It then returns a fully
 * populated instance, or throws naming the first id it could not find. All fields are final, so an
 * instance never changes after bind builds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * The only constructor is private, and bind calls it only after every lookup has succeeded, so
 * every public field here is non-null in practice; the root LinearLayout stays private and is
 * reached through getRoot.
 */
public final class AddEventBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Read from R.id.clNote. Many fields below are named differently from their layout ids, so check
   * bind for the id each one comes from before renaming either side.
   */
  @NonNull
  public final ConstraintLayout noteLayout;

  @NonNull
  public final AppCompatEditText eventNameInput;

  @NonNull
  public final AppCompatEditText noteInput;

  /**
   * Wraps the view found under R.id.incAd; that layout's own children are reached through this
   * nested binding, not through fields of this class.
   */
  @NonNull
  public final AdBinding adBinding;

  @NonNull
  public final AppCompatImageView addEventIcon;

  @NonNull
  public final AppCompatImageView calendarAccountIcon;

  @NonNull
  public final AppCompatImageView dateIcon;

  @NonNull
  public final AppCompatImageView timeIcon;

  /**
   * Read from R.id.picker_fragment_container.
   */
  @NonNull
  public final FrameLayout pickerContainer;

  /**
   * Read from R.id.scrollViewEvent in this app's R, whereas AddTaskBinding reads its scroll view
   * from com.module.R.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Wraps the view with id com.module.R.id.tbMain, an id from a different resource class than most
   * of the other ids here.
   */
  @NonNull
  public final ToolbarBinding toolbarBinding;

  @NonNull
  public final AppCompatTextView calendarAccountName;

  @NonNull
  public final AppCompatTextView calendarAccountNameForEvent;

  /**
   * customText, dailyText, monthlyText, noneRecurrenceText, weeklyText and yearlyText are read
   * from tvCustom, tvDaily, tvMonthly, tvNoneRecurrence, tvWeekly and tvYearly.
   */
  @NonNull
  public final AppCompatTextView customText;

  @NonNull
  public final AppCompatTextView dailyText;

  @NonNull
  public final AppCompatTextView dateText;

  @NonNull
  public final AppCompatTextView eventDate;

  @NonNull
  public final AppCompatTextView eventNameText;

  @NonNull
  public final AppCompatTextView eventText;

  @NonNull
  public final AppCompatTextView monthlyText;

  @NonNull
  public final AppCompatTextView noneRecurrenceText;

  /**
   * Read from R.id.tvNotification; unlike its neighbours the field keeps a txt prefix instead of a
   * Text suffix.
   */
  @NonNull
  public final AppCompatTextView txtNotification;

  /**
   * oneDayText, oneHourText, tenMinutesText, twentyMinutesText, thirtyMinutesText, twoDayText and
   * twoHourText map one-to-one to tvOneDay, tvOneHour, tvTenMinutes, tvTwentyMinutes,
   * tvThirtyMinutes, tvTwoDay and tvTwoHour.
   */
  @NonNull
  public final AppCompatTextView oneDayText;

  @NonNull
  public final AppCompatTextView oneHourText;

  @NonNull
  public final AppCompatTextView recurrenceText;

  @NonNull
  public final AppCompatTextView selectedRecurrenceText;

  @NonNull
  public final AppCompatTextView taskNote;

  @NonNull
  public final AppCompatTextView tenMinutesText;

  @NonNull
  public final AppCompatTextView thirtyMinutesText;

  @NonNull
  public final AppCompatTextView timeText;

  @NonNull
  public final AppCompatTextView twentyMinutesText;

  @NonNull
  public final AppCompatTextView twoDayText;

  @NonNull
  public final AppCompatTextView twoHourText;

  @NonNull
  public final AppCompatTextView weeklyText;

  @NonNull
  public final AppCompatTextView yearlyText;

  /**
   * Read from R.id.viewLine and typed as plain View, so any view class in the layout satisfies the
   * lookup.
   */
  @NonNull
  public final View lineView;

  /**
   * Parameters are positional and many share the type AppCompatTextView, so swapping two of them
   * in the call at the end of bind would still compile but wire the wrong view to a field. Keep
   * this order and the argument list in bind in step.
   */
  private AddEventBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clNote,
      @NonNull AppCompatEditText eventName, @NonNull AppCompatEditText note,
      @NonNull AdBinding adBinding, @NonNull AppCompatImageView addEventIcon,
      @NonNull AppCompatImageView calendarAccountIcon, @NonNull AppCompatImageView dateIcon,
      @NonNull AppCompatImageView timeIcon, @NonNull FrameLayout pickerFragmentContainer,
      @NonNull ScrollView scrollView, @NonNull ToolbarBinding toolbarBinding,
      @NonNull AppCompatTextView calendarAccountName,
      @NonNull AppCompatTextView calendarAccountNameForEvent,
      @NonNull AppCompatTextView custom, @NonNull AppCompatTextView daily,
      @NonNull AppCompatTextView date, @NonNull AppCompatTextView eventDate,
      @NonNull AppCompatTextView eventNameText, @NonNull AppCompatTextView eventText,
      @NonNull AppCompatTextView monthly, @NonNull AppCompatTextView noneRecurrence,
      @NonNull AppCompatTextView txtNotification, @NonNull AppCompatTextView oneDay,
      @NonNull AppCompatTextView oneHour, @NonNull AppCompatTextView recurrence,
      @NonNull AppCompatTextView selectedRecurrence, @NonNull AppCompatTextView taskNote,
      @NonNull AppCompatTextView tenMinutes, @NonNull AppCompatTextView thirtyMinutes,
      @NonNull AppCompatTextView time, @NonNull AppCompatTextView twentyMinutes,
      @NonNull AppCompatTextView twoDay, @NonNull AppCompatTextView twoHour,
      @NonNull AppCompatTextView weekly, @NonNull AppCompatTextView yearly,
      @NonNull View lineView) {
    this.rootView = rootView;
    this.noteLayout = clNote;
    this.eventNameInput = eventName;
    this.noteInput = note;
    this.adBinding = adBinding;
    this.addEventIcon = addEventIcon;
    this.calendarAccountIcon = calendarAccountIcon;
    this.dateIcon = dateIcon;
    this.timeIcon = timeIcon;
    this.pickerContainer = pickerFragmentContainer;
    this.scrollView = scrollView;
    this.toolbarBinding = toolbarBinding;
    this.calendarAccountName = calendarAccountName;
    this.calendarAccountNameForEvent = calendarAccountNameForEvent;
    this.customText = custom;
    this.dailyText = daily;
    this.dateText = date;
    this.eventDate = eventDate;
    this.eventNameText = eventNameText;
    this.eventText = eventText;
    this.monthlyText = monthly;
    this.noneRecurrenceText = noneRecurrence;
    this.txtNotification = txtNotification;
    this.oneDayText = oneDay;
    this.oneHourText = oneHour;
    this.recurrenceText = recurrence;
    this.selectedRecurrenceText = selectedRecurrence;
    this.taskNote = taskNote;
    this.tenMinutesText = tenMinutes;
    this.thirtyMinutesText = thirtyMinutes;
    this.timeText = time;
    this.twentyMinutesText = twentyMinutes;
    this.twoDayText = twoDay;
    this.twoHourText = twoHour;
    this.weeklyText = weekly;
    this.yearlyText = yearly;
    this.lineView = lineView;
  }

  /**
   * Returns the LinearLayout that bind received, which is the top of the bound view tree.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflater creates no container layout params for the root and the root
   * stays detached.
   */
  @NonNull
  public static AddEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so that the root's layout params are built for that
   * parent type. Attaching is deferred and done by addView below. A true attachToParent needs a
   * non-null parent.
   */
  @NonNull
  public static AddEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_event, parent, false);
    if (attachToParent) {
      // Adds the root as the parent's last child, with the layout params produced during
      // inflation.
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing the exception is thrown with the root
    // already inside the parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds every required id. The root itself must be a
   * LinearLayout, or the cast in the final return throws ClassCastException.
   */
  @NonNull
  public static AddEventBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported by its resource name.
    int id;
    // A break out of this labelled block skips the return and falls through to the exception
    // below. The block itself always ends in that return, so the code after it runs only after a
    // break.
    missingId: {
      id = R.id.clNote;
      ConstraintLayout clNote = rootView.findViewById(id);
      if (clNote == null) {
        break missingId;
      }

      // XML ids and field names differ (edtEventName is stored as eventNameInput). Renaming an id means
      // editing the lookup here, not the field.
      id = R.id.edtEventName;
      AppCompatEditText eventName = rootView.findViewById(id);
      if (eventName == null) {
        break missingId;
      }

      id = R.id.edtNote;
      AppCompatEditText edtNote = rootView.findViewById(id);
      if (edtNote == null) {
        break missingId;
      }

      // The include is found as a plain View and passed to AdBinding.bind. Any exception thrown
      // there propagates unchanged and is not reported through the missing-id message.
      id = R.id.incAd;
      View incAd = rootView.findViewById(id);
      AdBinding adBinding;
      if (incAd != null) {
        adBinding = AdBinding.bind(incAd);
      } else {
        break missingId;
      }

      id = R.id.ivAddEvent;
      AppCompatImageView addEventIcon = rootView.findViewById(id);
      if (addEventIcon == null) {
        break missingId;
      }

      id = R.id.ivCalendarAccount;
      AppCompatImageView calendarAccountIcon = rootView.findViewById(id);
      if (calendarAccountIcon == null) {
        break missingId;
      }

      id = R.id.ivDate;
      AppCompatImageView ivDate = rootView.findViewById(id);
      if (ivDate == null) {
        break missingId;
      }

      id = R.id.ivTime;
      AppCompatImageView ivTime = rootView.findViewById(id);
      if (ivTime == null) {
        break missingId;
      }

      id = R.id.picker_fragment_container;
      FrameLayout pickerFragmentContainer = rootView.findViewById(id);
      if (pickerFragmentContainer == null) {
        break missingId;
      }

      id = R.id.scrollViewEvent;
      ScrollView scrollViewEvent = rootView.findViewById(id);
      if (scrollViewEvent == null) {
        break missingId;
      }

      // The id comes from com.module.R. getResourceName below still resolves it, because it asks
      // the root's Resources.
      id = com.module.R.id.tbMain;
      View tbMain = rootView.findViewById(id);
      ToolbarBinding toolbarBinding;
      if (tbMain != null) {
        toolbarBinding = ToolbarBinding.bind(tbMain);
      } else {
        break missingId;
      }

      id = R.id.tvCalendarAccountName;
      AppCompatTextView tvCalendarAccountName = rootView.findViewById(id);
      if (tvCalendarAccountName == null) {
        break missingId;
      }

      id = R.id.tvCalendarAccountNameForEvent;
      AppCompatTextView tvCalendarAccountNameForEvent = rootView.findViewById(id);
      if (tvCalendarAccountNameForEvent == null) {
        break missingId;
      }

      // Lookups run in this sequence, so when several views are absent only the first one is
      // reported. For example, with both tvCustom and tvDaily missing, the break happens at
      // tvCustom and tvDaily is never checked.
      id = R.id.tvCustom;
      AppCompatTextView tvCustom = rootView.findViewById(id);
      if (tvCustom == null) {
        break missingId;
      }

      id = R.id.tvDaily;
      AppCompatTextView tvDaily = rootView.findViewById(id);
      if (tvDaily == null) {
        break missingId;
      }

      id = R.id.tvDate;
      AppCompatTextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvEventDate;
      AppCompatTextView tvEventDate = rootView.findViewById(id);
      if (tvEventDate == null) {
        break missingId;
      }

      id = R.id.tvEventName;
      AppCompatTextView tvEventName = rootView.findViewById(id);
      if (tvEventName == null) {
        break missingId;
      }

      id = R.id.tvEventText;
      AppCompatTextView tvEventText = rootView.findViewById(id);
      if (tvEventText == null) {
        break missingId;
      }

      id = R.id.tvMonthly;
      AppCompatTextView tvMonthly = rootView.findViewById(id);
      if (tvMonthly == null) {
        break missingId;
      }

      id = R.id.tvNoneRecurrence;
      AppCompatTextView tvNoneRecurrence = rootView.findViewById(id);
      if (tvNoneRecurrence == null) {
        break missingId;
      }

      id = R.id.tvNotification;
      AppCompatTextView tvNotification = rootView.findViewById(id);
      if (tvNotification == null) {
        break missingId;
      }

      id = R.id.tvOneDay;
      AppCompatTextView tvOneDay = rootView.findViewById(id);
      if (tvOneDay == null) {
        break missingId;
      }

      id = R.id.tvOneHour;
      AppCompatTextView tvOneHour = rootView.findViewById(id);
      if (tvOneHour == null) {
        break missingId;
      }

      id = R.id.tvRecurrence;
      AppCompatTextView tvRecurrence = rootView.findViewById(id);
      if (tvRecurrence == null) {
        break missingId;
      }

      id = R.id.tvSelectedRecurrence;
      AppCompatTextView tvSelectedRecurrence = rootView.findViewById(id);
      if (tvSelectedRecurrence == null) {
        break missingId;
      }

      id = R.id.tvTaskNote;
      AppCompatTextView tvTaskNote = rootView.findViewById(id);
      if (tvTaskNote == null) {
        break missingId;
      }

      id = R.id.tvTenMinutes;
      AppCompatTextView tvTenMinutes = rootView.findViewById(id);
      if (tvTenMinutes == null) {
        break missingId;
      }

      id = R.id.tvThirtyMinutes;
      AppCompatTextView tvThirtyMinutes = rootView.findViewById(id);
      if (tvThirtyMinutes == null) {
        break missingId;
      }

      id = R.id.tvTime;
      AppCompatTextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTwentyMinutes;
      AppCompatTextView tvTwentyMinutes = rootView.findViewById(id);
      if (tvTwentyMinutes == null) {
        break missingId;
      }

      id = R.id.tvTwoDay;
      AppCompatTextView tvTwoDay = rootView.findViewById(id);
      if (tvTwoDay == null) {
        break missingId;
      }

      id = R.id.tvTwoHour;
      AppCompatTextView tvTwoHour = rootView.findViewById(id);
      if (tvTwoHour == null) {
        break missingId;
      }

      id = R.id.tvWeekly;
      AppCompatTextView tvWeekly = rootView.findViewById(id);
      if (tvWeekly == null) {
        break missingId;
      }

      id = R.id.tvYearly;
      AppCompatTextView tvYearly = rootView.findViewById(id);
      if (tvYearly == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly; eventName and edtNote are both
      // AppCompatEditText, so their positions must not be exchanged.
      return new AddEventBinding((LinearLayout) rootView, clNote, eventName, edtNote, adBinding,
          addEventIcon, calendarAccountIcon, ivDate, ivTime, pickerFragmentContainer,
          scrollViewEvent, toolbarBinding, tvCalendarAccountName, tvCalendarAccountNameForEvent,
          tvCustom, tvDaily, tvDate, tvEventDate, tvEventName, tvEventText, tvMonthly,
          tvNoneRecurrence, tvNotification, tvOneDay, tvOneHour, tvRecurrence,
          tvSelectedRecurrence, tvTaskNote, tvTenMinutes, tvThirtyMinutes, tvTime,
          tvTwentyMinutes, tvTwoDay, tvTwoHour, tvWeekly, tvYearly, viewLine);
    }
    // getResourceName turns the numeric id into package:type/entry form. For example, a missing
    // tvDaily gives a name ending in id/tvDaily. It throws Resources.NotFoundException for an id
    // unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never gets a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
