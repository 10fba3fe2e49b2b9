/*
 * Wraps the banner include that ActivitySettingBinding finds by incAd. bind finds the single
 * FrameLayout container inside the given include root and exposes it under two field names.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lorsaria.calenderplanner.R;

/**
 * Direct view references for the layout_ad include; the screens name its banner container
 * adContainer or adLayout.
 */
public final class AdBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  /**
   * The same object as adContainer, so a change made through either name shows in both.
   */
  @NonNull
  public final FrameLayout adLayout;

  private AdBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adContainer) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adLayout = adContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdBinding bind(@NonNull View rootView) {
    int id = R.id.adContainer;
    FrameLayout adContainer = rootView.findViewById(id);
    if (adContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // rootView is the include's own root and must be a LinearLayout.
    return new AdBinding((LinearLayout) rootView, adContainer);
  }
}
