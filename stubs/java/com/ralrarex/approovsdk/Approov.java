// Stand-in for the Approov API protection SDK's facade (not served). The protection service
// can't be had here, so it refuses: no token is ever issued, and every fetch answers
// NO_APPROOV_SERVICE, which the app handles as a failed fetch.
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
        NO_APPROOV_SERVICE,
        BAD_URL,
        UNKNOWN_URL,
        UNPROTECTED_URL,
        NO_NETWORK_PERMISSION,
        MISSING_LIB_DEPENDENCY,
        INTERNAL_ERROR,
        REJECTED,
        DISABLED,
        UNKNOWN_KEY,
        MITM_DETECTED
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

        public String getToken() {
            return token;
        }

        public boolean isConfigChanged() {
            return configChanged;
        }
    }

    public interface TokenFetchCallback {
        void approovCallback(TokenFetchResult result);
    }

    private static boolean initialized;

    private Approov() {
    }

    /**
     * The initial configuration is required, as the real SDK requires it.
     */
    public static synchronized void initialize(Context context, String initialConfig, String dynamicConfig, String comment) {
        if (initialConfig == null) {
            throw new IllegalArgumentException("no initial configuration");
        }
        initialized = true;
    }

    /** The service can't be reached, so there is no newer configuration. */
    public static String fetchConfig() {
        checkInitialized();
        return null;
    }

    public static TokenFetchResult fetchApproovTokenAndWait(String url) {
        return new TokenFetchResult(TokenFetchStatus.NO_APPROOV_SERVICE, "", false);
    }

    /** No pins without the service's configuration. */
    public static Map<String, List<String>> getPins(String type) {
        checkInitialized();
        return Collections.emptyMap();
    }

    private static void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Approov not initialized");
        }
    }
}
