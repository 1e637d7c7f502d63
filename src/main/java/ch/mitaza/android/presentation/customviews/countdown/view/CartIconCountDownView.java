/*
 * Countdown shown beside the cart icon, inflating its own compact layout and formatting with the
 * countdown_cart_icon string through the cart view model. Its text view is looked up once during
 * construction and handed to the base class for updates.
 */
package ch.mitaza.android.presentation.customviews.countdown.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import ch.mitaza.android.presentation.customviews.countdown.viewmodel.CartCountDownViewModelImpl;
import ch.mitaza.android.presentation.customviews.countdown.viewmodel.CountDownViewModel;
import ch.mystore.android.R;

public class CartIconCountDownView extends AbstractCountDownView {

    private TextView textView;

    public CartIconCountDownView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs after the base constructor, so textView is set before any setRemainingTimeInMillis call
     * can reach getTextView.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_cart_countdown, this, true);
        textView = findViewById(R.id.text_view);
        // Padding is zeroed explicitly, whatever the base layout would otherwise apply.
        setPadding(0, 0, 0, 0);
    }

    @Override
    protected CountDownViewModel getViewModel() {
        return new CartCountDownViewModelImpl(getResources(), R.string.countdown_cart_icon);
    }

    @Override
    TextView getTextView() {
        return textView;
    }

    public CartIconCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
