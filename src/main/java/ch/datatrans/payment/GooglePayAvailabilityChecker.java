/*
 * Asks Google Pay whether payment is possible and reports a single boolean to a listener.
 * isGooglePayAvailable adds a one-entry payment method array to the factory's base request and
 * turns the result into an IsReadyToPayRequest. It sends that request through a client made for
 * the activity and the test flag. The completion listener receives this checker, and
 * dispatchResult passes the finished task on to notifyResult. A JSON error, a null request or an
 * ApiException each report false.
 */
package ch.datatrans.payment;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.IsReadyToPayRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayAvailabilityChecker {

    private static final String[] STRINGS = { decode(""), decode("") };

    private final Activity activity;
    private final boolean testMode;
    private final GooglePayRequestFactory requestFactory;

    public GooglePayAvailabilityChecker(GooglePayConfig googlePayConfig, Activity activity, boolean testMode) {
        this.requestFactory = new GooglePayRequestFactory(googlePayConfig);
        this.activity = activity;
        this.testMode = testMode;
    }

    /**
     * Static bridge that lets other classes in the package reach the private notifyResult for a
     * given checker.
     */
    static void dispatchResult(GooglePayAvailabilityChecker checker, Task task, GooglePayAvailabilityListener listener) {
        checker.notifyResult(task, listener);
    }

    public void isGooglePayAvailable(final GooglePayAvailabilityListener listener) {
        JSONObject isReadyToPayJson;
        try {
            isReadyToPayJson = buildPaymentRequest();
            IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString());
            // With no request there is nothing to send, so the listener is told false right away
            // and no client is created.
            if (request == null) {
                listener.onGooglePayAvailable(false);
                return;
            }

            // The answer arrives later through the completion listener, not from this call.
            requestFactory.createClient(activity, testMode).isReadyToPay(request)
                    .addOnCompleteListener(new AvailabilityCompleteListener(this, listener));
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onGooglePayAvailable(false);
         }

    }

    private void notifyResult(final Task<Boolean> completedTask, final GooglePayAvailabilityListener listener) {
        try {
            Boolean result = completedTask.getResult(ApiException.class);
            listener.onGooglePayAvailable(result);
        } catch (ApiException exception) {
            // The status code is only logged, and the listener still gets false.
            Logger.d(STRINGS[0] + exception.getStatusCode() + "");
            listener.onGooglePayAvailable(false);
        }
    }

    private JSONObject buildPaymentRequest() throws JSONException {
        final JSONObject paymentRequest = requestFactory.createBaseRequest();
        paymentRequest.put(STRINGS[1], new JSONArray().put(requestFactory.createPaymentMethod()));
        return paymentRequest;
    }

    // XOR-decodes an encoded string
    private static String decode(String encoded) {
        // Each character is XORed with a key that repeats every five positions; for example, index
        // 7 gives 7 % 5 = 2 and so key 53.
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int position = index % 5;
            chars[index] ^= position == 0 ? 27 : position == 1 ? 102 : position == 2 ? 53 : position == 3 ? 121 : 93;
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
