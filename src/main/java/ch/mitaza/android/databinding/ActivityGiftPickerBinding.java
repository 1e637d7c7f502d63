/*
 * Binds the gift picker screen's views to typed fields. Both inflate overloads build the
 * activity_gift_picker tree and pass its root to bind. bind can also be called on its own with a
 * root inflated elsewhere. It looks up btn_cancel, btn_save and recycler_view in that order. If a
 * lookup finds nothing, it stops with a NullPointerException naming the first missing id, so a
 * binding is never built with some views unset.
 */
package ch.mitaza.android.databinding;

// Layout activity_gift_picker: ids btn_cancel, btn_save, recycler_view.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

/**
 * Holds the views of activity_gift_picker, looked up once. After bind returns, every field is set and none
 * is null.
 */
public final class ActivityGiftPickerBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnSave;

    @NonNull
    public final RecyclerView recyclerView;

    private ActivityGiftPickerBinding(@NonNull LinearLayout rootView,
                                      @NonNull Button btnCancel,
                                      @NonNull Button btnSave,
                                      @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnSave = btnSave;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGiftPickerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGiftPickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build the root's layout params from its
        // XML attributes; the step below does the attaching. When attachToParent is true, parent
        // must not be null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_gift_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGiftPickerBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.btn_cancel;
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_save;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The cast requires the bound tree's root to be a LinearLayout; any other root type
            // throws ClassCastException here.
            return new ActivityGiftPickerBinding((LinearLayout) rootView, btnCancel, btnSave,
                    recyclerView);
        }
        // Example: if btn_cancel is found but btn_save is not, id still holds R.id.btn_save. The
        // message then ends with that id's full resource name, in package:id/btn_save form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
