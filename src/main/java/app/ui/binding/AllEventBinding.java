/*
 * Binds the views of the event-list layout, R.layout.activity_all_event, to typed fields. These
 * are a delete area with its own progress bar, a second progress bar, the event list, an
 * empty-state view, three icons, an app-name text, and the included ad and toolbar layouts.
 * inflate creates the tree and optionally attaches it, then hands the root to bind. bind fetches
 * each id in turn and returns a filled instance, or throws naming the first id it did not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.common.module.view.CustomRecyclerView;
import com.lorsaria.calenderplanner.R;

public final class AllEventBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Read from R.id.clDeleteEvent.
   */
  @NonNull
  public final ConstraintLayout deleteLayout;

  @NonNull
  public final AdBinding adBinding;

  @NonNull
  public final AppCompatImageView addEventIcon;

  @NonNull
  public final AppCompatImageView deleteIcon;

  @NonNull
  public final AppCompatImageView syncAgendaIcon;

  /**
   * Read from com.module.R.id.llEmptyViewMain and typed as plain View, so the layout may use any
   * view class here.
   */
  @NonNull
  public final View emptyView;

  /**
   * deleteProgress comes from pbDelete and progressBar from pbProgress. Both are ProgressBar, so
   * their constructor positions can be swapped without a compile error.
   */
  @NonNull
  public final ProgressBar deleteProgress;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Read from R.id.rvEvent. The assignment in bind casts to CustomRecyclerView, so a view of
   * another class under that id throws ClassCastException.
   */
  @NonNull
  public final CustomRecyclerView eventList;

  @NonNull
  public final ToolbarBinding toolbarBinding;

  @NonNull
  public final AppCompatTextView appNameText;

  private AllEventBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout deleteLayout,
      @NonNull AdBinding adBinding, @NonNull AppCompatImageView addEventIcon,
      @NonNull AppCompatImageView deleteIcon, @NonNull AppCompatImageView syncAgendaIcon,
      @NonNull View emptyView, @NonNull ProgressBar deleteProgress,
      @NonNull ProgressBar progressBar, @NonNull CustomRecyclerView eventList,
      @NonNull ToolbarBinding toolbarBinding, @NonNull AppCompatTextView appNameText) {
    this.rootView = rootView;
    this.deleteLayout = deleteLayout;
    this.adBinding = adBinding;
    this.addEventIcon = addEventIcon;
    this.deleteIcon = deleteIcon;
    this.syncAgendaIcon = syncAgendaIcon;
    this.emptyView = emptyView;
    this.deleteProgress = deleteProgress;
    this.progressBar = progressBar;
    this.eventList = eventList;
    this.toolbarBinding = toolbarBinding;
    this.appNameText = appNameText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AllEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for layout params while inflating. If attachToParent is true it must
   * be non-null, since addView is called on it.
   */
  @NonNull
  public static AllEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_all_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout for the final cast; id keeps the latest looked-up id so a
   * break reports the right one.
   */
  @NonNull
  public static AllEventBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported by its resource name.
    int id;
    missingId: {
      id = R.id.clDeleteEvent;
      ConstraintLayout clDeleteEvent = rootView.findViewById(id);
      if (clDeleteEvent == null) {
        break missingId;
      }

      // The include root is passed to AdBinding.bind; exceptions from that call are not turned
      // into the missing-id message.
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

      id = R.id.ivDelete;
      AppCompatImageView deleteIcon = rootView.findViewById(id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.ivSyncAgenda;
      AppCompatImageView syncAgendaIcon = rootView.findViewById(id);
      if (syncAgendaIcon == null) {
        break missingId;
      }

      // Resolved from com.module.R, as is tbMain below; the other ids come from this app's R.
      id = com.module.R.id.llEmptyViewMain;
      View llEmptyViewMain = rootView.findViewById(id);
      if (llEmptyViewMain == null) {
        break missingId;
      }

      id = R.id.pbDelete;
      ProgressBar pbDelete = rootView.findViewById(id);
      if (pbDelete == null) {
        break missingId;
      }

      id = R.id.pbProgress;
      ProgressBar pbProgress = rootView.findViewById(id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.rvEvent;
      CustomRecyclerView rvEvent = rootView.findViewById(id);
      if (rvEvent == null) {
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

      id = R.id.tvAppName;
      AppCompatTextView tvAppName = rootView.findViewById(id);
      if (tvAppName == null) {
        break missingId;
      }

      // Arguments follow the constructor order, with pbDelete ahead of pbProgress.
      return new AllEventBinding((LinearLayout) rootView, clDeleteEvent, adBinding, addEventIcon,
          deleteIcon, syncAgendaIcon, llEmptyViewMain, pbDelete, pbProgress, rvEvent,
          toolbarBinding, tvAppName);
    }
    // For example, with ivSyncAgenda absent, the lookups before it pass and the message ends in
    // id/ivSyncAgenda.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
