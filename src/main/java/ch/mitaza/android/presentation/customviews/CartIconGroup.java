/*
 * Cart icon that shows the item count and a countdown. While the view is attached to a window, it
 * subscribes to the cart on an io thread, stores the total in cartItemsNumber and passes the
 * remaining time to the countdown view on the main thread. An error resets both the count and the
 * countdown to zero. Detaching drops the subscription.
 */
package ch.mitaza.android.presentation.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.TransitionManager;

import ch.mitaza.android.MyApp;
import ch.mitaza.android.domain.cart.CartInteractor;
import ch.mitaza.android.presentation.customviews.countdown.view.CartIconCountDownView;
import ch.mystore.android.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CartIconGroup extends FrameLayout {

    private CartInteractor cartInteractor;
    private TextView label;
    private CartIconCountDownView cartCountDownView;
    /**
     * Last known item count. Zero or less shows an empty label.
     */
    private int cartItemsNumber;
    /**
     * Detaching calls clear() rather than dispose(), so this same container can take a new
     * subscription when the view is attached again.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public CartIconGroup(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Init the layout
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cart_icon_layout, this, true);
        label = view.findViewById(R.id.tv_cart_item_count);
        cartCountDownView = view.findViewById(R.id.cart_count_down_view);
        // The cast requires the application context to be a MyApp.
        cartInteractor = ((MyApp) getContext().getApplicationContext()).getApplicationComponent().provideCartInteractor();
    }

    public CartIconGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CartIconGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CartIconGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Show the number of cart items, otherwise show empty string
     */
    private void showCartItemsCount() {
        // Animates the label change on the next layout pass.
        TransitionManager.beginDelayedTransition(this);
        if (cartItemsNumber > 0) {
            label.setText(String.valueOf(cartItemsNumber));
        } else {
            label.setText("");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        compositeDisposable.add(cartInteractor
                .getCart()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        cartNM -> {
                            this.cartItemsNumber = cartNM.getTotalItems();
                            // post defers the label update to a later turn of the main looper,
                            // after this callback returns.
                            post(this::showCartItemsCount);
                            // Seconds become milliseconds here; for example, 90 becomes 90000.
                            cartCountDownView.setRemainingTimeInMillis(TimeUnit.SECONDS.toMillis(cartNM.getRemainingSeconds()), null);
                        }, error -> {
                            this.cartItemsNumber = 0;
                            post(this::showCartItemsCount);
                            cartCountDownView.setRemainingTimeInMillis(0L, null);
                        })
        );
    }

    @Override
    protected void onDetachedFromWindow() {
        // Subscriptions are cleared before the superclass finishes detaching, so no cart update
        // reaches a detached view.
        compositeDisposable.clear();
        super.onDetachedFromWindow();
    }
}
