/*
 * Binds the calendar screen's layout to typed fields. The inflate overloads build the view tree
 * from activity_calendar and hand its root to bind, which looks up each required child by id in a
 * fixed order and passes them to the private constructor. The first lookup that returns null stops
 * the search, and a NullPointerException reports that view by resource name. The ad include gets
 * its own AdBinding as soon as its view is found. Every field is final, so an instance stays tied
 * to the tree it was bound to.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.common.module.view.CustomRecyclerView;
import com.lorsaria.calenderplanner.R;
import com.lorsaria.calenderplanner.calendar.CustomCalenderView;

public final class CalendarBinding {
    /**
     * Kept private and returned by getRoot; it is the same view object that bind received, cast to
     * LinearLayout.
     */
    private final LinearLayout rootView;

    public final CustomCalenderView ccvCalender;

    public final ConstraintLayout clAddView;

    public final AdBinding incAd;

    public final AppCompatImageView ivAdd;

    public final AppCompatImageView ivAddEvent;

    public final AppCompatImageView ivAddTask;

    public final AppCompatImageView ivClose;

    /**
     * Typed as a plain View and filled from the llEmptyViewMain id of the com.module resource
     * class, so the field name and the layout id differ.
     */
    public final View llEmptyView;

    public final CustomRecyclerView rvEvent;

    public final AppCompatTextView tvEvent;

    public final AppCompatTextView tvTask;

    private CalendarBinding(LinearLayout rootView, CustomCalenderView ccvCalender,
            ConstraintLayout clAddView, AdBinding incAd, AppCompatImageView ivAdd,
            AppCompatImageView ivAddEvent, AppCompatImageView ivAddTask, AppCompatImageView ivClose,
            View llEmptyView, CustomRecyclerView rvEvent, AppCompatTextView tvEvent,
            AppCompatTextView tvTask) {
        this.rootView = rootView;
        this.ccvCalender = ccvCalender;
        this.clAddView = clAddView;
        this.incAd = incAd;
        this.ivAdd = ivAdd;
        this.ivAddEvent = ivAddEvent;
        this.ivAddTask = ivAddTask;
        this.ivClose = ivClose;
        this.llEmptyView = llEmptyView;
        this.rvEvent = rvEvent;
        this.tvEvent = tvEvent;
        this.tvTask = tvTask;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the root is inflated with no parent to derive layout
     * params from and is not attached anywhere.
     */
    public static CalendarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CalendarBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater is always told not to attach, which keeps root as the layout's own top view
        // for bind to cast. The parent is still passed so its layout params apply, and addView
        // attaches the root afterwards.
        View root = inflater.inflate(R.layout.activity_calendar, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true, otherwise addView throws
            // before bind runs.
            parent.addView(root);
        }
        return bind(root);
    }

    public static CalendarBinding bind(View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.ccvCalender;
            CustomCalenderView ccvCalender = rootView.findViewById(id);
            if (ccvCalender == null) {
                break missingId;
            }

            id = R.id.clAddView;
            ConstraintLayout clAddView = rootView.findViewById(id);
            if (clAddView == null) {
                break missingId;
            }

            id = R.id.incAd;
            View incAd = rootView.findViewById(id);
            if (incAd == null) {
                break missingId;
            }
            // The nested binding is created right after its view is found, before the remaining
            // lookups run.
            AdBinding binding_incAd = AdBinding.bind(incAd);

            id = R.id.ivAdd;
            AppCompatImageView ivAdd = rootView.findViewById(id);
            if (ivAdd == null) {
                break missingId;
            }

            id = R.id.ivAddEvent;
            AppCompatImageView ivAddEvent = rootView.findViewById(id);
            if (ivAddEvent == null) {
                break missingId;
            }

            id = R.id.ivAddTask;
            AppCompatImageView ivAddTask = rootView.findViewById(id);
            if (ivAddTask == null) {
                break missingId;
            }

            id = R.id.ivClose;
            AppCompatImageView ivClose = rootView.findViewById(id);
            if (ivClose == null) {
                break missingId;
            }

            id = com.module.R.id.llEmptyViewMain;
            View llEmptyView = rootView.findViewById(id);
            if (llEmptyView == null) {
                break missingId;
            }

            id = R.id.rvEvent;
            CustomRecyclerView rvEvent = rootView.findViewById(id);
            if (rvEvent == null) {
                break missingId;
            }

            id = R.id.tvEvent;
            AppCompatTextView tvEvent = rootView.findViewById(id);
            if (tvEvent == null) {
                break missingId;
            }

            id = R.id.tvTask;
            AppCompatTextView tvTask = rootView.findViewById(id);
            if (tvTask == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the cast throws ClassCastException if the
            // layout's root is not a LinearLayout.
            return new CalendarBinding((LinearLayout) rootView, ccvCalender, clAddView,
                    binding_incAd, ivAdd, ivAddEvent, ivAddTask, ivClose, llEmptyView, rvEvent,
                    tvEvent, tvTask);
        }
        // Only a break gets here, with id holding the missing view's id. getResourceName turns it
        // into a qualified name such as package:id/tvTask, which ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
