/*
 * Base for views that show a live countdown text and hide themselves when it ends. A remaining
 * duration is stored together with the clock reading at which it was set; a view model turns it
 * into a stream of formatted strings shown in the subclass's TextView. Attaching resubscribes with
 * the remaining time reduced by the elapsed time, and detaching cancels updates. Completion hides
 * the view and calls the finish callback.
 */
package ch.mitaza.android.presentation.customviews.countdown.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.mitaza.android.presentation.customviews.countdown.viewmodel.CountDownViewModel;
import ch.mitaza.android.presentation.customviews.countdown.viewmodel.CountDownViewModelImpl;
import ch.mitaza.android.util.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public abstract class AbstractCountDownView extends LinearLayout {

    private OnCountDownFinished onCountDownFinished;
    private CompositeDisposable disposable;
    /**
     * Duration passed to the last setRemainingTimeInMillis call, and zero before any call.
     */
    private long remainingtimeInMillis;
    /**
     * elapsedRealtime at that call; it is unaffected by wall-clock changes, so the later elapsed
     * calculation stays monotonic.
     */
    private long remainingtimeSetAtMillis;

    public AbstractCountDownView(Context context) {
        super(context);
        disposable = new CompositeDisposable();
    }

    /**
     * Clearing first keeps at most one update stream alive, so repeated calls never have two
     * streams writing to the same TextView.
     */
    private void subscribeForUpdates(long milliseconds) {
        disposable.clear();
        Observable<String> updates = getViewModel().getUpdates(milliseconds);
        // A null stream from the view model means no countdown is shown for this duration, so the
        // view is hidden at once.
        if (updates != null) {
            Timber.d("Remaining in range. Subscribing for updates...  %s", milliseconds);
            disposable.add(updates.subscribeOn(Schedulers.io())
                                   .observeOn(AndroidSchedulers.mainThread())
                                   .subscribe(formattedTime -> post(() -> {
                                       getTextView().setText(formattedTime);
                                       setVisibility(formattedTime != null ? View.VISIBLE : View.GONE);
                                   }), Timber::e, () -> post(() -> {
                    setVisibility(View.GONE);
                    if (onCountDownFinished != null) {
                        onCountDownFinished.onFinish();
                    }
                                   })));
        } else {
            setVisibility(View.GONE);
        }
    }

    abstract TextView getTextView();

    /**
     * Builds a fresh view model on each subscription; subclasses override it to change formatting.
     */
    protected CountDownViewModel getViewModel() {
        return new CountDownViewModelImpl(getResources());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resubscribes with the value last passed to setRemainingTimeInMillis, less the time
        // elapsed since then.
        long elapsed = SystemClock.elapsedRealtime() - remainingtimeSetAtMillis;
        // Set to 60000 at clock 1000 and reattached at 11000 gives 50000; attached with nothing
        // set, the remaining value is 0 and the difference is negative, so it is clamped to 0.
        subscribeForUpdates(Math.max(0, remainingtimeInMillis - elapsed));
    }

    @Override
    protected void onDetachedFromWindow() {
        disposable.clear();
        super.onDetachedFromWindow();
    }

    public void setRemainingTimeInMillis(String collectionEnd, OnCountDownFinished finished) {
        Timber.d("setRemainingTimeInMillis(%s)", collectionEnd);
        // A null end time is treated as zero remaining milliseconds.
        long remainingtimeInMillis = collectionEnd != null ? TimeUtils.INSTANCE.calculateTimeInMillisUntil(collectionEnd) : 0;
        setRemainingTimeInMillis(remainingtimeInMillis, finished);
    }

    public void setRemainingTimeInMillis(long milliseconds, OnCountDownFinished onCountDownFinished) {
        this.onCountDownFinished = onCountDownFinished;
        this.remainingtimeInMillis = milliseconds;
        this.remainingtimeSetAtMillis = SystemClock.elapsedRealtime();
        subscribeForUpdates(milliseconds);
    }

    public interface OnCountDownFinished {
        void onFinish();
    }

    public AbstractCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disposable = new CompositeDisposable();
    }
}
