/*
 * Fixed view that shows the best_price layout stacked vertically. Every constructor runs the same
 * init, so the view looks the same whether it is built in code or from XML.
 */
package ch.mitaza.android.presentation.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import ch.mystore.android.R;

public class BestPriceView extends LinearLayout {
    public BestPriceView(final Context context) {
        super(context);
        init();
    }

    /**
     * Init the layout
     */
    private void init() {
        // Passing attachToRoot as true adds the inflated content as children of this LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.best_price, this, true);
        setOrientation(VERTICAL);
    }

    public BestPriceView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BestPriceView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

}
