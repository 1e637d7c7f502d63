package ch.mitaza.android.presentation.customviews.countdown.viewmodel;

import android.content.res.Resources;

import ch.mitaza.android.util.TimeUtils;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * Counts down in days ("n days left") and, under one day, in HH:MM:SS. More than seven whole days
 * is out of range.
 */
public class CountDownViewModelImpl implements CountDownViewModel {

    protected final Resources resources;

    public CountDownViewModelImpl(Resources resources) {
        this.resources = resources;
    }

    /**
     * The text for a remaining time, or null when that time is out of range.
     */
    protected String format(long remainingTimeInMillis) {
        return TimeUtils.formatRemainingTimeDays(resources, remainingTimeInMillis);
    }

    @Override
    public Observable<String> getUpdates(long milliseconds) {
        if (milliseconds <= 0 || format(milliseconds) == null) {
            return null;
        }
        // Tick n shows the time left n seconds after subscribing; the stream completes once none
        // is left.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(tick -> milliseconds - TimeUnit.SECONDS.toMillis(tick))
                .takeWhile(remaining -> remaining > 0)
                .map(this::format);
    }
}
