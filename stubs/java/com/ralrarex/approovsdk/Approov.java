// Stand-in for the Approov SDK facade (com.ralrarex.approovsdk.Approov), which is not served. Each
// fetch runs the SDK's own TokenFetchTask over the stand-in collaborators of this package. The
// Approov protection service can't be reached here, so a token fetch is refused (BAD_URL for a
// URL that isn't https, else NO_APPROOV_SERVICE, or NO_NETWORK when offline), never a valid token.
package com.ralrarex.approovsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Approov {

    public enum TokenFetchStatus {
        SUCCESS,
        NO_NETWORK,
        POOR_NETWORK,
        MITM_DETECTED,
        NO_APPROOV_SERVICE,
        NO_NETWORK_PERMISSION,
        MISSING_LIB_DEPENDENCY,
        BAD_URL,
        UNKNOWN_URL,
        UNPROTECTED_URL,
        DISABLED,
        REJECTED,
        UNKNOWN_KEY,
        INTERNAL_ERROR
    }

    public interface TokenFetchCallback {
        void approovCallback(TokenFetchResult result);
    }

    public static final class TokenFetchResult {
        private final TokenFetchStatus status;
        private final String token;
        private final boolean configChanged;

        TokenFetchResult(TokenFetchStatus status, String token, boolean configChanged) {
            this.status = status;
            this.token = token;
            this.configChanged = configChanged;
        }

        public TokenFetchStatus getStatus() {
            return status;
        }

        /**
         * "" unless the status is SUCCESS.
         */
        public String getToken() {
            return token;
        }

        public boolean isConfigChanged() {
            return configChanged;
        }
    }

    private static volatile Context context;
    private static volatile ConfigStore config = new ConfigStore(null, null);
    private static volatile TokenRequestBuilder tokenService = new TokenRequestBuilder(null);
    private static final StateStore state = new StateStore();
    private static final MetricsTracker metrics = new MetricsTracker();
    private static final ErrorReporter logger = new ErrorReporter();
    private static final TokenFetcher executor = new TokenFetcher();

    private Approov() {
    }

    /**
     * The dynamic config, when given, wins over the initial one. A later call replaces the earlier
     * one. Throws IllegalArgumentException without an initial config.
     */
    public static synchronized void initialize(Context appContext, String initialConfig, String dynamicConfig,
                                               String comment) {
        if (initialConfig == null) {
            throw new IllegalArgumentException("no initial configuration");
        }
        context = appContext;
        config = new ConfigStore(initialConfig, dynamicConfig);
        tokenService = new TokenRequestBuilder(appContext.getPackageName());
    }

    /**
     * Runs a config-only fetch, then answers the config in use: null before initialize.
     */
    public static String fetchConfig() {
        run(null);
        return context == null ? null : config.getConfig();
    }

    public static TokenFetchResult fetchApproovTokenAndWait(String url) {
        return run(url);
    }

    /**
     * Host to pins of the given type. Pins come with a config the service signed, and none is
     * known here, so the map is empty. Throws IllegalStateException before initialize.
     */
    public static Map<String, List<String>> getPins(String pinType) {
        if (context == null) {
            throw new IllegalStateException("Approov not initialized");
        }
        return Collections.emptyMap();
    }

    /**
     * Runs a TokenFetchTask on the calling thread and answers what it posted.
     */
    private static TokenFetchResult run(String url) {
        final TokenFetchResult[] posted = new TokenFetchResult[1];
        TokenFetchCallback callback = new TokenFetchCallback() {
            @Override
            public void approovCallback(TokenFetchResult result) {
                posted[0] = result;
            }
        };
        new TokenFetchTask(callback, url, null, null, null, tokenService, logger, config, state,
                new DeviceInfo(context), executor, metrics, new NetworkClient()).run();
        return posted[0];
    }
}
