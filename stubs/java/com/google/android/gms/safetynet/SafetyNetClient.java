// Stand-in for Play services SafetyNet (play-services-safetynet), see SafetyNet: the reCAPTCHA
// check always passes and answers a fresh token, which the shop server then checks.
package com.google.android.gms.safetynet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class SafetyNetClient {

    SafetyNetClient() {
    }

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        return Tasks.forResult(new SafetyNetApi.RecaptchaTokenResponse("stand-in-" + UUID.randomUUID()));
    }
}
