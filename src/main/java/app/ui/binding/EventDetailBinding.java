/*
 * Binds the event detail screen's layout to typed fields. inflate builds the view tree from
 * activity_event_detail, and bind resolves every required child by id, in the order the fields are
 * declared, before calling the private constructor. Two children are includes wrapped in nested
 * bindings: the ad block in AdBinding and the toolbar in ToolbarBinding, each built as soon as its
 * view is found. The first lookup that returns null ends the search, and a NullPointerException
 * reports its id by resource name. Every field is final, so nothing is rebound after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorsaria.calenderplanner.R;

public final class EventDetailBinding {
    /**
     * Private root exposed through getRoot; it is the view bind received, cast to LinearLayout.
     */
    private final LinearLayout rootView;

    public final ConstraintLayout clDetail;

    public final ConstraintLayout clEventDetail;

    public final AdBinding incAd;

    public final AppCompatImageView ivDeleteEvent;

    public final AppCompatImageView ivEditEvent;

    /**
     * Holds the ToolbarBinding built from the view with the tbMain id of the com.module resource
     * class, not from an id named toolbar.
     */
    public final ToolbarBinding toolbar;

    public final AppCompatTextView tvCalendarAccountName;

    public final AppCompatTextView tvDate;

    public final AppCompatTextView tvEventDate;

    public final AppCompatTextView tvEventName;

    public final AppCompatTextView tvEventNote;

    public final AppCompatTextView tvEventNotification;

    public final AppCompatTextView tvEventRecurrence;

    public final AppCompatTextView tvEventTime;

    public final AppCompatTextView tvNote;

    public final AppCompatTextView tvNotification;

    public final AppCompatTextView tvRecurrence;

    public final AppCompatTextView tvTime;

    /**
     * Parameters are positional and twelve of them share the type AppCompatTextView, so bind must
     * pass them in exactly this order. A swap still compiles but wires the wrong view to a field.
     */
    private EventDetailBinding(LinearLayout rootView, ConstraintLayout clDetail,
            ConstraintLayout clEventDetail, AdBinding incAd, AppCompatImageView ivDeleteEvent,
            AppCompatImageView ivEditEvent, ToolbarBinding toolbar,
            AppCompatTextView tvCalendarAccountName, AppCompatTextView tvDate,
            AppCompatTextView tvEventDate, AppCompatTextView tvEventName,
            AppCompatTextView tvEventNote, AppCompatTextView tvEventNotification,
            AppCompatTextView tvEventRecurrence, AppCompatTextView tvEventTime,
            AppCompatTextView tvNote, AppCompatTextView tvNotification,
            AppCompatTextView tvRecurrence, AppCompatTextView tvTime) {
        this.rootView = rootView;
        this.clDetail = clDetail;
        this.clEventDetail = clEventDetail;
        this.incAd = incAd;
        this.ivDeleteEvent = ivDeleteEvent;
        this.ivEditEvent = ivEditEvent;
        this.toolbar = toolbar;
        this.tvCalendarAccountName = tvCalendarAccountName;
        this.tvDate = tvDate;
        this.tvEventDate = tvEventDate;
        this.tvEventName = tvEventName;
        this.tvEventNote = tvEventNote;
        this.tvEventNotification = tvEventNotification;
        this.tvEventRecurrence = tvEventRecurrence;
        this.tvEventTime = tvEventTime;
        this.tvNote = tvNote;
        this.tvNotification = tvNotification;
        this.tvRecurrence = tvRecurrence;
        this.tvTime = tvTime;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static EventDetailBinding inflate(LayoutInflater inflater) {
        // A null parent and false mean the root is inflated standalone, with no parent to supply
        // layout params.
        return inflate(inflater, null, false);
    }

    public static EventDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attach is always false so root is the layout's own top view, which bind casts. addView
        // then attaches it when asked, which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_event_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EventDetailBinding bind(View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // On success the return inside the block exits the method, so the code after the block
        // runs only when a break has left id set to the missing view.
        missingId: {
            id = R.id.clDetail;
            // findViewById searches the root and its descendants. Assigning its generic result to
            // a typed local throws ClassCastException if the view under this id has a different
            // type.
            ConstraintLayout clDetail = rootView.findViewById(id);
            if (clDetail == null) {
                break missingId;
            }

            id = R.id.clEventDetail;
            ConstraintLayout clEventDetail = rootView.findViewById(id);
            if (clEventDetail == null) {
                break missingId;
            }

            id = R.id.incAd;
            View incAd = rootView.findViewById(id);
            if (incAd == null) {
                break missingId;
            }
            // Built immediately, before ivDeleteEvent and the later views are checked.
            AdBinding binding_incAd = AdBinding.bind(incAd);

            id = R.id.ivDeleteEvent;
            AppCompatImageView ivDeleteEvent = rootView.findViewById(id);
            if (ivDeleteEvent == null) {
                break missingId;
            }

            id = R.id.ivEditEvent;
            AppCompatImageView ivEditEvent = rootView.findViewById(id);
            if (ivEditEvent == null) {
                break missingId;
            }

            // The toolbar is looked up under the tbMain id of the com.module resource class, and a
            // missing toolbar is reported under that name.
            id = com.module.R.id.tbMain;
            View tbMain = rootView.findViewById(id);
            if (tbMain == null) {
                break missingId;
            }
            ToolbarBinding binding_toolbar = ToolbarBinding.bind(tbMain);

            id = R.id.tvCalendarAccountName;
            AppCompatTextView tvCalendarAccountName = rootView.findViewById(id);
            if (tvCalendarAccountName == null) {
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

            id = R.id.tvEventNote;
            AppCompatTextView tvEventNote = rootView.findViewById(id);
            if (tvEventNote == null) {
                break missingId;
            }

            id = R.id.tvEventNotification;
            AppCompatTextView tvEventNotification = rootView.findViewById(id);
            if (tvEventNotification == null) {
                break missingId;
            }

            id = R.id.tvEventRecurrence;
            AppCompatTextView tvEventRecurrence = rootView.findViewById(id);
            if (tvEventRecurrence == null) {
                break missingId;
            }

            id = R.id.tvEventTime;
            AppCompatTextView tvEventTime = rootView.findViewById(id);
            if (tvEventTime == null) {
                break missingId;
            }

            id = R.id.tvNote;
            AppCompatTextView tvNote = rootView.findViewById(id);
            if (tvNote == null) {
                break missingId;
            }

            id = R.id.tvNotification;
            AppCompatTextView tvNotification = rootView.findViewById(id);
            if (tvNotification == null) {
                break missingId;
            }

            id = R.id.tvRecurrence;
            AppCompatTextView tvRecurrence = rootView.findViewById(id);
            if (tvRecurrence == null) {
                break missingId;
            }

            id = R.id.tvTime;
            AppCompatTextView tvTime = rootView.findViewById(id);
            if (tvTime == null) {
                break missingId;
            }

            // All eighteen required children have been found; the cast fails with
            // ClassCastException if the root is not a LinearLayout.
            return new EventDetailBinding((LinearLayout) rootView, clDetail, clEventDetail,
                    binding_incAd, ivDeleteEvent, ivEditEvent, binding_toolbar, tvCalendarAccountName,
                    tvDate, tvEventDate, tvEventName, tvEventNote, tvEventNotification,
                    tvEventRecurrence, tvEventTime, tvNote, tvNotification, tvRecurrence, tvTime);
        }
        // For example, a layout lacking only tvEventNote and tvTime reports tvEventNote, the
        // earlier of the two in lookup order, as its qualified resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
