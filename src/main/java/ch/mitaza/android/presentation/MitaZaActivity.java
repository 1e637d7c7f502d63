/*
 * Abstract base for screens that ties RxJava subscriptions, local broadcast receivers and
 * handled-error routing to the activity lifecycle. onStart calls the subclass subscribe hook at
 * most once per start and registers receivers for token-expiry and cart-expiry broadcasts; onStop
 * clears the subscriptions and unregisters both receivers. onHandledError maps an error type to a
 * maintenance screen, a logout, a PIN prompt or a dialog. The didHandleError flag makes later
 * errors a no-op; in this class it is cleared only when a maintenance result reaches
 * onActivityResult, where a retry re-subscribes and calls refreshData now or on the next onStart.
 * The queue helpers follow QueueItInteractor streams, showing the wait dialog while waiting and
 * running the follow-up once the queue lets the user through or fails.
 */
package ch.mitaza.android.presentation;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ch.mitaza.android.MyApp;
import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.analytics.OneSignalHelper;
import ch.mitaza.android.dagger.components.ApplicationComponent;
import ch.mitaza.android.dialogs.WaitDialog;
import ch.mitaza.android.domain.LoginInteractor;
import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.domain.queueit.QueueItInteractor;
import ch.mitaza.android.logging.NewRelicEventDispatcher;
import ch.mitaza.android.presentation.handlederror.HandledError;
import ch.mitaza.android.presentation.handlederror.HandledErrorType;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel;
import ch.mitaza.android.presentation.loginregister.main.view.LoginRegisterActivity;
import ch.mitaza.android.presentation.loginregister.main.view.PinVerificationActivity;
import ch.mitaza.android.presentation.main.view.MainActivity;
import ch.mitaza.android.util.ActivityUtils;
import ch.mitaza.android.util.DialogUtilsKt;
import ch.mystore.android.R;

import com.facebook.login.LoginManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

@Instrumented
public abstract class MitaZaActivity extends LocaleAwareCompatActivity {

    /**
     * Holds subscriptions from subscribe and addSubscription; onStop only clears it, so the same
     * instance can be filled again on the next start.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();
    private LanguageInteractor languageInteractor;
    private LoginInteractor loginInteractor;
    /**
     * Parses the optional OTP context string returned by the PIN screen.
     */
    private Gson gson = new Gson();

    /**
     * True between onStart and onStop; onActivityResult uses it to choose between refreshing now
     * and deferring to onStart.
     */
    private boolean started = false;
    /**
     * Set when a retry result arrives while the screen is stopped; consumed and reset by the next
     * onStart.
     */
    private boolean shouldRefreshData = false;
    /**
     * Guards subscribeOnce so subscribe and the token receiver are set up once per start, even
     * when onStart and onActivityResult both ask for it.
     */
    private boolean isSubscribed = false;
    /**
     * Set only when a no-screen-data maintenance screen is launched; the next onStart then skips
     * subscribing and resets it.
     */
    private boolean isComingFromMaintenanceScreen = false;
    private ActivityResultLauncher<Intent> pinVerificationResultLauncher;

    protected QueueItInteractor queueItInteractor;
    /**
     * Unlike the lifecycle composite, this one is cleared only in onDestroy, so queue waits
     * survive the screen being stopped and restarted.
     */
    protected CompositeDisposable queueItDisposable = new CompositeDisposable();
    /**
     * Package-private so code in the same package can read or reset it.
     */
    boolean didHandleError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The interactors must be in place before anything below uses them, such as
        // setOneSignalTriggers reading languageInteractor.
        queueItInteractor = getApplicationComponent().provideQueueItInteractor();
        languageInteractor = getApplicationComponent().provideLanguageInteractor();
        loginInteractor = getApplicationComponent().provideLoginInteractor();

        sendScreenName();

        // AndroidX requires result launchers to be registered before the activity is started,
        // which is why this happens in onCreate.
        pinVerificationResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Any other result code, such as a cancel, is ignored and onPinEntered is not
                    // called.
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            String pin = data.getStringExtra("code");
                            JsonObject otpContext = null;
                            String otpContextBuffer = data.getStringExtra("new_otp_context");
                            // The context extra is optional; when it is absent, onPinEntered
                            // receives a null context.
                            if (otpContextBuffer != null) {
                                otpContext = gson.fromJson(otpContextBuffer, JsonObject.class);
                            }

                            onPinEntered(pin, otpContext);
                        } else {
                            // An OK result without data is logged as an error and onPinEntered is
                            // skipped.
                            Timber.e(new IllegalStateException("PinVerificationActivity did not return pin"));
                        }
                    }
                }
        );

        // On recreation the fragment manager may restore a wait dialog from the previous instance,
        // so it is removed here.
        if (savedInstanceState != null) {
            hideWaitDialog();
        }
    }

    @Override
    protected void onDestroy() {
        Timber.d("Unsubscribe from QueueIt interactor");
        // Disposes any queue wait still running, so its callbacks cannot touch a destroyed screen.
        queueItDisposable.clear();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onCreate covers the first display; this resends the screen name each time the screen
        // comes back from being stopped.
        sendScreenName();
    }

    /**
     * This method is called after the refresh was clicked.
     * You need to reset the screen on the onRefresh callback
     * and then call your fetch calls.
     */
    protected void refreshData() {

    }

    /**
     * This method is called in onStart or
     * after a call refresh.
     * <p>
     * Your implementation should add the disposable
     * to the composite disposable created in this activity.
     */
    protected void subscribe(CompositeDisposable disposable) {
        // Implement at subclass
    }

    /**
     * Adds a subscription that is cleared when the activity stops.
     */
    protected void addSubscription(Disposable disposable) {
        // Because the composite is cleared and never disposed, a subscription added while the
        // screen is stopped is kept until the next onStop.
        this.disposable.add(disposable);
    }

    /**
     * Sets up subscribe() and the token receiver unless they already stand since the last onStop.
     */
    private void subscribeOnce() {
        if (!isSubscribed) {
            subscribe(disposable);
            // The token receiver is registered together with subscribe so it follows the same
            // once-per-start rule.
            LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
                    new IntentFilter("token_expired_event"));
            isSubscribed = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // After a no-screen-data maintenance screen, subscribing is left to onActivityResult,
        // which the platform calls before onResume: a retry subscribes there and an exit finishes
        // the screen. This avoids subscribing and failing again in between.
        if (!isComingFromMaintenanceScreen) {
            subscribeOnce();
        } else {
            isComingFromMaintenanceScreen = false;
        }

        started = true;
        // Handles a deferred retry. Example: a retry result arrives while stopped, so
        // shouldRefreshData is true; on the next onStart the maintenance flag skips the first
        // subscribe, and this block subscribes and refreshes instead.
        if (shouldRefreshData) {
            subscribeOnce();
            refreshData();
            shouldRefreshData = false;
        }

        // The cart receiver is registered on every start and removed in onStop, so only a started
        // screen reacts to cart expiry.
        LocalBroadcastManager.getInstance(this).registerReceiver(cartExpiredReceiver,
                new IntentFilter("cart_expired_event"));
    }

    @Override
    protected void onStop() {
        // Clearing disposes the current subscriptions but keeps the composite usable for the next
        // onStart.
        disposable.clear();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cartExpiredReceiver);

        started = false;
        // Reset so the next onStart subscribes and registers the token receiver again.
        isSubscribed = false;
        super.onStop();
    }


    /**
     * Shows the token-expiry dialog only for a logged-in user on a screen that is not finishing,
     * then unregisters itself. Further broadcasts are ignored until subscribeOnce registers it
     * again after the next onStop and onStart.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!MitaZaActivity.this.isFinishing() && getApplicationComponent().provideUserInteractor().isLoggedIn()) {
                showTokenExpiredDialog();
            }

            LocalBroadcastManager.getInstance(MitaZaActivity.this).unregisterReceiver(messageReceiver);
        }
    };

    private BroadcastReceiver cartExpiredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onCartExpired();
        }
    };

    /**
     * Hook for subclasses; by default it only logs.
     */
    protected void onCartExpired() {
        Timber.d("onCartExpired()");
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. OK clears the stored user, signs
     * out of Google and Facebook, tells OneSignal about the logout and resets the application.
     */
    private void showTokenExpiredDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.token_expired_error_message);
        builder.setPositiveButton(R.string.ok_button_label, (dialog, which) -> {
            getApplicationComponent()
                    .provideUserInteractor()
                    .clearUser();

            getApplicationComponent()
                    .provideGoogleSignInClient()
                    .signOut();

            LoginManager.getInstance().logOut();

            OneSignalHelper.INSTANCE.onUserLogout();
            MyApp application = (MyApp) getApplicationContext();
            application.resetApplication();
        });
        builder.setCancelable(false);
        builder.show();
    }

    public void showWaitDialog() {
        // The tag lookup keeps at most one wait dialog. The IllegalStateException that show throws
        // once state is saved is swallowed, so in that case no dialog appears.
        if (getSupportFragmentManager().findFragmentByTag("tag_wait_dialog") == null) {
            try {
                new WaitDialog().show(getSupportFragmentManager(), "tag_wait_dialog");
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void hideWaitDialog() {
        // Runs pending transactions so that a show still queued is found by its tag below; without
        // this, a just-shown dialog could be missed and stay on screen.
        getSupportFragmentManager().executePendingTransactions();
        Fragment frag = getSupportFragmentManager().findFragmentByTag("tag_wait_dialog");

        if (frag != null) {
            try {
                // A commit after state is saved throws; that is swallowed, and the dialog then
                // stays.
                getSupportFragmentManager().beginTransaction().remove(frag).commit();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Casts the Application to MyApp, so the app must run with that application class.
     */
    public ApplicationComponent getApplicationComponent() {
        return ((MyApp) getApplication()).getApplicationComponent();
    }

    protected void goToMainScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
        // finished and it is brought to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void hideSoftKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while it accepts text and a view has focus; the focus check
        // also keeps getCurrentFocus from returning null below.
        if (inputMethodManager.isAcceptingText() && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void clearError() {
        // Does nothing when the subclass supplies no view model.
        HandledErrorViewModel vm = getHandleErrorViewModel();
        if (vm != null) {
            vm.clearErrors();
        }
    }

    public HandledErrorViewModel getHandleErrorViewModel() {
        // Returns null by default; subclasses override it so handled errors are cleared after
        // being acted on.
        return null;
    }

    /**
     * Default error handling only logs; subclasses override it.
     */
    protected void onError(Throwable e) {
        Timber.e(e);
    }

    /**
     * Null means no screen name is sent and OneSignal receives a null screen name.
     */
    protected String getScreenName() {
        return null;
    }

    // Cancel out loading dialog HERE, in case it's open
    public boolean onHandledError(HandledError handledError) {
        // The wait dialog is hidden for any real error, even one that the guard below then
        // ignores.
        if (handledError.getType() != HandledErrorType.NO_ERROR) {
            hideWaitDialog();
        }
        Timber.d("Handled Error: %s", handledError.getType().name());

        // Once an error has been handled, later errors are ignored until a maintenance result
        // resets the flag in onActivityResult.
        if (didHandleError) {
            Timber.d("Handled error, nothing to do");
            return true;
        }

        switch (handledError.getType()) {
            // The maintenance screen is opened with noScreenData true, so backing out returns the
            // exit result and onActivityResult finishes this screen.
            case MAINTENANCE_NO_SCREEN_DATA:
                NewRelicEventDispatcher.INSTANCE.sendHandledErrorEvent(handledError);
                Intent maintenanceIntent = MaintenanceActivity.buildIntent(this,
                        handledError.getTitle(), handledError.getMessage(), handledError.getBtnLabel(), true);
                startActivityForResult(maintenanceIntent, MaintenanceActivity.REQUEST_CODE);
                // Makes the next onStart skip subscribing while the maintenance screen is in
                // front.
                isComingFromMaintenanceScreen = true;

                clearError();
                didHandleError = true;
                break;
            // Here noScreenData is false, so backing out returns the stay-on-screen result and
            // this screen stays open without refreshing.
            case MAINTENANCE_FAILED_ACTION:
                NewRelicEventDispatcher.INSTANCE.sendHandledErrorEvent(handledError);
                maintenanceIntent = MaintenanceActivity.buildIntent(this,
                        handledError.getTitle(), handledError.getMessage(), handledError.getBtnLabel(), false);
                startActivityForResult(maintenanceIntent, MaintenanceActivity.REQUEST_CODE);
                clearError();
                didHandleError = true;
                break;
            case ATO_DENY:
                NewRelicEventDispatcher.INSTANCE.sendHandledErrorEvent(handledError);
                // Logout is not awaited: the logged-out task stack starts right away, and the
                // call is tied to no screen, so stopping this one doesn't cancel it.
                loginInteractor.logout()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> Timber.d("Logged out"),
                                Timber::e
                        );
                // Starts the logged-out task stack straight away; the logout call only logs its
                // outcome.
                LoginRegisterActivity.buildLoggedOutTaskStack(this).startActivities();
                clearError();
                didHandleError = true;
                break;
            case ATO_CHALLENGE:
                // Unlike the other cases, the PIN cases do not set didHandleError, so later errors
                // are still handled; the PIN result arrives in the launcher callback and then in
                // onPinEntered.
                pinVerificationResultLauncher.launch(PinVerificationActivity.Companion.newIntent(this, null));
                clearError();
                break;
            case ATO_WRONG_EXPIRED_OTP:
                // The error message is passed to the PIN screen, unlike ATO_CHALLENGE, which
                // passes null.
                pinVerificationResultLauncher.launch(PinVerificationActivity.Companion.newIntent(this, handledError.getMessage()));
                clearError();
                break;
            case POOR_NETWORK:
                NewRelicEventDispatcher.INSTANCE.sendPoorNetworkDisplayed(handledError);
                // Uses this app's own poor-network texts and ignores the error's title and
                // message.
                maintenanceIntent = MaintenanceActivity.buildIntent(this, getString(R.string.poor_network_title), getString(R.string.poor_network_message), getString(R.string.nw_error_button_retry), false);
                // With NO_HISTORY the maintenance screen is not kept in the back stack once the
                // user leaves it.
                maintenanceIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivityForResult(maintenanceIntent, MaintenanceActivity.REQUEST_CODE);
                clearError();
                didHandleError = true;
                break;
            case GENERIC_ERROR:
                NewRelicEventDispatcher.INSTANCE.sendHandledErrorEvent(handledError);
                // Falls back to the generic text when the error carries no message.
                String message = handledError.getMessage() != null ? handledError.getMessage() : getString(R.string.generic_error_message);
                DialogUtilsKt.showDialogWithLinks(
                        this,
                        message,
                        getString(android.R.string.ok),
                        () -> {
                            onGenericErrorOkClicked();
                            return null;
                        },
                        null,
                        null
                );
                clearError();
                didHandleError = true;
                break;
            case NO_ERROR:
                // NO_ERROR changes nothing and returns the current flag, which is false here
                // because of the guard above.
                break;
            default:
                Timber.e("Unknown HandledError");
        }

        // Returns true for the cases that set the flag. It returns false for the PIN cases,
        // NO_ERROR and unknown types.
        return didHandleError;
    }

    /**
     * Called after OK on the generic error dialog; the default does nothing.
     */
    protected void onGenericErrorOkClicked() {
    }

    /**
     * Receives the PIN and the optional OTP context from the PIN screen; the default does nothing.
     */
    protected void onPinEntered(String pin, JsonObject otpContext) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every maintenance result, including stay-on-screen, re-enables error handling.
        if (requestCode == MaintenanceActivity.REQUEST_CODE) {
            didHandleError = false;
            if (resultCode == MaintenanceActivity.RESULT_RETRY) {
                // Refresh now if started, otherwise defer the refresh to onStart
                if (started) {
                    subscribeOnce();
                    this.refreshData();
                } else {
                    shouldRefreshData = true;
                }
            } else if (resultCode == MaintenanceActivity.RESULT_EXIT_SCREEN) {
                // An exit result closes this screen as well.
                ActivityUtils.finish(this);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void showGenericErrorSnackbar() {
        // Anchored to the window's content view, so it needs no screen-specific layout.
        Snackbar.make(findViewById(android.R.id.content), R.string.generic_error_message, Snackbar.LENGTH_LONG)
                .show();
    }

    /**
     * The dialog cannot be cancelled, so the listener runs only through the OK button.
     */
    public void showSuccessDialog(String message, DialogInterface.OnClickListener onClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_success_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok_button_label, onClickListener);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Same non-cancelable dialog as the success dialog, with the failure title.
     */
    public void showErrorDialog(String message, DialogInterface.OnClickListener onClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_failed_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok_button_label, onClickListener);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Runs doAfterQueue directly on the main thread once the global queue reaches a passing,
     * disabled, unavailable or error state, with no delay. The subscription lives in
     * queueItDisposable until onDestroy.
     */
    public void doAfterGlobalQueue(Runnable doAfterQueue) {
        Timber.d("doAfterGlobalQueue");

        queueItDisposable.add(
                queueItInteractor.waitInGlobalLine(this)
                        .onErrorReturnItem(QueueItInteractor.QueueState.ERROR)
                        .subscribe(
                                queueState -> {
                                    Timber.d("QueueState: %s", queueState.name());
                                    switch (queueState) {
                                        // WAITING shows the wait dialog; SHOWING_WEB_VIEW hides it
                                        // without running anything, because the queue page is on
                                        // screen.
                                        case WAITING:
                                            showWaitDialog();
                                            break;
                                        case SHOWING_WEB_VIEW:
                                            hideWaitDialog();
                                            break;
                                        case DISABLED:
                                        case UNAVAILABLE:
                                        case PASSED:
                                        case PASSED_AFTER_WEB_VIEW:
                                        case ERROR:
                                            hideWaitDialog();
                                            doAfterQueue.run();
                                            break;
                                        default:
                                            break;
                                    }
                                },
                                Timber::e
                        )
        );
    }

    /**
     * With a null dealId the deal queue is skipped and the intent starts at once with a
     * transition.
     */
    public void startActivityAfterDealQueue(Intent activityIntent, String dealId) {
        Timber.d("startActivityAfterDealQueue");

        if (dealId != null) {
            queueItDisposable.add(
                    queueItInteractor.waitInDealLine(this, dealId).onErrorReturnItem(QueueItInteractor.QueueState.ERROR)
                            .subscribe(
                                    queueState -> {
                                        Timber.d("QueueState: %s", queueState.name());
                                        switch (queueState) {
                                            case WAITING:
                                                showWaitDialog();
                                                break;
                                            case SHOWING_WEB_VIEW:
                                                hideWaitDialog();
                                                break;
                                            case DISABLED:
                                            case UNAVAILABLE:
                                            case PASSED:
                                            case PASSED_AFTER_WEB_VIEW:
                                            case ERROR:
                                                hideWaitDialog();
                                                // After the dialog is hidden, the start waits 300 ms
                                                // and uses plain startActivity, without the
                                                // transition used for a null deal.
                                                new Handler().postDelayed(() -> {
                                                    startActivity(activityIntent);
                                                }, 300);
                                                break;
                                            default:
                                                break;
                                        }
                                    },
                                    Timber::e
                            )
            );
        } else {
            ActivityUtils.startWithTransition(this, activityIntent);
        }
    }

    /**
     * Same state handling as the deal queue, but for the global queue; it always waits in line.
     */
    public void startActivityAfterGlobalQueue(Intent activityIntent) {
        Timber.d("startActivityAfterGlobalQueue");

        queueItDisposable.add(
                queueItInteractor.waitInGlobalLine(this)
                        .onErrorReturnItem(QueueItInteractor.QueueState.ERROR)
                        .subscribe(
                                queueState -> {
                                    Timber.d("QueueState: %s", queueState.name());
                                    switch (queueState) {
                                        case WAITING:
                                            showWaitDialog();
                                            break;
                                        case SHOWING_WEB_VIEW:
                                            hideWaitDialog();
                                            break;
                                        case DISABLED:
                                        case UNAVAILABLE:
                                        case PASSED:
                                        case PASSED_AFTER_WEB_VIEW:
                                        case ERROR:
                                            hideWaitDialog();
                                            // Starts the intent 300 ms after hiding the wait
                                            // dialog, without a transition.
                                            new Handler().postDelayed(() -> {
                                                startActivity(activityIntent);
                                            }, 300);
                                            break;
                                        default:
                                            break;
                                    }
                                },
                                Timber::e
                        )
        );
    }

    protected final void sendScreenName() {
        // getScreenName is called twice, so an override should return the same value each time.
        if (getScreenName() != null) {
            getAnalyticsHelper().sendScreenName(getScreenName());
        }
    }

    public GoogleAnalyticsHelper getAnalyticsHelper() {
        return getApplicationComponent().provideAnalyticsHelper();
    }

    protected void setOneSignalTriggers() {
        // Passes null for all fourteen page fields, so only language, screen name and notification
        // state are set.
        setOneSignalTriggers(null, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    protected void setOneSignalTriggers(
            String dealId,
            String dealTitle,
            String dealUrl,
            String dealPrice,
            String dealImage,
            List<String> dealOffers,
            String dealEnd,
            String productId,
            String productImageUrl,
            Boolean productGenderIsGirl,
            String pageTitle,
            String pageUrl,
            String brandName,
            String brandDescription
    ) {

        // languageInteractor is set in onCreate, so this must not run before onCreate.
        final String appLanguage = languageInteractor.getAppLanguage().getLanguage().toLowerCase();
        final String screenName = getScreenName();
        // Reflects whether the user has notifications turned on for the app in system settings.
        final boolean notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();

        OneSignalHelper.INSTANCE.setScreenTriggers(
                dealId,
                dealTitle,
                dealUrl,
                dealPrice,
                dealImage,
                dealOffers,
                dealEnd,
                productId,
                productImageUrl,
                productGenderIsGirl,
                pageTitle,
                pageUrl,
                brandName,
                brandDescription,
                appLanguage,
                screenName,
                notificationsEnabled
        );
    }

}
