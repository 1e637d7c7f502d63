// Stand-in for Google Analytics (play-services-analytics): the only served version, 8.4.0, needs
// the Play services classes of its own time and fails at run time beside current ones. Hits are
// built as parameter maps and kept by the tracker; nothing is sent, as the service is outside.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration resource is the app's tracker XML; the stand-in reads nothing from it. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
