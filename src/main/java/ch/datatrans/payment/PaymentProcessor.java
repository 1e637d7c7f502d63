/*
 * Holds the state a payment run needs: the context, test mode and listener, plus a current
 * payment, URL and pending runnable. createPaymentTask records the payment and wraps it in a
 * PaymentRunnable that is given this processor. The static accessors take the processor as an
 * argument, which lets other classes of the package read its private fields.
 */
package ch.datatrans.payment;

import android.content.Context;

import java.util.concurrent.ExecutorService;

class PaymentProcessor {

    private static final String strings;
    private final PaymentClient client;
    private final PaymentStorage sdk;
    private final ExecutorService executor;
    private final Context context;
    private final boolean testMode;
    private final PaymentListener listener;
    /**
     * Set by createPaymentTask and overwritten on every call, so only the payment of the most
     * recently created task is kept.
     */
    private Payment currentPayment;
    private String currentUrl;
    private Runnable pendingRunnable;

    // XOR-decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0: key = 122; break;
                case 1: key = 50; break;
                case 2: key = 11; break;
                case 3: key = 18; break;
                default: key = 99;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        strings = new String(chars).intern();
    }

    static String getCurrentUrl(final PaymentProcessor processor) {
        return processor.currentUrl;
    }

    static PaymentListener getListener(final PaymentProcessor processor) {
        return processor.listener;
    }

    static Runnable getPendingRunnable(final PaymentProcessor processor) {
        return processor.pendingRunnable;
    }

    static SamsungPayConfig getConfig(final PaymentProcessor processor) {
        return null;
    }

    static Context getContext(final PaymentProcessor processor) {
        return processor.context;
    }

    static boolean isTestMode(final PaymentProcessor processor) {
        return processor.testMode;
    }

    /**
     * The payment is stored before the runnable is built, so it is already recorded when the task
     * is handed out.
     */
    Runnable createPaymentTask(final Payment payment) {
        this.currentPayment = payment;
        return new PaymentRunnable(this, payment);
    }

    /**
     * Of the non-final fields, only currentPayment is assigned anywhere in this class, and only by
     * createPaymentTask.
     */
    PaymentProcessor(final ExecutorService executor, final Context context, final PaymentClient paymentClient, final PaymentStorage sdk, final SamsungPayConfig config, final boolean testMode, final PaymentListener listener) {
        this.executor = executor;
        this.context = context;
        this.client = paymentClient;
        this.sdk = sdk;
        this.testMode = testMode;
        this.listener = listener;
    }
}
