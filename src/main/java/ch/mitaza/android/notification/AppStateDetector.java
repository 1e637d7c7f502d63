/*
 * Tracks whether the app is in the foreground by watching activity lifecycle callbacks. Each pause
 * posts onAppInBackground one second later, and any create, start or resume removes it, so
 * switching activities within that second does not count as leaving. When the delay elapses,
 * hasLeftApp is set and NotificationService starts. The next activity callback sees the flag,
 * stops the service and, unless a payment is in progress, reloads reference data and then either
 * refreshes user and cart or opens MainActivity.
 */
package ch.mitaza.android.notification;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import ch.mitaza.android.domain.cart.CartInteractor;
import ch.mitaza.android.domain.payment.PaymentInteractor;
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.presentation.main.view.MainActivity;
import ch.mitaza.android.util.VersionUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class AppStateDetector implements Application.ActivityLifecycleCallbacks {

    /**
     * Starts true, so the first activity callback after construction runs the foreground path
     * once.
     */
    private boolean hasLeftApp = true;
    private Context context;
    private Handler handler;
    private ReferenceDataInteractor referenceDataInteractor;
    private UserInteractor userInteractor;
    private CartInteractor cartInteractor;
    /**
     * Runs only if no create, start or resume removed it during the one-second delay after a
     * pause.
     */
    private Runnable onAppInBackground = () -> {
        Timber.d("You left the APP!!!");
        hasLeftApp = true;
        NotificationService.startService(context);
    };
    /**
     * Called only through checkIsUserComingBack, so it runs once per return from the background,
     * not once per activity callback.
     */
    private Runnable onAppInForeground = () -> {
        Timber.d("You came back!!!");
        NotificationService.stopService(context);
        // If we have a payment in progress, we should not update user & cart
        if (!PaymentInteractor.Companion.isPaymentInProgress().get()) {
            referenceDataInteractor.reset();
            referenceDataInteractor.getReferenceData()
                    .flatMapCompletable(referenceDataNM -> {
                        // 2 means the app version is older than the minimum version
                        if (VersionUtils.checkAppVersion("6.8.1", referenceDataNM.getMinAppVersion(), referenceDataNM.getRecommendedAppVersion())
                                != 2) {
                            // andThen subscribes to the cart refresh only after the user update
                            // completes, and an error in the update skips it.
                            return userInteractor.updateUser()
                                    .andThen(cartInteractor.refreshCart());
                        } else {
                            Timber.d("App version is older than min version");
                            // Completing empty ends the chain without updating user or cart.
                            goToMainScreen();
                            return Completable.complete();
                        }
                    })
                    .observeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> Timber.d("User and cart updated"),
                            e -> Timber.e(e, "Error updating user and cart")
                    );
        }
    };

    public AppStateDetector(Context context, Handler handler, ReferenceDataInteractor referenceDataInteractor,
                            UserInteractor userInteractor, CartInteractor cartInteractor) {
        this.context = context;
        this.handler = handler;
        this.referenceDataInteractor = referenceDataInteractor;
        this.userInteractor = userInteractor;
        this.cartInteractor = cartInteractor;
    }

    /**
     * The flag is cleared after the run, so later callbacks in the same visit skip the refresh
     * until onAppInBackground sets it again.
     */
    private void checkIsUserComingBack() {
        if (hasLeftApp) {
            onAppInForeground.run();
            hasLeftApp = false;
        }
    }

    /**
     * NEW_TASK is needed because context is not necessarily an Activity; CLEAR_TASK drops the
     * existing back stack.
     */
    private void goToMainScreen() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        checkIsUserComingBack();
        // E.g. a pause at 0 s and the next activity created at 0.3 s cancels the runnable due at 1
        // s, so the service never starts.
        handler.removeCallbacks(onAppInBackground);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        checkIsUserComingBack();
        handler.removeCallbacks(onAppInBackground);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        checkIsUserComingBack();
        handler.removeCallbacks(onAppInBackground);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The 1000 ms delay gives the next activity time to be created, started or resumed and
        // remove this runnable.
        handler.postDelayed(onAppInBackground, TimeUnit.SECONDS.toMillis(1));
    }

    /**
     * Stop, save and destroy do not change state; only pause schedules the background check.
     */
    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
