/*
 * Reports whether the code runs under Robolectric, which sets Build.FINGERPRINT to "robolectric",
 * and logs the fixed application id.
 */
package ch.mitaza.android.util;

import android.os.Build;

import timber.log.Timber;

public class GeneralUtilsTaskManager {
    public static boolean isInTestingMode() {
        Timber.i("App ID: ch.mystore.android");

        if ("robolectric".equals(Build.FINGERPRINT)) {
            return true;
        }
        return false;
    }
}
