/*
 * Compound view that inflates the gift layout into itself and exposes the text typed into its
 * field as the gift receiver name.
 */
package ch.mitaza.android.presentation.dealproduct.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import ch.mystore.android.R;

public class BuyAsGiftView extends RelativeLayout {

    private EditText etBuyAsGift;

    /**
     * Only the XML inflation constructor exists, so the view can be created only from a layout.
     */
    public BuyAsGiftView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.reusable_buy_as_gift, this, true);
        etBuyAsGift = findViewById(R.id.et_buy_as_gift);
    }

    public String getReceiverName() {
        // Returns "" for an empty field, and null only if the field was not found in the layout.
        return etBuyAsGift != null ? etBuyAsGift.getText().toString() : null;
    }
}
