/*
 * Binds the shared toolbar include that screens embed, exposing the root and seven child views,
 * several under more than one field name. There is no inflate: bind takes a toolbar that a
 * screen's own layout already created. It looks the views up in a fixed order and reports the
 * first missing one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.lorsaria.calenderplanner.R;

/**
 * Direct view references for the layout_toolbar include (root id com.module.R.id.tbMain). The
 * start icon is ivEnd; the screens also name it endIcon, backIcon and backButton. The select-all
 * icon is also selectIcon and selectAllIcon, and the title also titleText.
 */
public final class ToolbarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutToolbar;

  @NonNull
  public final AppCompatImageView ivEnd;

  @NonNull
  public final AppCompatImageView endIcon;

  @NonNull
  public final AppCompatImageView backIcon;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatTextView tvToolbarTitle;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatImageView ivSelectAll;

  @NonNull
  public final AppCompatImageView selectIcon;

  @NonNull
  public final AppCompatImageView selectAllIcon;

  @NonNull
  public final AppCompatImageView ivRateHome;

  @NonNull
  public final AppCompatImageView ivInApp;

  @NonNull
  public final AppCompatImageView ivMenu;

  private ToolbarBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView ivEnd,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatTextView tvToolbarTitle,
      @NonNull AppCompatImageView ivSelectAll, @NonNull AppCompatImageView ivRateHome,
      @NonNull AppCompatImageView ivInApp, @NonNull AppCompatImageView ivMenu) {
    this.rootView = rootView;
    // layoutToolbar is the root itself, giving callers public access that rootView does not.
    this.layoutToolbar = rootView;
    this.ivEnd = ivEnd;
    // endIcon, backIcon and backButton hold the very object ivEnd holds. A click listener or
    // visibility set through any one of them applies to all four.
    this.endIcon = ivEnd;
    this.backIcon = ivEnd;
    this.backButton = ivEnd;
    this.ivBack = ivBack;
    this.tvToolbarTitle = tvToolbarTitle;
    // titleText and tvToolbarTitle likewise share one text view, as do the three select-all fields
    // below.
    this.titleText = tvToolbarTitle;
    this.ivSelectAll = ivSelectAll;
    this.selectIcon = ivSelectAll;
    this.selectAllIcon = ivSelectAll;
    this.ivRateHome = ivRateHome;
    this.ivInApp = ivInApp;
    this.ivMenu = ivMenu;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id naming that view. The return at
    // the block's end runs only when all seven were found, so the code after the block is purely
    // the failure path.
    missingId: {
      id = R.id.ivEnd;
      AppCompatImageView ivEnd = rootView.findViewById(id);
      if (ivEnd == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvToolbarTitle;
      AppCompatTextView tvToolbarTitle = rootView.findViewById(id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      id = R.id.ivSelectAll;
      AppCompatImageView ivSelectAll = rootView.findViewById(id);
      if (ivSelectAll == null) {
        break missingId;
      }

      // Without ivRateHome, for example, the break leaves id at R.id.ivRateHome and the message
      // names it; ivInApp and ivMenu are not searched.
      id = R.id.ivRateHome;
      AppCompatImageView ivRateHome = rootView.findViewById(id);
      if (ivRateHome == null) {
        break missingId;
      }

      id = R.id.ivInApp;
      AppCompatImageView ivInApp = rootView.findViewById(id);
      if (ivInApp == null) {
        break missingId;
      }

      id = R.id.ivMenu;
      AppCompatImageView ivMenu = rootView.findViewById(id);
      if (ivMenu == null) {
        break missingId;
      }

      // Both casts expect the include's root to be a LinearLayout.
      return new ToolbarBinding((LinearLayout) rootView, ivEnd, ivBack, tvToolbarTitle,
          ivSelectAll, ivRateHome, ivInApp, ivMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
