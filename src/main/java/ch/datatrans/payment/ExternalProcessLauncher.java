/*
 * Hands a payment URL to ExternalProcessRelayActivity and routes the outcome back to a
 * PaymentResponseListener. start enables the relay activity component and launches it. The relay
 * side later calls the static deliverResult or cancelRelay, which disable the component again and
 * act on the single instance that create stored. Result data goes through RelayHelper, which was
 * given this launcher as its RelayListener, so its outcomes arrive at the onRelay methods. Each of
 * these paths clears the static instance so a finished launcher is not reached again.
 */
package ch.datatrans.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

class ExternalProcessLauncher implements RelayListener {
    private static final String[] strings;
    private final Activity activity;
    private final PaymentResponseListener callback;
    private final RelayHelper relay;
    @SuppressLint("StaticFieldLeak")
    private static ExternalProcessLauncher instance;

    // XOR-decodes the string constants
    static {
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0: key = 35; break;
                    case 1: key = 42; break;
                    case 2: key = 58; break;
                    case 3: key = 41; break;
                    default: key = 40;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    @Override
    public void onRelayResult(PaymentResult result) {
        ExternalProcessLauncher.instance = null;
        this.callback.onResult(result);
    }

    @Override
    public void onRelayCancel() {
        ExternalProcessLauncher.instance = null;
        this.callback.onCancel();
    }

    @Override
    public void onRelayError(Exception e, String data) {
        ExternalProcessLauncher.instance = null;
        this.callback.onError(e, data);
    }

    void start(String url) {
        // The relay activity is enabled only while a launch is in progress; deliverResult and
        // cancelRelay disable it again.
        setRelayEnabled(true);
        Intent intent = new Intent(this.activity, ExternalProcessRelayActivity.class);
        intent.putExtra(strings[3], url);
        // SINGLE_TOP makes a launch reuse a relay activity already on top of the task instead of
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.activity.startActivity(intent);
    }

    private void sendResult(String data) {
        this.relay.handleResult(data);
    }

    private void cancel() {
        this.callback.onCancel();
    }

    /**
     * Takes the data returned from the external process. When no launcher is pending it only
     * clears the static field, so the data is dropped.
     */
    static void deliverResult(String url) {
        if (hasInstance()) {
            instance.setRelayEnabled(false);
            instance.sendResult(url);
        }
        ExternalProcessLauncher.instance = null;
    }

    /**
     * Works like deliverResult but reports a cancellation to the listener instead of a result.
     */
    static void cancelRelay() {
        if (hasInstance()) {
            instance.setRelayEnabled(false);
            instance.cancel();
        }
        ExternalProcessLauncher.instance = null;
    }

    private static boolean hasInstance() {
        return ExternalProcessLauncher.instance != null;
    }

    private void setRelayEnabled(boolean enabled) {
        // Switches the relay activity's component state within this app's package, and Android
        // cannot start a disabled component.
        this.activity.getApplicationContext().getPackageManager().setComponentEnabledSetting(new ComponentName(this.activity.getPackageName(), ExternalProcessRelayActivity.class.getName()), enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
    }

    private ExternalProcessLauncher(Activity activity, PaymentResponseListener callback, ActivityCallbacks config) {
        this.activity = activity;
        this.callback = callback;
        this.relay = new RelayHelper(config, this);
    }

    /**
     * Replaces any previously stored launcher, after which deliverResult and cancelRelay can no
     * longer reach the older one.
     */
    static ExternalProcessLauncher create(Activity activity, PaymentResponseListener callback, ActivityCallbacks config) {
        ExternalProcessLauncher.instance = new ExternalProcessLauncher(activity, callback, config);
        return ExternalProcessLauncher.instance;
    }

    /**
     * Returns true only when the type carries EXTERNAL_WEB_PROCESS and BrowserSupport reports
     * availability. Both checks run and are logged even when the first one is false.
     */
    static boolean isAvailable(PaymentMethodType type, Activity activity) {
        boolean isExternal = type.hasFlag(PaymentMethodFlags.EXTERNAL_WEB_PROCESS);
        boolean isInstalled = BrowserSupport.isAvailable(activity);
        Logger.info(strings[0] + type + strings[2] + isExternal + strings[1] + isInstalled);
        return isExternal && isInstalled;
    }
}
