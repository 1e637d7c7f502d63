/*
 * Countdown label for a channel, inflating its own layout into a horizontal layout with a label
 * background. It keeps the default view model from the base class and only supplies the text view.
 */
package ch.mitaza.android.presentation.customviews.countdown.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.mystore.android.R;

public class ChannelCountDownView extends AbstractCountDownView {

    private TextView textView;

    public ChannelCountDownView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_channel_countdown, this, true);
        textView = findViewById(R.id.text_view);
        // Background and orientation are set in code, after the inflated children have already
        // been added to this layout.
        setBackgroundResource(R.drawable.bkg_channel_label_left);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    TextView getTextView() {
        return textView;
    }

    public ChannelCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
