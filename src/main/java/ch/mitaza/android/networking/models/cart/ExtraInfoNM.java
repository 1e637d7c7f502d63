/*
 * Holds price totals and a remaining time for checkout, and turns them into labelled, coloured
 * rows for the confirmation screen. formatToListPair reads the getters, formats each amount with
 * StringUtils.formatPrice, and picks a string resource and a colour resource for each row. The
 * subtotal and shipping cost rows always appear, while the shipping discount and discount rows
 * appear only when non-zero. The setters let callers replace the two discount values before
 * formatting.
 */
package ch.mitaza.android.networking.models.cart;

import android.content.res.Resources;

import ch.mitaza.android.presentation.checkout.confirmation.data.CheckoutConfirmationDisplayData;
import ch.mitaza.android.util.StringUtils;
import ch.mystore.android.R;

import java.util.ArrayList;
import java.util.List;

public class ExtraInfoNM {
    private float subtotal;

    private float shippingCosts;

    private float shippingReduction;

    private float discount;
    private long remainingSeconds;

    /**
     * Returns null for null extras; otherwise it returns two to four rows in a fixed order:
     * subtotal, shipping costs, shipping discount, discount.
     */
    public static List<CheckoutConfirmationDisplayData.Detail> formatToListPair(Resources res, ExtraInfoNM extras) {
        if (extras != null) {
            // The capacity of 3 is only an initial size; the list grows to four entries when both
            // discounts are set.
            List<CheckoutConfirmationDisplayData.Detail> details = new ArrayList<>(3);
            details.add(new CheckoutConfirmationDisplayData.Detail(res.getString(R.string.subtotal), StringUtils.formatPrice(extras.getSubtotal()), R.color.mitaza_red_new));
            details.add(new CheckoutConfirmationDisplayData.Detail(res.getString(R.string.shipping_costs), StringUtils.formatPrice(extras.getShippingCosts()), android.R.color.black));
            // This is an exact float comparison: 0.0 skips the row, while any other value, such as
            // 0.01 or -5, adds it.
            if (extras.getShippingDiscount() != 0) {
                details.add(new CheckoutConfirmationDisplayData.Detail(res.getString(R.string.shipping_discount), StringUtils.formatPrice(extras.getShippingDiscount()), R.color.mitaza_red_new));
            }
            if (extras.getDiscount() != 0) {
                details.add(new CheckoutConfirmationDisplayData.Detail(res.getString(R.string.discount), StringUtils.formatPrice(extras.getDiscount()), R.color.mitaza_red_new));
            }
            return details;
        }
        return null;
    }

    private float getShippingDiscount() {
        return shippingReduction;
    }

    public float getDiscount() {
        return discount;
    }

    long getRemainingSeconds() {
        return remainingSeconds;
    }

    public float getShippingCosts() {
        return shippingCosts;
    }

    public float getShippingReduction() {
        return shippingReduction;
    }

    public float getSubtotal() {
        return subtotal;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setShippingReduction(float shippingReduction) {
        this.shippingReduction = shippingReduction;
    }

    @Override
    public String toString() {
        return "ExtraInfoNM{" +
                "subtotal='" + subtotal + '\'' +
                ", shippingCosts='" + shippingCosts + '\'' +
                ", discount='" + discount + '\'' +
                ", remainingSeconds='" + remainingSeconds + '\'' +
                '}';
    }
}
