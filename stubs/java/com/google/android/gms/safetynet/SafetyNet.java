// Stand-in for Play services SafetyNet (play-services-safetynet): the served SDK asks the Play
// services app for the reCAPTCHA check, and there is no such app under Robolectric. Only the
// reCAPTCHA check is kept, as a plain stand-in that lets the app's code run.
package com.google.android.gms.safetynet;

import android.content.Context;

public final class SafetyNet {

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient();
    }
}
