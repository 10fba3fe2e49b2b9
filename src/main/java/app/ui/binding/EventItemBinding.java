/*
 * Holds typed references to one agenda row and exposes them under two sets of field names. bind
 * looks up twelve ids in a fixed order and fails on the first one missing. The constructor then
 * assigns five of the found views to a second field each, so each alias pair always points at the
 * same view object. Several fields differ from their layout ids: headerDate comes from
 * tvHeaderDate, checkIcon from ivCheck, monthText from tvMonth and actionButton from ivAction.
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
 * Direct view references for the item_event row, which both agenda lists use: EventListAdapter
 * names its views cardContainer, selectionLayout, tvTitle, tvTime, tvDay and actionButton, and
 * CalendarEventAdapter names the same views card, selectionBackground, title, timeText, dayText
 * and editButton.
 */
public final class EventItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView headerDate;

  @NonNull
  public final LinearLayout cardContainer;

  /**
   * An alias of cardContainer, so a listener or background set through one is seen through the
   * other.
   */
  @NonNull
  public final LinearLayout card;

  @NonNull
  public final LinearLayout selectionLayout;

  /**
   * An alias of selectionLayout.
   */
  @NonNull
  public final LinearLayout selectionBackground;

  /**
   * Found by the ivCheck id.
   */
  @NonNull
  public final AppCompatImageView checkIcon;

  @NonNull
  public final View typeIndicator;

  @NonNull
  public final AppCompatTextView tvDay;

  /**
   * An alias of tvDay.
   */
  @NonNull
  public final AppCompatTextView dayText;

  @NonNull
  public final AppCompatTextView tvWeekDay;

  /**
   * Found by the tvMonth id; this field has no alias.
   */
  @NonNull
  public final AppCompatTextView monthText;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * An alias of tvTitle.
   */
  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView tvTime;

  /**
   * An alias of tvTime.
   */
  @NonNull
  public final AppCompatTextView timeText;

  @NonNull
  public final AppCompatImageView ivPin;

  @NonNull
  public final AppCompatImageView actionButton;

  /**
   * An alias of actionButton, which is found by the ivAction id.
   */
  @NonNull
  public final AppCompatImageView editButton;

  /**
   * Takes only the twelve views that were found. The aliases are filled from them rather than
   * looked up again, so no second lookup can fail.
   */
  private EventItemBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView headerDate,
      @NonNull LinearLayout cardContainer, @NonNull LinearLayout selectionLayout,
      @NonNull AppCompatImageView checkIcon, @NonNull View typeIndicator,
      @NonNull AppCompatTextView tvDay, @NonNull AppCompatTextView tvWeekDay,
      @NonNull AppCompatTextView monthText, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvTime, @NonNull AppCompatImageView ivPin,
      @NonNull AppCompatImageView actionButton) {
    this.rootView = rootView;
    this.headerDate = headerDate;
    this.cardContainer = cardContainer;
    this.card = cardContainer;
    this.selectionLayout = selectionLayout;
    this.selectionBackground = selectionLayout;
    this.checkIcon = checkIcon;
    this.typeIndicator = typeIndicator;
    this.tvDay = tvDay;
    this.dayText = tvDay;
    this.tvWeekDay = tvWeekDay;
    this.monthText = monthText;
    this.tvTitle = tvTitle;
    this.title = tvTitle;
    this.tvTime = tvTime;
    this.timeText = tvTime;
    this.ivPin = ivPin;
    this.actionButton = actionButton;
    this.editButton = actionButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent without attaching, so the row keeps its layout parameters;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventItemBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported by its resource name.
    int id;
    // id is set before each lookup, so a break leaves it on the id that failed. For example, a
    // layout missing ivPin fails naming ivPin after the ten views before it were found.
    missingId: {
      id = R.id.tvHeaderDate;
      AppCompatTextView headerDate = rootView.findViewById(id);
      if (headerDate == null) {
        break missingId;
      }

      id = R.id.cardContainer;
      LinearLayout cardContainer = rootView.findViewById(id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.selectionLayout;
      LinearLayout selectionLayout = rootView.findViewById(id);
      if (selectionLayout == null) {
        break missingId;
      }

      id = R.id.ivCheck;
      AppCompatImageView checkIcon = rootView.findViewById(id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.typeIndicator;
      View typeIndicator = rootView.findViewById(id);
      if (typeIndicator == null) {
        break missingId;
      }

      id = R.id.tvDay;
      AppCompatTextView tvDay = rootView.findViewById(id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tvWeekDay;
      AppCompatTextView tvWeekDay = rootView.findViewById(id);
      if (tvWeekDay == null) {
        break missingId;
      }

      id = R.id.tvMonth;
      AppCompatTextView monthText = rootView.findViewById(id);
      if (monthText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTime;
      AppCompatTextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.ivPin;
      AppCompatImageView ivPin = rootView.findViewById(id);
      if (ivPin == null) {
        break missingId;
      }

      id = R.id.ivAction;
      AppCompatImageView actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast fails.
      return new EventItemBinding((LinearLayout) rootView, headerDate, cardContainer,
          selectionLayout, checkIcon, typeIndicator, tvDay, tvWeekDay, monthText, tvTitle, tvTime,
          ivPin, actionButton);
    }
    // Reached only through a break, so id is always the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
