package ch.mitaza.android.presentation.customviews.countdown.viewmodel;

import android.content.res.Resources;

import ch.mitaza.android.util.TimeUtils;

/**
 * Counts down a cart reservation in minutes and seconds, put into the given string resource
 * (which takes the minutes and the padded seconds). Any time left is in range.
 */
public class CartCountDownViewModelImpl extends CountDownViewModelImpl {

    private final int format;

    public CartCountDownViewModelImpl(Resources resources, int format) {
        super(resources);
        this.format = format;
    }

    @Override
    protected String format(long remainingTimeInMillis) {
        return TimeUtils.formatRemainingTimeHours(resources, format, remainingTimeInMillis);
    }
}
