/*
 * Compound price display: the current price, the full price struck through, a label for the full
 * price, and a discount text. The constructor inflates the layout into this view and prepares an
 * English number format. setData then fills the texts and hides the full-price and discount parts
 * when the discount is 0.
 */
package ch.mitaza.android.presentation.dealproduct.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.mystore.android.R;

import java.text.NumberFormat;
import java.util.Locale;

public class ProductPricingView extends LinearLayout {

    private TextView tvDiscountedPrice;
    private TextView tvFullPrice;
    private TextView tvDiscount;
    private TextView tvFullPriceLabel;

    private NumberFormat numberFormatter;

    public ProductPricingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.reusable_product_pricing_layout, this, true);
        setOrientation(VERTICAL);
        tvDiscountedPrice = (TextView) findViewById(R.id.tv_discounted_price);
        tvFullPrice = (TextView) findViewById(R.id.tv_full_price);
        tvDiscount = (TextView) findViewById(R.id.tv_discount);
        tvFullPriceLabel = (TextView) findViewById(R.id.tv_product_value_header);
        // The strike-through flag is OR-ed into the existing paint flags, so the other flags stay
        // set.
        tvFullPrice.setPaintFlags(tvFullPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The English locale makes the discount always use a decimal point, whatever the device
        // language. At most two decimals are kept: 33.333 becomes 33.33, and 25.0 becomes 25.
        numberFormatter = NumberFormat.getInstance(Locale.ENGLISH);
        numberFormatter.setMaximumFractionDigits(2);
    }

    /**
     * Exact float comparisons decide the layout. A discount of 0 hides the discount, full price
     * and label. A discount of 100 shows the free label instead of the formatted number. For
     * example, 12.5 shows the discount string with "12.5".
     */
    public void setData(String fullPrice, String discountedPrice, float discount) {
        tvDiscount.setVisibility(discount == 0 ? View.GONE: View.VISIBLE);
        tvFullPrice.setVisibility(discount == 0 ? View.GONE: View.VISIBLE);
        tvFullPriceLabel.setVisibility(discount == 0 ? View.GONE: View.VISIBLE);
        tvFullPrice.setText(fullPrice);
        tvDiscountedPrice.setText(discountedPrice);
        String discountString;
        if (discount == 100) {
            discountString = getContext().getString(R.string.free_label);
        } else {
            discountString = getContext().getString(R.string.product_discount, numberFormatter.format(discount));
        }

        tvDiscount.setText(discountString);
    }
}
