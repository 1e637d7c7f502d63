/*
 * Summary strip on a red gradient that shows the item count with a plural label, a struck-through
 * full price and the discounted price. init looks up the views and sets the strike-through once,
 * so setSummary only changes text and visibility.
 */
package ch.mitaza.android.presentation.customviews;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ch.mystore.android.R;

public class CartCheckoutSummaryView extends RelativeLayout {
    private TextView tvTotal;
    private TextView tvTotalLabel;
    private TextView tvPriceFull;
    private TextView tvCurrencyFull;
    private TextView tvPriceDiscounted;

    public CartCheckoutSummaryView(Context context) {
        super(context);
        init();
    }

    /**
     * Init the layout
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_cart_summary, this, true);
        tvTotal = findViewById(R.id.tv_total);
        tvTotalLabel = findViewById(R.id.tv_total_label);
        tvPriceFull = findViewById(R.id.tv_price_full);
        tvCurrencyFull = findViewById(R.id.tv_currency_full);
        tvPriceDiscounted = findViewById(R.id.tv_price_discounted);
        // OR-ing the flag keeps any paint flags already set on the text.
        tvPriceFull.setPaintFlags(tvPriceFull.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        setBackgroundResource(R.drawable.mitaza_red_gradient);
    }

    public CartCheckoutSummaryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setSummary(int totalItems, String fullPrice, String discountedPrice) {

        tvTotal.setText(String.valueOf(totalItems));
        // The plural form follows totalItems; for example, 1 selects the singular form of
        // number_of_articles_label.
        tvTotalLabel.setText(getResources().getQuantityString(R.plurals.number_of_articles_label, totalItems));
        tvPriceFull.setText(fullPrice);
        // The currency is hidden when the full price is null or empty, so no currency appears
        // without an amount. The discounted price is shown as given, even when empty.
        if (TextUtils.isEmpty(fullPrice)) {
            tvCurrencyFull.setVisibility(GONE);
        } else {
            tvCurrencyFull.setVisibility(VISIBLE);
        }

        tvPriceDiscounted.setText(discountedPrice);

    }
}
