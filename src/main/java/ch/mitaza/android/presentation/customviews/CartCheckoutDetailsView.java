/*
 * Card for checkout that shows cost lines as table rows, an optional free-shipping box and a terms
 * row whose checkbox the host reads through didAcceptTermsAndConditions. init must run before any
 * setter because it caches the child views. The single-argument setDisplayData shows the terms row
 * and leaves free-shipping visibility as it was. The three-argument overload sets free-shipping
 * visibility and always hides the terms row. Each call rebuilds the table from scratch.
 */
package ch.mitaza.android.presentation.customviews;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import ch.mitaza.android.presentation.checkout.confirmation.data.CheckoutConfirmationDisplayData;
import ch.mitaza.android.presentation.information.AboutAndTermsActivity;
import ch.mitaza.android.presentation.main.view.MainActivity;
import ch.mystore.android.R;

import java.util.List;

public class CartCheckoutDetailsView extends CardView {
    private TableLayout tableLayout;
    private TextView tvTermsAndConditions;
    private CheckBox cbTermsAndConditions;
    private LinearLayout llTerms;
    private LinearLayout llFreeShipping;
    private TextView tvFreeShippingTitle;
    private TextView tvFreeShippingSubtitle;

    /**
     * Starts the terms screen from the view's own context when the terms text is tapped.
     */
    private final ClickableSpan termsClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            Intent intent = AboutAndTermsActivity.buildIntentTerms(getContext());
            getContext().startActivity(intent);
        }
    };

    public CartCheckoutDetailsView(Context context) {
        super(context);
        init();
    }

    /**
     * Init the layout
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_cart_details, this, true);
        setCardBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
        setCardElevation(getResources().getDimension(R.dimen.card_elevation));
        setUseCompatPadding(true);
        setRadius(getResources().getDimension(R.dimen.card_corner_radius));

        tableLayout = findViewById(R.id.table_layout);
        tvTermsAndConditions = findViewById(R.id.tv_terms_and_conditions);
        cbTermsAndConditions = findViewById(R.id.cb_terms_and_conditions);
        llTerms = findViewById(R.id.ll_terms_and_conditions);
        llFreeShipping = findViewById(R.id.ll_free_shipping);
        tvFreeShippingTitle = findViewById(R.id.tv_free_shipping_title);
        tvFreeShippingSubtitle = findViewById(R.id.tv_free_shipping_subtitle);

        // Tapping anywhere in the terms row toggles the checkbox, not only the box itself.
        findViewById(R.id.ll_terms_and_conditions).setOnClickListener(view -> cbTermsAndConditions.toggle());
        findViewById(R.id.btn_add_product).setOnClickListener(this::addProduct);
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.accept_terms_and_conditions));
        // The span covers the whole string, so all of the text acts as the link. The
        // LinkMovementMethod set below is what delivers taps to the span.
        spannableString.setSpan(termsClickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTermsAndConditions.setText(spannableString);
        tvTermsAndConditions.setMovementMethod(new LinkMovementMethod());
    }

    public CartCheckoutDetailsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void animateTermsAndConditions() {
        int colorPrevious = ContextCompat.getColor(getContext(), android.R.color.white);
        int colorNew = ContextCompat.getColor(getContext(), R.color.mitaza_red_new_more_transparent);
        int colorLast = ContextCompat.getColor(getContext(), android.R.color.white);
        // ArgbEvaluator blends each colour channel on its own, so the row fades white to light red
        // and back to white. Interpolating the raw ints would pass through unrelated colours.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colorPrevious, colorNew, colorLast);
        valueAnimator.setDuration(1200L);
        // getAnimatedValue returns Object, so the blended colour int arrives boxed as an Integer.
        valueAnimator.addUpdateListener(animator -> llTerms.setBackgroundColor((Integer) animator.getAnimatedValue()));
        valueAnimator.setStartDelay(200);
        valueAnimator.start();
    }

    /**
     * Reports the checkbox state even while the terms row is hidden.
     */
    public boolean didAcceptTermsAndConditions() {
        return cbTermsAndConditions.isChecked();
    }

    public void setDisplayData(List<CheckoutConfirmationDisplayData.Detail> details) {
        setDisplayData(details, true);
    }

    public void setDisplayData(List<CheckoutConfirmationDisplayData.Detail> details, String freeShippingTitle, String freeShippingFooter) {
        // The box is shown only when both strings are non-empty. A null or empty title or footer
        // hides it.
        if (TextUtils.isEmpty(freeShippingTitle) || TextUtils.isEmpty(freeShippingFooter)) {
            llFreeShipping.setVisibility(GONE);
        } else {
            llFreeShipping.setVisibility(VISIBLE);
            tvFreeShippingTitle.setText(freeShippingTitle);
            tvFreeShippingSubtitle.setText(freeShippingFooter);
        }
        setDisplayData(details, false);
    }

    public void setDisplayData(List<CheckoutConfirmationDisplayData.Detail> details, boolean shouldShowTermsAndConditions) {
        // Clearing first makes repeated calls replace the rows instead of appending. A null list
        // leaves the table empty.
        tableLayout.removeAllViews();
        if (details != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            for (CheckoutConfirmationDisplayData.Detail detail : details) {
                // The row is inflated with the table as parent so it gets matching layout params,
                // but it is not attached until addView below.
                RelativeLayout tableRow = (RelativeLayout) layoutInflater.inflate(R.layout.checkout_details_table_row_layout,
                        tableLayout,
                        false);
                TextView label = tableRow.findViewById(R.id.checkout_details_table_label);
                TextView value = tableRow.findViewById(R.id.checkout_details_table_value);

                label.setText(detail.getLabel());
                // The raw value is placed into the price_related_product_label_format string, and
                // getValueColorRes supplies a colour resource id, not a colour.
                value.setText(getResources().getString(R.string.price_related_product_label_format, detail.getValue()));
                value.setTextColor(ContextCompat.getColor(getContext(), detail.getValueColorRes()));
                tableLayout.addView(tableRow);
            }
        }
        llTerms.setVisibility(shouldShowTermsAndConditions ? VISIBLE : GONE);
        invalidate();
    }

    private void addProduct(View view) {
        Intent intent = MainActivity.buildIntent(getContext(), null, null);
        // NEW_TASK with CLEAR_TASK clears the current task so the main screen becomes its only
        // activity. NEW_TASK also lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intent);
    }
}
