package ch.datatrans.payment;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Encapsulates safe UI and error-handling helpers for payment operations.
 */
class SafeOps {

    private static final String[] strList = decodeStrings(
        "", "", "", "", ""
    );

    /**
     * XOR-decodes each encoded message string; every string is decoded from its first character on.
     */
    private static String[] decodeStrings(final String... encoded) {
        final String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            final int length = chars.length;
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 10 : 13 : 122 : 124 : 109));
                i++;
            } while (length > i);
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * Calls dismissDialog on the indicator, logging any exception instead of throwing it.
     */
    static void runSafely(final LoadingIndicator loadingIndicator) {
        try {
            loadingIndicator.dismissDialog();
        } catch (final IllegalArgumentException ex) {
            logFailure(strList[0], null);
        } catch (final Exception ex) {
            logFailure(strList[1], ex);
        }
    }

    /**
     * Logs an error or warning depending on whether an exception is present.
     */
    static void reportError(final String message, final Exception error) {
        logFailure(message, error);
    }

    /**
     * Centralized logging logic for error reporting.
     */
    private static void logFailure(final String message, final Exception error) {
        if (error == null) {
            Logger.warn(message);
            Logger.debug(strList[4]);
            if (PaymentMethodType.controlFlag == 0) {
                return;
            }
        }
        Logger.error(message, error);
    }

    /**
     * Posts a ViewGroupRunnable for the given view and layout on the main thread.
     */
    static void postOnMainThread(final View anchorView, final ViewGroup rootLayout) {
        ViewGroupRunnable runnable = new ViewGroupRunnable(rootLayout,
            anchorView);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    /**
     * Dismisses the dialog safely and handles errors.
     */
    static void dismissSafely(final Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (final IllegalArgumentException ex) {
            logFailure(strList[2], null);
        } catch (final Exception ex) {
            logFailure(strList[3], ex);
        }
    }
}
