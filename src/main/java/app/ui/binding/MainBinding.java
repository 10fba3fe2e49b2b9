/*
 * Binds the main screen's layout, whose root is a DrawerLayout, to typed fields. inflate builds
 * the tree from activity_main, and bind fills thirty-one fields before calling the private
 * constructor: thirty by id lookup, and the drawer by casting the root itself. Lookups follow the
 * field order and stop at the first null, whose resource name goes into a NullPointerException.
 * The ad and toolbar includes get nested AdBinding and ToolbarBinding objects as soon as their
 * views are found. The scroll view and toolbar ids come from the com.module resource class rather
 * than the app's own.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lorsaria.calenderplanner.R;
import com.google.android.material.navigation.NavigationView;

public final class MainBinding {
    /**
     * Private root returned by getRoot. bind passes the same object again as drawer, so the two
     * references are identical.
     */
    private final DrawerLayout rootView;

    public final ConstraintLayout clCalendar;

    public final ConstraintLayout clEvent;

    public final ConstraintLayout clLayout;

    public final ConstraintLayout clMain;

    public final ConstraintLayout clMainView;

    public final ConstraintLayout clSetting;

    public final ConstraintLayout clTask;

    /**
     * Not found by id but taken from the root itself, so it always refers to the same object as
     * getRoot().
     */
    public final DrawerLayout drawer;

    /**
     * Nested binding for the ad include, created in bind from the view under the incAd id.
     */
    public final AdBinding incAd;

    public final AppCompatImageView ivCalendar;

    public final AppCompatImageView ivCalendarBg;

    public final AppCompatImageView ivCalendarBorder;

    public final AppCompatImageView ivEvent;

    public final AppCompatImageView ivEventBg;

    public final AppCompatImageView ivEventBorder;

    public final AppCompatImageView ivSetting;

    public final AppCompatImageView ivSettingBg;

    public final AppCompatImageView ivSettingBorder;

    public final AppCompatImageView ivTask;

    public final AppCompatImageView ivTaskBg;

    public final AppCompatImageView ivTaskBorder;

    public final AppCompatImageView ivTopBg;

    /**
     * Filled by an id lookup like the other children. A view of another type under navView throws
     * ClassCastException in bind.
     */
    public final NavigationView navView;

    /**
     * Filled from the scrollView id of the com.module resource class.
     */
    public final ScrollView scrollView;

    /**
     * The ToolbarBinding for the view found under the com.module tbMain id.
     */
    public final ToolbarBinding toolbar;

    public final AppCompatTextView tvAppName;

    public final AppCompatTextView tvCalendar;

    public final AppCompatTextView tvCalendarName;

    public final AppCompatTextView tvEvent;

    public final AppCompatTextView tvSetting;

    public final AppCompatTextView tvTask;

    /**
     * Takes thirty-two positional arguments with long runs of the same type, thirteen image views
     * and six text views among them. Argument order must match the fields exactly, because a swap
     * still compiles.
     */
    private MainBinding(DrawerLayout rootView, ConstraintLayout clCalendar, ConstraintLayout clEvent,
            ConstraintLayout clLayout, ConstraintLayout clMain, ConstraintLayout clMainView,
            ConstraintLayout clSetting, ConstraintLayout clTask, DrawerLayout drawer,
            AdBinding incAd, AppCompatImageView ivCalendar, AppCompatImageView ivCalendarBg,
            AppCompatImageView ivCalendarBorder, AppCompatImageView ivEvent,
            AppCompatImageView ivEventBg, AppCompatImageView ivEventBorder,
            AppCompatImageView ivSetting, AppCompatImageView ivSettingBg,
            AppCompatImageView ivSettingBorder, AppCompatImageView ivTask,
            AppCompatImageView ivTaskBg, AppCompatImageView ivTaskBorder,
            AppCompatImageView ivTopBg, NavigationView navView, ScrollView scrollView,
            ToolbarBinding toolbar, AppCompatTextView tvAppName, AppCompatTextView tvCalendar,
            AppCompatTextView tvCalendarName, AppCompatTextView tvEvent,
            AppCompatTextView tvSetting, AppCompatTextView tvTask) {
        this.rootView = rootView;
        this.clCalendar = clCalendar;
        this.clEvent = clEvent;
        this.clLayout = clLayout;
        this.clMain = clMain;
        this.clMainView = clMainView;
        this.clSetting = clSetting;
        this.clTask = clTask;
        this.drawer = drawer;
        this.incAd = incAd;
        this.ivCalendar = ivCalendar;
        this.ivCalendarBg = ivCalendarBg;
        this.ivCalendarBorder = ivCalendarBorder;
        this.ivEvent = ivEvent;
        this.ivEventBg = ivEventBg;
        this.ivEventBorder = ivEventBorder;
        this.ivSetting = ivSetting;
        this.ivSettingBg = ivSettingBg;
        this.ivSettingBorder = ivSettingBorder;
        this.ivTask = ivTask;
        this.ivTaskBg = ivTaskBg;
        this.ivTaskBorder = ivTaskBorder;
        this.ivTopBg = ivTopBg;
        this.navView = navView;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
        this.tvAppName = tvAppName;
        this.tvCalendar = tvCalendar;
        this.tvCalendarName = tvCalendarName;
        this.tvEvent = tvEvent;
        this.tvSetting = tvSetting;
        this.tvTask = tvTask;
    }

    public DrawerLayout getRoot() {
        return rootView;
    }

    /**
     * A null parent and false give a standalone root with no parent-derived layout params.
     */
    public static MainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attach is always false so the returned root is the DrawerLayout itself, not the parent;
        // the casts in bind depend on that.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true, or addView throws before any
            // binding happens.
            parent.addView(root);
        }
        return bind(root);
    }

    public static MainBinding bind(View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Success returns from inside the block, so the lines after it run only after a break.
        missingId: {
            id = R.id.clCalendar;
            // findViewById searches the root and its descendants. Assigning its generic result to
            // a typed local throws ClassCastException if the view under this id has another type.
            ConstraintLayout clCalendar = rootView.findViewById(id);
            if (clCalendar == null) {
                break missingId;
            }

            id = R.id.clEvent;
            ConstraintLayout clEvent = rootView.findViewById(id);
            if (clEvent == null) {
                break missingId;
            }

            id = R.id.clLayout;
            ConstraintLayout clLayout = rootView.findViewById(id);
            if (clLayout == null) {
                break missingId;
            }

            id = R.id.clMain;
            ConstraintLayout clMain = rootView.findViewById(id);
            if (clMain == null) {
                break missingId;
            }

            id = R.id.clMainView;
            ConstraintLayout clMainView = rootView.findViewById(id);
            if (clMainView == null) {
                break missingId;
            }

            id = R.id.clSetting;
            ConstraintLayout clSetting = rootView.findViewById(id);
            if (clSetting == null) {
                break missingId;
            }

            id = R.id.clTask;
            ConstraintLayout clTask = rootView.findViewById(id);
            if (clTask == null) {
                break missingId;
            }

            // The cast happens between the clTask and incAd lookups. A root that is not a
            // DrawerLayout throws ClassCastException here even if later views are also missing,
            // and that error takes the place of the missing-view message.
            DrawerLayout drawer = (DrawerLayout) rootView;

            id = R.id.incAd;
            // Fetched as a plain View because it only feeds AdBinding.bind rather than a field of
            // its own.
            View incAd = rootView.findViewById(id);
            if (incAd == null) {
                break missingId;
            }
            // Built right away, before any image view is checked.
            AdBinding binding_incAd = AdBinding.bind(incAd);

            id = R.id.ivCalendar;
            AppCompatImageView ivCalendar = rootView.findViewById(id);
            if (ivCalendar == null) {
                break missingId;
            }

            id = R.id.ivCalendarBg;
            AppCompatImageView ivCalendarBg = rootView.findViewById(id);
            if (ivCalendarBg == null) {
                break missingId;
            }

            id = R.id.ivCalendarBorder;
            AppCompatImageView ivCalendarBorder = rootView.findViewById(id);
            if (ivCalendarBorder == null) {
                break missingId;
            }

            id = R.id.ivEvent;
            AppCompatImageView ivEvent = rootView.findViewById(id);
            if (ivEvent == null) {
                break missingId;
            }

            id = R.id.ivEventBg;
            AppCompatImageView ivEventBg = rootView.findViewById(id);
            if (ivEventBg == null) {
                break missingId;
            }

            id = R.id.ivEventBorder;
            AppCompatImageView ivEventBorder = rootView.findViewById(id);
            if (ivEventBorder == null) {
                break missingId;
            }

            id = R.id.ivSetting;
            AppCompatImageView ivSetting = rootView.findViewById(id);
            if (ivSetting == null) {
                break missingId;
            }

            id = R.id.ivSettingBg;
            AppCompatImageView ivSettingBg = rootView.findViewById(id);
            if (ivSettingBg == null) {
                break missingId;
            }

            id = R.id.ivSettingBorder;
            AppCompatImageView ivSettingBorder = rootView.findViewById(id);
            if (ivSettingBorder == null) {
                break missingId;
            }

            id = R.id.ivTask;
            AppCompatImageView ivTask = rootView.findViewById(id);
            if (ivTask == null) {
                break missingId;
            }

            id = R.id.ivTaskBg;
            AppCompatImageView ivTaskBg = rootView.findViewById(id);
            if (ivTaskBg == null) {
                break missingId;
            }

            id = R.id.ivTaskBorder;
            AppCompatImageView ivTaskBorder = rootView.findViewById(id);
            if (ivTaskBorder == null) {
                break missingId;
            }

            id = R.id.ivTopBg;
            AppCompatImageView ivTopBg = rootView.findViewById(id);
            if (ivTopBg == null) {
                break missingId;
            }

            id = R.id.navView;
            NavigationView navView = rootView.findViewById(id);
            if (navView == null) {
                break missingId;
            }

            // Unlike most ids here, this one and tbMain come from the com.module resource class,
            // and a miss is reported under that class's resource name.
            id = com.module.R.id.scrollView;
            ScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = com.module.R.id.tbMain;
            // Kept as a plain View since it is used only to build the nested ToolbarBinding.
            View tbMain = rootView.findViewById(id);
            if (tbMain == null) {
                break missingId;
            }
            // Wraps the tbMain view; the result becomes the toolbar field.
            ToolbarBinding binding_toolbar = ToolbarBinding.bind(tbMain);

            id = R.id.tvAppName;
            AppCompatTextView tvAppName = rootView.findViewById(id);
            if (tvAppName == null) {
                break missingId;
            }

            id = R.id.tvCalendar;
            AppCompatTextView tvCalendar = rootView.findViewById(id);
            if (tvCalendar == null) {
                break missingId;
            }

            id = R.id.tvCalendarName;
            AppCompatTextView tvCalendarName = rootView.findViewById(id);
            if (tvCalendarName == null) {
                break missingId;
            }

            id = R.id.tvEvent;
            AppCompatTextView tvEvent = rootView.findViewById(id);
            if (tvEvent == null) {
                break missingId;
            }

            id = R.id.tvSetting;
            AppCompatTextView tvSetting = rootView.findViewById(id);
            if (tvSetting == null) {
                break missingId;
            }

            id = R.id.tvTask;
            AppCompatTextView tvTask = rootView.findViewById(id);
            if (tvTask == null) {
                break missingId;
            }

            // Reached once all thirty id lookups succeed. rootView is cast again and passed both
            // as the root and, through drawer, as a field.
            return new MainBinding((DrawerLayout) rootView, clCalendar, clEvent, clLayout, clMain,
                    clMainView, clSetting, clTask, drawer, binding_incAd, ivCalendar, ivCalendarBg,
                    ivCalendarBorder, ivEvent, ivEventBg, ivEventBorder, ivSetting, ivSettingBg,
                    ivSettingBorder, ivTask, ivTaskBg, ivTaskBorder, ivTopBg, navView, scrollView,
                    binding_toolbar, tvAppName, tvCalendar, tvCalendarName, tvEvent, tvSetting,
                    tvTask);
        }
        // Example: with ivTaskBg and tvAppName both absent, the break at ivTaskBg fires first, so
        // the message names ivTaskBg's qualified resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
