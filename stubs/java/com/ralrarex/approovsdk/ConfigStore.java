// Stand-in for the Approov SDK's config store (com.ralrarex.approovsdk), which is not served. It
// keeps the config text the app passes to Approov.initialize; without the SDK's keys no config
// signature can be checked, so no config from the network is ever accepted, and no pins are known.
package com.ralrarex.approovsdk;

class ConfigStore {

    enum UpdateState {
        Unchanged,
        Updated
    }

    private static final long FETCH_TIMEOUT_MILLIS = 30000L;

    private final String config;
    private final RequestStrategy requestStrategy = new RequestStrategy();

    /**
     * The dynamic config wins over the initial one; both may be null.
     */
    ConfigStore(String initialConfig, String dynamicConfig) {
        this.config = dynamicConfig != null ? dynamicConfig : initialConfig;
    }

    /**
     * The config text in use, null when none was given.
     */
    String getConfig() {
        return config;
    }

    boolean applyConfig(String newConfig, String deviceId, boolean fromNetwork) {
        return false;
    }

    UpdateState getUpdateState() {
        return UpdateState.Unchanged;
    }

    boolean hasNoPins() {
        return true;
    }

    /**
     * No response from the service arrives here (see RequestStrategy): nothing to mark or force.
     */
    void markResponseReceived() {
    }

    void setForcedVersion(int forcedVersion) {
    }

    long getFetchTimeoutMillis() {
        return FETCH_TIMEOUT_MILLIS;
    }

    RequestStrategy getRequestStrategy(boolean alternate) {
        return requestStrategy;
    }

    String getBaseUrl() {
        return null;
    }

    String getAccountCode() {
        return null;
    }

    String getKeyId() {
        return null;
    }

    String getConfigVersion() {
        return null;
    }

    String getConfigSignature() {
        return null;
    }

    String getPolicyVersion() {
        return null;
    }

    String getSecurityVersion() {
        return null;
    }

    String getProviderId() {
        return null;
    }

    String getEnvironment() {
        return null;
    }
}
