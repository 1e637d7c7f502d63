/*
 * Holds typed references to the views of the activity_payment_method layout, so callers avoid
 * repeated id lookups. Both inflate overloads end in bind, and bind can also be called directly on
 * a view already inflated from this layout. bind looks up each required id in a fixed order and
 * builds an instance only when every lookup succeeds. The first missing view ends the search with
 * a NullPointerException that names its resource id. Two fields wrap included layouts in their own
 * binding classes instead of holding the raw views.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import ch.mitaza.android.presentation.checkout.payment.view.CreditCardInputView;
import ch.mystore.android.R;

public final class ActivityPaymentMethodBinding {
    /**
     * This is the same view object that bind received, exposed only through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Built in bind from the child with id app_bar_layout; the nested binding is stored in place
     * of the raw view.
     */
    @NonNull
    public final ReusableAppBarLayoutNoTabsBinding appBarLayout;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final CreditCardInputView creditCardInput;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ImageView ivDropdown;

    @NonNull
    public final LinearLayout llFakeSpinner;

    /**
     * Holds a FormTopActionsAreaBinding built from the child with id ll_footer, not a LinearLayout
     * or the raw view.
     */
    @NonNull
    public final FormTopActionsAreaBinding llFooter;

    @NonNull
    public final TextView tv1;

    @NonNull
    public final TextView tv2;

    @NonNull
    public final TextView tvCreditCard;

    /**
     * Private, so instances come only from bind, after bind has found every view it passes in.
     */
    private ActivityPaymentMethodBinding(@NonNull RelativeLayout rootView,
                                         @NonNull ReusableAppBarLayoutNoTabsBinding appBarLayout,
                                         @NonNull CardView cardView, @NonNull CreditCardInputView creditCardInput,
                                         @NonNull ImageView icon, @NonNull ImageView ivDropdown,
                                         @NonNull LinearLayout llFakeSpinner,
                                         @NonNull FormTopActionsAreaBinding llFooter, @NonNull TextView tv1,
                                         @NonNull TextView tv2, @NonNull TextView tvCreditCard) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.cardView = cardView;
        this.creditCardInput = creditCardInput;
        this.icon = icon;
        this.ivDropdown = ivDropdown;
        this.llFakeSpinner = llFakeSpinner;
        this.llFooter = llFooter;
        this.tv1 = tv1;
        this.tv2 = tv2;
        this.tvCreditCard = tvCreditCard;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the inflated root gets no layout params from a container and is
        // attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only so the inflater can build matching layout params; attaching is
        // always deferred with false and done by hand below. If attachToParent is true and parent
        // is null, addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.activity_payment_method, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so the returned object refers to views that may already
        // be in parent.
        return bind(root);
    }

    @NonNull
    public static ActivityPaymentMethodBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        // Lookups run in this order and stop at the first miss. If both card_view and icon are
        // absent, only card_view is reported.
        missingId: {
            id = R.id.app_bar_layout;
            // ViewBindings.findChildViewById searches the children of rootView, so the root itself
            // is never matched against the id.
            View appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }
            // The nested binding is created before the next id is assigned, so anything it throws
            // comes before the later lookups.
            ReusableAppBarLayoutNoTabsBinding binding_appBarLayout = ReusableAppBarLayoutNoTabsBinding.bind(appBarLayout);

            id = R.id.card_view;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.credit_card_input;
            CreditCardInputView creditCardInput = ViewBindings.findChildViewById(rootView, id);
            if (creditCardInput == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.iv_dropdown;
            ImageView ivDropdown = ViewBindings.findChildViewById(rootView, id);
            if (ivDropdown == null) {
                break missingId;
            }

            id = R.id.ll_fake_spinner;
            LinearLayout llFakeSpinner = ViewBindings.findChildViewById(rootView, id);
            if (llFakeSpinner == null) {
                break missingId;
            }

            id = R.id.ll_footer;
            View llFooter = ViewBindings.findChildViewById(rootView, id);
            if (llFooter == null) {
                break missingId;
            }
            // Like app_bar_layout, the included footer view is wrapped at once and only the
            // wrapper reaches the constructor.
            FormTopActionsAreaBinding binding_llFooter = FormTopActionsAreaBinding.bind(llFooter);

            id = R.id.tv_1;
            TextView tv1 = ViewBindings.findChildViewById(rootView, id);
            if (tv1 == null) {
                break missingId;
            }

            id = R.id.tv_2;
            TextView tv2 = ViewBindings.findChildViewById(rootView, id);
            if (tv2 == null) {
                break missingId;
            }

            id = R.id.tv_credit_card;
            TextView tvCreditCard = ViewBindings.findChildViewById(rootView, id);
            if (tvCreditCard == null) {
                break missingId;
            }

            // Reached only after all ten lookups succeed. The cast throws ClassCastException if
            // rootView is not a RelativeLayout.
            return new ActivityPaymentMethodBinding((RelativeLayout) rootView, binding_appBarLayout, cardView,
                    creditCardInput, icon, ivDropdown, llFakeSpinner, binding_llFooter, tv1, tv2, tvCreditCard);
        }
        // Runs only after a break, when id still holds the failed lookup. getResourceName returns
        // the package:type/entry form and throws Resources.NotFoundException if the id is unknown
        // to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
