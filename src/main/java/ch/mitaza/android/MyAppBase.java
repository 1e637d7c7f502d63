/*
 * Application base class that runs startup in a fixed order: security provider, New Relic and
 * Timber logging, URL setup, the dependency component, language sync, then (outside testing mode)
 * OneSignal, analytics and Approov, and finally the app-state lifecycle detector and the RxJava
 * error handler. The static instance is published only after the component exists.
 * resetApplication clears user-related state, rebuilds the component, returns to MainActivity and
 * swaps the lifecycle detector. The two OneSignal handlers turn notification opens and in-app
 * message clicks into deep links, external browser launches, tag and trigger updates, and Synapse
 * interest calls.
 */
package ch.mitaza.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import ch.mitaza.android.analytics.OneSignalHelper;
import ch.mitaza.android.dagger.components.ApplicationComponent;
import ch.mitaza.android.domain.Action;
import ch.mitaza.android.domain.ApproovInteractor;
import ch.mitaza.android.domain.OneSignalClickAction;
import ch.mitaza.android.domain.UrlInteractor;
import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.domain.synapse.SynapseInteractor;
import ch.mitaza.android.logging.NewRelicTree;
import ch.mitaza.android.notification.AppStateDetector;
import ch.mitaza.android.presentation.deeplink.DeepLinkUtils;
import ch.mitaza.android.presentation.deeplink.entrypoint.view.DeepLinksEndpointActivity;
import ch.mitaza.android.presentation.loginregister.main.view.LoginRegisterActivity;
import ch.mitaza.android.presentation.main.view.MainActivity;
import ch.mitaza.android.presentation.myaccount.main.MyAccountActivity;
import ch.mitaza.android.presentation.settings.SettingsActivity;
import ch.mitaza.android.util.GeneralUtilsTaskManager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.onesignal.OSInAppMessageAction;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;
import com.zeugmasolutions.localehelper.LocaleAwareApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Main entry point for the application.
 */
public abstract class MyAppBase extends LocaleAwareApplication {

    /**
     * Assigned partway through onCreate, after the component is built; getInstance returns null
     * before that point.
     */
    private static MyAppBase mInstance;
    protected LanguageInteractor languageInteractor;
    protected ApplicationComponent applicationComponent;
    /**
     * Collects the Synapse interest subscriptions that in-app message actions start.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Kept so that resetApplication can unregister this detector before registering one built from
     * the new component.
     */
    private ActivityLifecycleCallbacks appStateLifecycleCallback;

    public static MyAppBase getInstance() {
        return mInstance;
    }

    /**
     * Resets the application state, which already starts MainActivity, and then launches the
     * package's launcher activity in a cleared task.
     */
    public static void resetApp() {
        MyAppBase.getInstance().resetApplication();
        Context context = MyAppBase.getInstance();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK removes
        // every existing activity, so the relaunched one becomes the root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Installs a global RxJava handler for errors that reach no subscriber. UndeliverableException
     * is first unwrapped to its cause. IOException and InterruptedException are dropped.
     * NullPointerException, IllegalArgumentException and IllegalStateException go to the current
     * thread's uncaught-exception handler. Anything else only produces a warning log.
     */
    private void setGlobalErrorHandler() {
        RxJavaPlugins.setErrorHandler(e -> {
            if (e instanceof UndeliverableException) {
                e = e.getCause();
            }
            if ((e instanceof IOException)) {
                return;
            }
            if (e instanceof InterruptedException) {
                return;
            }
            if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                return;
            }
            if (e instanceof IllegalStateException) {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                return;
            }
            Timber.w("Undeliverable exception received, not sure what to do");
        });
    }

    private void updateAndroidSecurityProvider() {
        // Only below API 22 is Google Play Services asked to install or update the security
        // provider. Both failure types are logged and startup continues.
        if (Build.VERSION.SDK_INT < 22) {
            try {
                ProviderInstaller.installIfNeeded(this);
            } catch (GooglePlayServicesRepairableException e) {
                Timber.e("Error updating Android security provider %s", e.getConnectionStatusCode());
            } catch (GooglePlayServicesNotAvailableException e) {
                Timber.e("Google Play Services not available.");
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in every environment except Robolectric test runs, which are
        // recognised by their build fingerprint.
        if (!"robolectric".equals(Build.FINGERPRINT)) {
            MultiDex.install(this);
        }
    }

    public abstract void initApplicationComponent();

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        updateAndroidSecurityProvider();
        NewRelic.withApplicationToken("").start(this);
        Timber.plant(new NewRelicTree());
        Timber.i("ShopApp onCreate");
        // The timer covers URL setup, the component build and language sync, and its duration is
        // logged just below.
        long begin = System.currentTimeMillis();

        // Must run before initApplicationComponent, because MyApp reads the base URLs from
        // UrlInteractor while it builds the network module.
        UrlInteractor.init(PreferenceManager.getDefaultSharedPreferences(MyAppBase.this), getResources(), false);
        initApplicationComponent();
        // Language sync uses the freshly built component, so it comes after
        // initApplicationComponent.
        applicationComponent.provideLanguageInteractor().syncAppLanguage();
        Timber.i("ShopApp inject ApplicationComponent: %s", System.currentTimeMillis() - begin);
        mInstance = this;


        // In testing mode, push, analytics and Approov setup are skipped, but the rating count and
        // the lifecycle detector are still set up.
        if (!GeneralUtilsTaskManager.isInTestingMode()) {

            OneSignal.initWithContext(this);
            OneSignal.setAppId("");
            OneSignal.setNotificationOpenedHandler(new OneSignalNotificationOpenedHandler());
            OneSignal.setInAppMessageClickHandler(new OneSignalInAppMessageClickHandler());

            applicationComponent.provideAdjustAnalyticsHelper().init(getResources());

            if (ApproovInteractor.INSTANCE.isEnabled(this)) {
                applicationComponent.provideApproovInteractor().init(this);
            }
        }

        // The rating count goes up by one on every application onCreate, that is, once per process
        // start.
        applicationComponent.provideRatingInteractor().incrementRatingCount();

        // The detector gets a Handler on the main looper plus the reference-data, user and cart
        // interactors from the current component.
        appStateLifecycleCallback = new AppStateDetector(
                this,
                new Handler(getMainLooper()),
                applicationComponent.provideReferenceDataInteractor(),
                applicationComponent.provideUserInteractor(),
                applicationComponent.provideCartInteractor()
        );
        registerActivityLifecycleCallbacks(appStateLifecycleCallback);

        // The Rx error handler is installed last, so RxJava errors that are undeliverable during
        // the startup steps above do not reach it.
        setGlobalErrorHandler();
    }

    /**
     * Order matters here. The old component's interactors are reset and the user is cleared before
     * the component is replaced, so that state is gone before anything is rebuilt.
     */
    public void resetApplication() {
        applicationComponent.provideReferenceDataInteractor().reset();
        applicationComponent.provideTokenInteractor().reset();
        applicationComponent.provideChannelInteractor().reset();
        applicationComponent.provideUserInteractor().clearUser();

        // From here on, getApplicationComponent returns the new component, and MyApp also
        // refreshes languageInteractor.
        initApplicationComponent();

        // The Approov check runs regardless of testing mode, unlike the guarded setup in onCreate.
        if (ApproovInteractor.INSTANCE.isEnabled(this)) {
            applicationComponent.provideApproovInteractor().init(this);
        }

        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK and CLEAR_TOP leaves MainActivity as the only activity in its
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // The old detector still refers to interactors from the discarded component, so it is
        // replaced with one built from the new component.
        unregisterActivityLifecycleCallbacks(appStateLifecycleCallback);
        appStateLifecycleCallback = new AppStateDetector(
                this,
                new Handler(getMainLooper()),
                applicationComponent.provideReferenceDataInteractor(),
                applicationComponent.provideUserInteractor(),
                applicationComponent.provideCartInteractor()
        );
        registerActivityLifecycleCallbacks(appStateLifecycleCallback);
    }

    private class OneSignalNotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {
        /**
         * Opens the deep link endpoint with the notification's "targeturl" value, if present.
         *
         * @param result The message received from OneSignal
         */
        @Override
        public void notificationOpened(OSNotificationOpenedResult result) {
            // Additional data may be absent. In that case targetUrl stays null and the deep link
            // endpoint is still opened, with a null URL.
            JSONObject data = result.getNotification().getAdditionalData();
            String targetUrl = null;
            if (data != null) {
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Keys are matched without regard to case, so "TargetURL" and "targetUrl" both
                    // match. The first matching key wins, and a non-string value falls back to
                    // null through optString.
                    if (key.toLowerCase().equals("targeturl")) {
                        targetUrl = data.optString(key, null);
                        break;
                    }
                }
            }

            Intent intent = DeepLinksEndpointActivity.buildIntent(getApplicationContext(), targetUrl);
            // Clears the existing task so that the deep link endpoint becomes its root.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Instrumented
    private class OneSignalInAppMessageClickHandler implements OneSignal.OSInAppMessageClickHandler {
        @Override
        public void inAppMessageClicked(OSInAppMessageAction action) {
            Timber.d("inAppMessageClicked: %s", action.toJSONObject());

            // A message without a click name does nothing beyond the log line above.
            if (action.getClickName() == null) {
                return;
            }

            OneSignalClickAction oneSignalAction;

            try {
                // Only IllegalStateException from parsing is caught and logged; other exceptions
                // leave this method.
                oneSignalAction = OneSignalClickAction.Companion.parse(action.getClickName());
            } catch (IllegalStateException exception) {
                Timber.e(exception);
                return;
            }

            // Each part of the parsed action is handled on its own and in this order: set tags,
            // delete tags, set triggers, delete triggers, deep link, external link, then actions.
            // One click can therefore trigger several effects.
            if (oneSignalAction.getTags() != null) {
                OneSignalHelper.INSTANCE.setTags(oneSignalAction.getTags());
            }

            if (oneSignalAction.getTagDelete() != null) {
                OneSignalHelper.INSTANCE.deleteTags(oneSignalAction.getTagDelete());
            }

            if (oneSignalAction.getTriggers() != null) {
                OneSignalHelper.INSTANCE.setTriggers(oneSignalAction.getTriggers());
            }

            if (oneSignalAction.getTriggerDelete() != null) {
                OneSignalHelper.INSTANCE.deleteTriggers(oneSignalAction.getTriggerDelete());
            }

            // A deep link is opened only when DeepLinkUtils accepts it against the app resources.
            // Invalid links are ignored silently.
            if (oneSignalAction.getDeepLink() != null && DeepLinkUtils.INSTANCE.isValidDeepLink(getResources(), oneSignalAction.getDeepLink())) {
                Intent intent = DeepLinksEndpointActivity.buildIntent(getApplicationContext(), oneSignalAction.getDeepLink());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            if (oneSignalAction.getExternalLink() != null) {
                String externaLink = oneSignalAction.getExternalLink();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(externaLink));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Checking that some activity resolves the intent avoids starting it when no
                // installed app can open the URL.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Timber.d("No app available to handle intent");
                }
            }

            if (oneSignalAction.getActions() != null) {
                // The user's email and the Synapse interactor are read once and shared by every
                // action in the list.
                String email = applicationComponent.provideUserInteractor().getUserEmail();
                SynapseInteractor synapseInteractor = applicationComponent.provideSynapseInteractor();
                for (Action oAction : oneSignalAction.getActions()) {
                    Intent intent = null;
                    switch (oAction) {
                        case SUBSCRIBE:
                            // A logged-in user goes to the newsletter tab of My Account; anyone
                            // else goes to the register tab of login/register.
                            if (getApplicationComponent().provideUserInteractor().isLoggedIn()) {
                                intent = MyAccountActivity.Companion.buildIntent(getApplicationContext(), MyAccountActivity.Tab.TAB_NEWSLETTER);
                            } else {
                                intent = LoginRegisterActivity.buildIntent(getApplicationContext(), null, LoginRegisterActivity.Tab.REGISTER);
                            }
                            break;
                        case REACTIVATE_PUSH:
                            intent = SettingsActivity.buildIntent(getApplicationContext());
                            break;
                        case NOTIFY_PRODUCT_INTEREST:
                            // Each Synapse call runs on the IO scheduler and finishes on the main
                            // thread, and its errors are only logged. The product values come from
                            // the last product OneSignalHelper recorded.
                            disposable.add(synapseInteractor.notifyProductInterest(OneSignalHelper.INSTANCE.getLastProductEid(), email, OneSignalHelper.INSTANCE.getLastProductBrand())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(() -> Timber.d("NOTIFY_PRODUCT_INTEREST"), Timber::e));
                            break;
                        case NOTIFY_PRODUCT_BRAND_INTEREST:
                            disposable.add(synapseInteractor.notifyProductBrandInterest(OneSignalHelper.INSTANCE.getLastProductEid(), OneSignalHelper.INSTANCE.getLastProductBrand())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(() -> Timber.d("NOTIFY_PRODUCT_BRAND_INTEREST"), Timber::e));
                            break;
                        case NOTIFY_COLLECTION_BRAND_INTEREST:
                            disposable.add(synapseInteractor.notifyCollectionBrandInterest(email, OneSignalHelper.INSTANCE.getLastCollectionBrands())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(() -> Timber.d("NOTIFY_COLLECTION_BRAND_INTEREST"), Timber::e));
                            break;
                    }
                    // Only SUBSCRIBE and REACTIVATE_PUSH produce an intent. Each one is started
                    // immediately, in list order, as a new task.
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }
        }
    }
}
