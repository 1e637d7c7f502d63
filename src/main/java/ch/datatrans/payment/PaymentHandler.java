/*
 * Runs a PayPal payment in one of two ways. If a launcher is available for PayPal, it hands a
 * URL-encoded request to the external launcher. Otherwise it uses an in-app PaymentFlowHandler
 * with a signed request. Both paths report back through the listener methods here, which hide the
 * loading indicator and forward success, alias success, error or cancellation to the
 * ResultHandler. The last known transaction id is kept in a field and passed along with errors and
 * cancellations. Static helpers post a message to the main looper and read the app's version name.
 */
package ch.datatrans.payment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

class PaymentHandler implements PaymentStep, RelayListener, PaymentResponseListener {

    // Obfuscated string constants, decoded when the class is initialized
    private static final String[] STRINGS = {
            decode(""), decode(""), decode("")
    };

    ResultHandler resultHandler;
    final PaymentClient apiClient;
    final DisplayContext displayContext;
    final LoadingIndicator loadingIndicator;

    String transactionId;
    private PaymentFlowHandler webFlow;

    PaymentHandler(DisplayContext displayContext, PaymentClient apiClient, LoadingIndicator loadingIndicator,
                   ResultHandler resultHandler) {
        this.displayContext = displayContext;
        this.apiClient = apiClient;
        this.loadingIndicator = loadingIndicator;
        this.resultHandler = resultHandler;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, where positions 1 and 4
     * share the default key, then interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 66;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    void startPayment(Payment payment, PaymentOptions paymentOptions, ActivityCallbacks activityCallbacks) {
        // The path depends only on whether a launcher is available for the PayPal type, not on the
        // payment itself.
        boolean urlEncoded = ExternalProcessLauncher.isAvailable(new PaymentMethod(PaymentMethodType.PAYPAL).getType(), displayContext.getActivity());
        if (urlEncoded) {
            startRedirect(payment, paymentOptions, activityCallbacks);
        } else {
            startWebFlow(payment, paymentOptions, activityCallbacks);
        }
    }

    private void startRedirect(Payment payment, PaymentOptions paymentOptions, ActivityCallbacks activityCallbacks) {

        String callbackScheme = paymentOptions.getAppCallbackScheme();

        // Without an app callback scheme the redirect cannot start. Instead a BusinessException
        // with code -1 for PayPal is reported, along with the stored transaction id, which is null
        // unless a result or error set it earlier.
        if (callbackScheme == null) {
            resultHandler.onError(new BusinessException(STRINGS[0], -1, PaymentMethodType.PAYPAL), transactionId);
        } else {
            // Only PayPal is offered, as a single-element list.
            List<PaymentMethod> paymentMethods = Collections.<PaymentMethod>singletonList(new PaymentMethod(PaymentMethodType.PAYPAL));
            String requestUri = apiClient.buildUrlEncodedRequest(payment, paymentOptions, paymentMethods, transactionId);

            Activity activity = displayContext.getActivity();
            ExternalProcessLauncher launcher = ExternalProcessLauncher.create(activity, this, activityCallbacks);
            launcher.start(requestUri);
        }
    }

    static void showMessage(Context context, String message) {
        UsageReporterTask task = new UsageReporterTask(message, context);
        // Posting to the main looper moves the task onto the UI thread even when the caller is on
        // a background thread.
        new Handler(Looper.getMainLooper()).post(task);
    }

    private void startWebFlow(Payment payment, PaymentOptions paymentOptions, ActivityCallbacks activityCallbacks) {

        // Each call replaces the previous flow handler, so cancel reaches only the latest one.
        webFlow = new PaymentFlowHandler(displayContext, activityCallbacks, loadingIndicator, this);

        PaymentMethod payPalMethod = new PaymentMethod(PaymentMethodType.PAYPAL);
        List<PaymentMethod> paymentMethods = Collections.<PaymentMethod>singletonList(payPalMethod);

        HttpPayload payPalRequest = apiClient.createSignedRequest(payment, paymentOptions, paymentMethods, transactionId, null);

        // The task runs directly on the calling thread rather than being posted.
        webFlow.createTask(payPalMethod, payPalRequest).run();
    }

    private void notifyError(Exception error, String transactionId) {
        loadingIndicator.hide();
        // Storing the id means a later cancellation reports the same transaction id as this error.
        this.transactionId = transactionId;
        this.resultHandler.onError(error, transactionId);
    }

    @Override
    public void onResponse(PaymentResult result) {
        handleResult(result);
    }

    @Override
    public void onFailure(Exception error, String transactionId) {
        notifyError(error, transactionId);
    }

    @Override
    public void onError(Exception error, String transactionId) {
        notifyError(error, transactionId);
    }

    @Override
    public void onCancel() {
        notifyCompletion();
    }

    @Override
    public void cancel() {
        // webFlow is set only on the in-app path, so before a start or after a redirect there is
        // nothing to cancel.
        if (webFlow != null) {
            webFlow.cancel();
        }
    }

    /**
     * Both cancellation and dismissal end here, reporting cancel with the last known transaction
     * id.
     */
    private void notifyCompletion() {
        loadingIndicator.hide();
        resultHandler.onCancel(transactionId);
    }

    Runnable createPaymentTask(Payment payment, PaymentOptions paymentOptions, ActivityCallbacks activityCallbacks) {
        return new PayPalPaymentTask(this, payment, paymentOptions, activityCallbacks);
    }

    static String getAppVersion(Context context) {
        return readVersionName(context);
    }

    @Override
    public void onDismiss() {
        notifyCompletion();
    }

    @Override
    public void onResult(PaymentResult result) {
        handleResult(result);
    }

    private void handleResult(PaymentResult result) {
        loadingIndicator.hide();
        // Responses and listener results share this path. The id is stored first so later
        // cancellations and errors report it.
        transactionId = result.getTransactionId();

        // An alias in the result produces alias success only if the factory builds a payment
        // method from it. A null from the factory falls through to plain success.
        if (result.getAlias() != null) {
            AliasPaymentMethod paymentMethod = AliasPaymentMethodFactory.createAliasPaymentMethod(result);
            if (paymentMethod != null) {
                resultHandler.onAliasSuccess(transactionId, paymentMethod);
                return;
            }
        }

        resultHandler.onSuccess(transactionId);
    }

    private static String readVersionName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.warning(STRINGS[1]);
            return STRINGS[2];
        }
    }
}
