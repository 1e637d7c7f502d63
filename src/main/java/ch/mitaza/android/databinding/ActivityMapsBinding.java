/*
 * Binds the map screen's views to typed fields. inflate builds the activity_maps tree, and bind
 * looks up five views under its FrameLayout root. The lookups run in a fixed order: btn_confirm,
 * et_postal_code, iv_back, progress_bar, tv_address. If one finds nothing, the method ends with a
 * NullPointerException naming only that first missing id. Callers reach the tree through getRoot
 * and the public fields, which are final and cannot be reassigned after construction.
 */
package ch.mitaza.android.databinding;

// Layout activity_maps: ids btn_confirm, et_postal_code, iv_back, progress_bar, tv_address.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

/**
 * Holds the views of activity_maps, looked up once. After bind returns, every field is set and none
 * is null.
 */
public final class ActivityMapsBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final EditText etPostalCode;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView tvAddress;

    private ActivityMapsBinding(@NonNull FrameLayout rootView,
                                @NonNull Button btnConfirm,
                                @NonNull EditText etPostalCode,
                                @NonNull ImageView ivBack,
                                @NonNull ProgressBar progressBar,
                                @NonNull TextView tvAddress) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.etPostalCode = etPostalCode;
        this.ivBack = ivBack;
        this.progressBar = progressBar;
        this.tvAddress = tvAddress;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attaching, so the returned root has no parent and no
        // container-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is deliberately not forwarded to the inflater; the root is added by hand
        // below, so inflate still returns the root and not the parent. A true flag with a null
        // parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_maps, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMapsBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.btn_confirm;
            // findChildViewById infers its return type from this assignment. If the layout has a
            // view with this id that is not a Button, the ClassCastException surfaces on this
            // line, not as a null.
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.et_postal_code;
            // Each lookup searches the descendants of rootView. If et_postal_code exists only
            // outside this tree, the result is null and bind stops here.
            EditText etPostalCode = ViewBindings.findChildViewById(rootView, id);
            if (etPostalCode == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.tv_address;
            TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvAddress == null) {
                break missingId;
            }

            // The root must be a FrameLayout, otherwise this cast throws ClassCastException even
            // after all five lookups succeed.
            return new ActivityMapsBinding((FrameLayout) rootView, btnConfirm, etPostalCode, ivBack,
                    progressBar, tvAddress);
        }
        // If both iv_back and tv_address are missing, the message names only iv_back, because the
        // lookups stop at the first gap.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
