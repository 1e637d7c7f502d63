/*
 * Receives Samsung Pay status callbacks and reports each outcome through
 * SamsungPayAvailabilityChecker to the stored listener. A failure passes its raw status code
 * straight on. A success either reports a fixed code or, for status 2, starts a further check
 * using the checker's own client. Both fields are set once in the constructor and are read by
 * every callback.
 */
package ch.datatrans.payment;

import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.StatusListener;

/**
 * Forwards Samsung Pay availability status callbacks into SamsungPayAvailabilityChecker.
 */
class AvailabilityStatusListener implements StatusListener {

    final SamsungPayAvailabilityChecker checker;
    final SamsungPayAvailabilityListener listener;
    /**
     * Prefix for the debug line that onFail writes after the status code. It is built once at
     * class load by XOR-ing each character with a key picked by its position modulo 5.
     */
    private static final String logPrefix;

    static {
        final char[] chars = ""
                .toCharArray();
        final int length = chars.length;
        int i = 0;
        while (true) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 15 : 123 : 74 : 84 : 98));
            i++;
            if (length != 0) {
                if (length <= i) {
                    break;
                }
            }
        }
        logPrefix = new String(chars).intern();
    }

    AvailabilityStatusListener(
        final SamsungPayAvailabilityChecker checker,
        final SamsungPayAvailabilityListener listener)
    {
        this.checker = checker;
        this.listener = listener;
    }

    @Override
    public void onFail(final int statusCode, final Bundle bundle) {
        // The listener is notified before the debug log line, and it receives the failure code
        // exactly as Samsung Pay delivered it.
        SamsungPayAvailabilityChecker.notifyResult(this.checker, this.listener, statusCode, bundle);
        Logger.debug(logPrefix + statusCode);
    }

    @Override
    public void onSuccess(final int statusCode, final Bundle bundle) {
        // Read once per callback, so every case in this switch sees the same value.
        final int flag = PaymentMethodType.controlFlag;
        // Cases fall through to the next one only while the flag is non-zero.
        switch (statusCode) {
            // Status 0 and status 1 are reported as the same numbers they arrived with.
            case 0: {
                SamsungPayAvailabilityChecker.notifyResult(this.checker, this.listener, 0, bundle);
                if (flag == 0) {
                    return;
                }
            }
            case 1: {
                SamsungPayAvailabilityChecker.notifyResult(this.checker, this.listener, 1, bundle);
                if (flag == 0) {
                    return;
                }
            }
            case 2: {
                // Status 2 sends nothing to the listener here. It starts another check with the
                // checker's client and the same listener, so that check produces the result.
                SamsungPayAvailabilityChecker.checkWithClient(
                    this.checker,
                    SamsungPayAvailabilityChecker.getClient(this.checker),
                    this.listener
                );
                if (flag == 0) {
                    return;
                }
                SamsungPayAvailabilityChecker.notifyResult(this.checker, this.listener, -1, bundle);
                break;
            }
            default: {
                // Any code other than 0, 1 or 2 is reported as -1. For example, status 7 gives
                // notifyResult(..., -1, bundle).
                SamsungPayAvailabilityChecker.notifyResult(this.checker, this.listener, -1, bundle);
                break;
            }
        }
    }
}
