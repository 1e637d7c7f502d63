/*
 * Keeps the state of one Google Pay payment in a process-wide singleton. init creates the
 * singleton and refuses a second one until the current one is cleared. start, fail and destroy
 * each require the singleton, act on it and then clear it. Tasks built here (PaymentTask,
 * AliasTask, GooglePayAliasTask) keep a reference to the controller and read its fields through
 * the static accessors, so they share its payment, token and callback after the singleton is
 * cleared. createPaymentTask stores the payment before it returns the task, so startActivity can
 * put that payment in the intent extras. Outcomes reach the caller through PaymentCallback as
 * success, error or cancel, and each carries the current token.
 */
package ch.datatrans.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

/**
 * The type GooglePayController
 */
class GooglePayController {

    /**
     * The lint warning is suppressed because the singleton holds an Activity. The reference lasts
     * until start, fail, destroy or setInstance(null) clears it.
     */
    @SuppressLint("StaticFieldLeak")
    private static GooglePayController instance;
    /**
     * Table filled by the static block. Index 0 is the duplicate-init message, 1 is the
     * missing-instance message, 2 to 4 are the extra keys for config, testMode and payment, and 5
     * is the failure message.
     */
    private static final String[] strings;
    private final Activity activity;
    private final PaymentListener listener;
    private final PaymentStorage paymentStore;
    private final GooglePayConfig config;
    private final boolean testMode;
    private final PaymentCallback callback;
    private final ExecutorService executor;

    private Payment payment;
    /**
     * Set only through setToken. It stays null until then and is passed unchanged to the success,
     * error and cancel callbacks.
     */
    private String token;
    /**
     * The alias task that startRequest last handed to the executor, kept so that getPendingTask
     * can return it.
     */
    private Runnable pendingTask;

    static {
        // Fills the six entries in order. Each character is XOR-ed with one of five keys, chosen
        // by its index modulo 5, and the result is interned.
        String[] decoded = new String[6];
        String encoded = "";
        int position = 0;

        while (true) {
            char[] chars = encoded.toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 112;
                        break;
                    case 2:
                        key = 46;
                        break;
                    case 3:
                        key = 43;
                        break;
                    default:
                        key = 23;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);

            decoded[position] = new String(chars).intern();
            if (position == 5) {
                break;
            }
            encoded = "";
            position++;
        }

        strings = decoded;
    }

    private GooglePayController(ExecutorService executor, Activity activity, PaymentListener listener, PaymentStorage paymentStore, GooglePayConfig config,
                                boolean testMode, PaymentCallback callback) {
        this.executor = executor;
        this.activity = activity;
        this.listener = listener;
        this.paymentStore = paymentStore;
        this.config = config;
        this.testMode = testMode;
        this.callback = callback;
    }

    /**
     * Init GooglePayController
     *
     * @param executor   the ExecutorService
     * @param activity   the Activity
     * @param listener   the PaymentListener
     * @param paymentStore the PaymentStorage
     * @param config     the GooglePayConfig
     * @param testMode   the boolean
     * @param callback   the PaymentCallback
     * @return the GooglePayController
     */
    static GooglePayController init(ExecutorService executor, Activity activity, PaymentListener listener, PaymentStorage paymentStore, GooglePayConfig config,
                                    boolean testMode, PaymentCallback callback) {
        // Only one controller can exist at a time. A second init before the first is cleared
        // throws with strings[0].
        if (instance != null) {
            throw new IllegalStateException(strings[0]);
        }

        instance = new GooglePayController(executor, activity, listener, paymentStore, config, testMode, callback);

        return instance;
    }

    /**
     * Start
     *
     * @param token the token
     */
    static void start(String token) {
        checkInstance();

        // The queued AliasTask keeps its own reference to the controller. Because the singleton is
        // cleared afterwards, later start, fail or destroy calls throw until init runs again.
        instance.startRequest(token);
        instance = null;
    }

    /**
     * Fail
     *
     * @param error the Error code
     */
    static void fail(int error) {
        checkInstance();

        instance.notifyFailure(error);
        instance = null;
    }

    /**
     * Destroy
     */
    static void destroy() {
        checkInstance();

        // Reports a cancellation with the current token, which is null unless setToken has run.
        instance.notifyCallback();
        instance = null;
    }

    /**
     * Gets Payment Creation Task
     *
     * @param payment the Payment
     * @return the Runnable
     */
    Runnable createPaymentTask(Payment payment) {
        // Stored before the task is built, so the task and startActivity both read this payment.
        this.payment = payment;
        return new PaymentTask(this);
    }

    /**
     * Creates Alias Task
     *
     * @return the Runnable
     */
    Runnable createTask() {
        return new GooglePayAliasTask(this);
    }

    private void startRequest(String token) {
        this.pendingTask = new AliasTask(this, token);
        // The executor runs the task asynchronously. By the time start returns, this controller is
        // no longer the singleton.
        executor.execute(pendingTask);
    }

    static AliasPaymentMethod getAliasPaymentMethod(GooglePayController controller) {
        return controller.createAliasPaymentMethod();
    }

    private AliasPaymentMethod createAliasPaymentMethod() {
        return new AliasPaymentMethod(PaymentMethodType.GOOGLE_PAY, "");
    }

    private void notifyFailure(int error) {
        // Wraps the error code in a BusinessException marked as Google Pay, with strings[5] as its
        // message.
        BusinessException e = new BusinessException(strings[5], error, PaymentMethodType.GOOGLE_PAY);

        callback.notifyError(e, token);
    }

    private void notifyCallback() {
        callback.notifyCancel(token);
    }

    private void startActivity() {
        // Launches GooglePayActivity from the stored activity. Config, payment and testMode go in
        // under the keys strings[2], strings[4] and strings[3].
        Intent intent = new Intent(activity, GooglePayActivity.class);

        intent.putExtra(strings[2], config);
        intent.putExtra(strings[4], payment);
        intent.putExtra(strings[3], testMode);

        activity.startActivity(intent);
    }

    /**
     * Guards start, fail and destroy, and throws with strings[1] when no controller is active.
     */
    private static void checkInstance() {
        if (instance == null) {
            throw new IllegalStateException(strings[1]);
        }
    }

    static PaymentCallback getCallback(GooglePayController controller) {
        return controller.callback;
    }

    /**
     * Replaces the singleton without the duplicate check that init makes. Passing null frees the
     * slot for the next init.
     */
    static GooglePayController setInstance(GooglePayController controller) {
        instance = controller;
        return controller;
    }

    static void launchActivity(GooglePayController controller) {
        controller.startActivity();
    }

    static String getToken(GooglePayController controller) {
        return controller.token;
    }

    static PaymentStorage getPaymentStore(GooglePayController controller) {
        return controller.paymentStore;
    }

    static Runnable getPendingTask(GooglePayController controller) {
        return controller.pendingTask;
    }

    /**
     * Returns the stored token so that a caller can assign and use it in one expression.
     */
    static String setToken(GooglePayController controller, String token) {
        controller.token = token;
        return token;
    }

    static Payment getPayment(GooglePayController controller) {
        return controller.payment;
    }

    static PaymentListener getListener(GooglePayController controller) {
        return controller.listener;
    }

    static GooglePayConfig getConfig(GooglePayController controller) {
        return controller.config;
    }
}
