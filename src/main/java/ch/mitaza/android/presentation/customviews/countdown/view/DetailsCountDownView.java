/*
 * Countdown for detail screens that inflates its own layout and exposes its text view to the base
 * class; CartCountDownView extends it to reuse this layout.
 */
package ch.mitaza.android.presentation.customviews.countdown.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import ch.mystore.android.R;

public class DetailsCountDownView extends AbstractCountDownView {

    private TextView textView;

    public DetailsCountDownView(Context context) {
        super(context);
        init();
    }

    /**
     * Both constructors call this after the base constructor, and subclasses inherit the lookup
     * without inflating anything themselves.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_details_countdown, this, true);
        textView = findViewById(R.id.text_view);
    }

    @Override
    TextView getTextView() {
        return textView;
    }

    public DetailsCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
