/*
 * Receives a deep link as intent data, has the view model turn it into a DeepLinksData back stack
 * off the main thread, and starts the resulting screens once a queue check lets the user through.
 * onCreate builds the view model and onPostCreate then runs parseIntent, so the view model exists
 * before any parsing; refreshData runs parseIntent again. The queue step waits in a deal-specific
 * line when the stack carries a deal queue id and in the global line otherwise. When the top entry
 * is the cart with a message, the user must confirm an HTML dialog before the screens open. Links
 * that yield no screens go to the browser.
 */
package ch.mitaza.android.presentation.deeplink.entrypoint.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.TaskStackBuilder;

import ch.mitaza.android.analytics.OneSignalHelper;
import ch.mitaza.android.dagger.components.ApplicationComponent;
import ch.mitaza.android.presentation.MitaZaActivity;
import ch.mitaza.android.presentation.deeplink.entrypoint.data.DeepLinksData;
import ch.mitaza.android.presentation.deeplink.entrypoint.viewmodel.DeepLinksEndpointViewModel;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel;
import ch.mitaza.android.presentation.main.view.MainActivity;
import ch.mystore.android.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.HttpException;

import timber.log.Timber;

/**
 * Entry point for deep links: builds the back stack for a deep link
 * and starts it once the queue lets the user through.
 */
public class DeepLinksEndpointActivity extends MitaZaActivity {
    /**
     * Created in onCreate and also returned as the handled-error view model; parseIntent relies on
     * it being set first.
     */
    private DeepLinksEndpointViewModel viewModel;

    /**
     * Without a URL the intent carries no data, and parseIntent then opens MainActivity instead.
     */
    public static Intent buildIntent(
            Context context,
            String deepLinkUrl) {
        Intent intent = new Intent(context, DeepLinksEndpointActivity.class);
        if (deepLinkUrl != null) {
            intent.setData(Uri.parse(deepLinkUrl));
        }
        return intent;
    }

    /**
     * Adds the onlyLast extra, which makes parseIntent start just the top screen of the built
     * stack, with no deal queue lookup and no cart dialog.
     */
    public static Intent buildIntentOnlyLastActivity(
            Context context,
            String deepLinkUrl) {
        Intent intent = new Intent(context, DeepLinksEndpointActivity.class);
        if (deepLinkUrl != null) {
            intent.setData(Uri.parse(deepLinkUrl));
        }
        intent.putExtra("onlyLast", true);
        return intent;
    }

    /**
     * Waits in the deal line for dealQueueId and runs runOnFinished once the state is passed, or
     * the queue reports an error, is disabled or is unavailable, so the link still opens in those
     * cases. Other states only log. A stream error also runs runOnFinished. The subscription is
     * added to the inherited queueItDisposable.
     */
    @SuppressLint("CheckResult")
    private void doAfterDealQueueDeepLink(String dealQueueId, Runnable runOnFinished, String multipleAddToCartMessage) {
        queueItDisposable.add(queueItInteractor.waitInDealLine(this, dealQueueId)
                .subscribe(queueState -> {
                        Timber.d("QueueState: %s", queueState.name());
                        switch (queueState) {
                            case PASSED:
                            case PASSED_AFTER_WEB_VIEW:
                            case ERROR:
                            case DISABLED:
                            case UNAVAILABLE:
                                if (multipleAddToCartMessage != null) {
                                    // Not cancelable, so the screens start only through the OK
                                    // button; the message is rendered as HTML.
                                    new AlertDialog.Builder(this)
                                            .setMessage(Html.fromHtml(multipleAddToCartMessage))
                                            .setCancelable(false)
                                            .setPositiveButton(android.R.string.ok, (dialog, which) -> runOnFinished.run())
                                            .show();
                                } else {
                                    runOnFinished.run();
                                }
                                break;
                            default:
                        }
                }, error -> {
                    Timber.e(error);
                    runOnFinished.run();
                }));
    }

    @SuppressLint("CheckResult")
    private void doAfterGlobalQueueDeepLink(Runnable runOnFinished, String multipleAddToCartMessage) {
        queueItDisposable.add(queueItInteractor.waitInGlobalLine(this)
                .subscribe(queueState -> {
                    Timber.d("QueueState: %s", queueState.name());
                    switch (queueState) {
                        case PASSED:
                        case PASSED_AFTER_WEB_VIEW:
                        case ERROR:
                        case DISABLED:
                        case UNAVAILABLE:
                            if (multipleAddToCartMessage != null) {
                                new AlertDialog.Builder(this)
                                        .setMessage(Html.fromHtml(multipleAddToCartMessage))
                                        .setCancelable(false)
                                        .setPositiveButton(android.R.string.ok, (dialog, which) -> runOnFinished.run())
                                        .show();
                            } else {
                                runOnFinished.run();
                            }
                            break;
                        default:
                    }
                }, error -> {
                    Timber.e(error);
                    runOnFinished.run();
                }));
    }

    private void parseIntent() {
        Intent intent = getIntent();
        Uri deepLinkUri = intent.getData();
        // Set only by buildIntentOnlyLastActivity; when the extra is absent the value is false.
        boolean onlyLast = intent.getBooleanExtra("onlyLast", false);

        // No data: log it and fall back to the main screen with no parameters.
        if (deepLinkUri == null) {
            Timber.e("The intent data is null");

            Intent mainActivityIntent = MainActivity.buildIntent(this, null, null);
            startActivity(mainActivityIntent);
        } else {
            try {
                // Decodes the whole URI string as UTF-8, so percent escapes become characters and
                // '+' becomes a space. The view model parses this decoded string, and the browser
                // fallback opens it.
                String deepLinkUrl = URLDecoder.decode(intent.getData().toString(), "UTF-8");
                Timber.d("Handling deep link url: %s", deepLinkUrl);

                // Subscribed before the back stack is requested, so errors reported while building
                // are already observed.
                addSubscription(viewModel.getHandledErrorsObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onHandledError,
                                this::onError
                        ));

                // Built on the io scheduler. The result arrives on the main thread, where the
                // intents, the dialog and startActivity are used.
                addSubscription(viewModel.buildBackStack(deepLinkUrl)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                deepLinksData -> {
                                    if (deepLinksData.getActivities().size() > 0) {
                                        Runnable runOnFinished;
                                        String dealQueueId = null;
                                        String multipleAddToCartMessage = null;

                                        // For onlyLast or an Apple answer only the top entry
                                        // starts, with hideBackButton false. dealQueueId and the
                                        // cart message stay null here, so this path waits in the
                                        // global line and shows no dialog.
                                        if (onlyLast || deepLinksData.isAppleAnswer()) {
                                            Intent lastActivityIntent = DeepLinksData.toIntent(this, deepLinksData.getLastActivity(), false);
                                            runOnFinished = () -> startActivity(lastActivityIntent);
                                        } else {
                                            TaskStackBuilder taskStackBuilder = DeepLinksData.toTaskStackBuilder(this, deepLinksData.getActivities());
                                            runOnFinished = taskStackBuilder::startActivities;

                                            // The first entry with a queue id picks the deal line;
                                            // for example [main, product with queue "q1"] waits in
                                            // line "q1".
                                            dealQueueId = DeepLinksData.extractDealQueueId(deepLinksData.getActivities());
                                            multipleAddToCartMessage = deepLinksData.getMultipleAddToCartMessage();
                                        }

                                        // Both null and empty ids go to the global line.
                                        if (!TextUtils.isEmpty(dealQueueId)) {
                                            doAfterDealQueueDeepLink(dealQueueId, runOnFinished, multipleAddToCartMessage);
                                        } else {
                                            doAfterGlobalQueueDeepLink(runOnFinished, multipleAddToCartMessage);
                                        }
                                    } else {
                                        // No screens matched, so the decoded URL opens in the
                                        // default browser through a selector intent for the
                                        // browser category.
                                        Timber.d("Showing in browser...");
                                        Intent browserActivityIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                                        browserActivityIntent.setData(Uri.parse(deepLinkUrl));

                                        startActivity(browserActivityIntent);
                                    }
                                },
                                throwable -> {
                                    Timber.e(throwable, "Error building taskStack");

                                    // An HTTP 503 keeps this activity open; any other failure,
                                    // HTTP or not, finishes it.
                                    if (!(throwable instanceof HttpException) ||
                                            ((HttpException) throwable).code() != HttpsURLConnection.HTTP_UNAVAILABLE) {
                                        finish();
                                    }
                                }
                        ));
            } catch (UnsupportedEncodingException e) {
                // Decoding failed: fall back to the main screen, as for missing data.
                Timber.e(e, "Unsupported encoding");

                Intent mainActivityIntent = MainActivity.buildIntent(this, null, null);
                startActivity(mainActivityIntent);
            }
        }
    }

    @Override
    public HandledErrorViewModel getHandleErrorViewModel() {
        // The base activity gets its handled-error handling from this same view model instance.
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loading);

        ApplicationComponent applicationComponent = getApplicationComponent();
        viewModel = new DeepLinksEndpointViewModel(
                applicationComponent.provideAnalyticsHelper(),
                applicationComponent.provideAdjustAnalyticsHelper(),
                OneSignalHelper.INSTANCE,
                getResources(),
                applicationComponent.provideDeepLinkParser(),
                applicationComponent.provideNotificationCenterInteractor());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Parsing happens here rather than in onCreate, so the view model created there already
        // exists.
        super.onPostCreate(savedInstanceState);
        Timber.i("onPostCreate");
        parseIntent();
    }

    @Override
    protected void refreshData() {
        // Runs the whole parse again, subscribing to the view model anew and rebuilding the back
        // stack.
        parseIntent();
    }
}
