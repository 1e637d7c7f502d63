/*
 * Countdown for the cart screen that reuses the layout and text view of DetailsCountDownView and
 * only swaps in a cart view model formatted with its own string resource.
 */
package ch.mitaza.android.presentation.customviews.countdown.view;

import android.content.Context;
import android.util.AttributeSet;

import ch.mitaza.android.presentation.customviews.countdown.viewmodel.CartCountDownViewModelImpl;
import ch.mitaza.android.presentation.customviews.countdown.viewmodel.CountDownViewModel;
import ch.mystore.android.R;

public class CartCountDownView extends DetailsCountDownView {

    /**
     * Called on each subscription, so every update stream uses the countdown_cart format.
     */
    @Override
    protected CountDownViewModel getViewModel() {
        return new CartCountDownViewModelImpl(getResources(), R.string.countdown_cart);
    }

    public CartCountDownView(Context context) {
        super(context);
    }

    public CartCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
