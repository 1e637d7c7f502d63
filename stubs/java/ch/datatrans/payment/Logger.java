// Stand-in for the payment SDK's Logger (ch.datatrans.payment, not served here): writes the SDK's
// messages to the Android log.
package ch.datatrans.payment;

import android.util.Log;

final class Logger {

    private static final String TAG = "PaymentSdk";

    private Logger() {
    }

    static void debug(String message) {
        Log.d(TAG, message);
    }

    static void warn(String message) {
        Log.w(TAG, message);
    }

    static void error(String message) {
        Log.e(TAG, message);
    }

    static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
