/*
 * Binds the activity_demo layout, a RelativeLayout root with one image view and four text views,
 * to typed fields. inflate builds the tree, and bind finds each child by id in order, throwing a
 * NullPointerException that names the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.lorsaria.calenderplanner.R;

public final class DemoBinding {
    /**
     * Private root returned by getRoot; it is the same object bind received, cast to
     * RelativeLayout.
     */
    private final RelativeLayout rootView;

    public final AppCompatImageView ivLogo;

    public final AppCompatTextView tvDescription;

    public final AppCompatTextView tvName;

    public final AppCompatTextView tvNavigate;

    public final AppCompatTextView tvSkip;

    private DemoBinding(RelativeLayout rootView, AppCompatImageView ivLogo,
            AppCompatTextView tvDescription, AppCompatTextView tvName, AppCompatTextView tvNavigate,
            AppCompatTextView tvSkip) {
        this.rootView = rootView;
        this.ivLogo = ivLogo;
        this.tvDescription = tvDescription;
        this.tvName = tvName;
        this.tvNavigate = tvNavigate;
        this.tvSkip = tvSkip;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static DemoBinding inflate(LayoutInflater inflater) {
        // A null parent with false gives an unattached root with no parent-derived layout params.
        return inflate(inflater, null, false);
    }

    public static DemoBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attach is always false here so root stays the layout's top view for bind. addView
        // attaches it afterwards and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_demo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DemoBinding bind(View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.ivLogo;
            // Each lookup assigns the generic findViewById result to a typed local. A view of
            // another type under this id therefore throws ClassCastException here rather than
            // being reported missing.
            AppCompatImageView ivLogo = rootView.findViewById(id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.tvDescription;
            AppCompatTextView tvDescription = rootView.findViewById(id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tvName;
            AppCompatTextView tvName = rootView.findViewById(id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvNavigate;
            AppCompatTextView tvNavigate = rootView.findViewById(id);
            if (tvNavigate == null) {
                break missingId;
            }

            id = R.id.tvSkip;
            AppCompatTextView tvSkip = rootView.findViewById(id);
            if (tvSkip == null) {
                break missingId;
            }

            // Runs only after all five lookups succeed; a root that is not a RelativeLayout fails
            // the cast.
            return new DemoBinding((RelativeLayout) rootView, ivLogo, tvDescription, tvName,
                    tvNavigate, tvSkip);
        }
        // Only a break reaches here, so id is the first missing view in lookup order. For example,
        // tvDescription is reported when both it and tvSkip are absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
