package ch.mitaza.android.presentation.customviews.countdown.viewmodel;

import io.reactivex.Observable;

/**
 * Turns a remaining time into the texts a countdown label shows, one per second.
 */
public interface CountDownViewModel {

    /**
     * Emits the formatted remaining time every second, starting at once, and completes when the
     * time is up. Returns null when there is nothing to count down: no time left, or a time out of
     * the range the format can show.
     */
    Observable<String> getUpdates(long milliseconds);
}
