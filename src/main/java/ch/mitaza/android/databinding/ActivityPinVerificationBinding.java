/*
 * Gives typed access to the views of the activity_pin_verification layout, rooted in a
 * ConstraintLayout. The inflate overloads inflate the layout and then hand the root to bind, which
 * finds ten required children by id in a fixed order. bind builds the object only when all ten are
 * present. Otherwise it throws a NullPointerException naming the first id it could not find.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class ActivityPinVerificationBinding {
    /**
     * Returned by getRoot; it is the view given to bind, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton back;

    @NonNull
    public final Button btnHelp;

    @NonNull
    public final Button btnResend;

    /**
     * The four digit fields are separate views, each found by its own id; bind fails if any one of
     * them is absent.
     */
    @NonNull
    public final EditText digit1;

    @NonNull
    public final EditText digit2;

    @NonNull
    public final EditText digit3;

    @NonNull
    public final EditText digit4;

    @NonNull
    public final LinearLayout llPin;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so only bind creates instances, after checking every view it passes in.
     */
    private ActivityPinVerificationBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton back,
                                           @NonNull Button btnHelp, @NonNull Button btnResend,
                                           @NonNull EditText digit1, @NonNull EditText digit2,
                                           @NonNull EditText digit3, @NonNull EditText digit4,
                                           @NonNull LinearLayout llPin, @NonNull TextView tvSubtitle,
                                           @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.back = back;
        this.btnHelp = btnHelp;
        this.btnResend = btnResend;
        this.digit1 = digit1;
        this.digit2 = digit2;
        this.digit3 = digit3;
        this.digit4 = digit4;
        this.llPin = llPin;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPinVerificationBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is neither attached nor given parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPinVerificationBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attaching happens below when requested.
        // With attachToParent true and a null parent, addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.activity_pin_verification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPinVerificationBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        // Each lookup sets id before searching. A break therefore leaves the failed id in place,
        // and later ids are never checked.
        missingId: {
            id = R.id.back;
            // findChildViewById searches the children of rootView. Its result is cast to the
            // declared type, so a view of another class under this id throws ClassCastException.
            ImageButton back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.btn_help;
            Button btnHelp = ViewBindings.findChildViewById(rootView, id);
            if (btnHelp == null) {
                break missingId;
            }

            id = R.id.btn_resend;
            Button btnResend = ViewBindings.findChildViewById(rootView, id);
            if (btnResend == null) {
                break missingId;
            }

            // The digit ids are checked in order one to four. If digit2 and digit4 are both
            // missing, only digit2 is reported.
            id = R.id.digit1;
            EditText digit1 = ViewBindings.findChildViewById(rootView, id);
            if (digit1 == null) {
                break missingId;
            }

            id = R.id.digit2;
            EditText digit2 = ViewBindings.findChildViewById(rootView, id);
            if (digit2 == null) {
                break missingId;
            }

            id = R.id.digit3;
            EditText digit3 = ViewBindings.findChildViewById(rootView, id);
            if (digit3 == null) {
                break missingId;
            }

            id = R.id.digit4;
            EditText digit4 = ViewBindings.findChildViewById(rootView, id);
            if (digit4 == null) {
                break missingId;
            }

            id = R.id.ll_pin;
            LinearLayout llPin = ViewBindings.findChildViewById(rootView, id);
            if (llPin == null) {
                break missingId;
            }

            id = R.id.tv_subtitle;
            TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all ten views were found. The cast throws ClassCastException if
            // the root is not a ConstraintLayout.
            return new ActivityPinVerificationBinding((ConstraintLayout) rootView, back, btnHelp, btnResend, digit1,
                    digit2, digit3, digit4, llPin, tvSubtitle, tvTitle);
        }
        // Only a break reaches this line. getResourceName turns the failed id into
        // package:type/entry form, or throws Resources.NotFoundException for an unknown id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
