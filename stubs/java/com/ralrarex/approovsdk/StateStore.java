// Stand-in for the Approov SDK's state store (com.ralrarex.approovsdk), which is not served. It
// keeps the token source (the next fetch reason), the minimum refresh interval and the token that a
// fetch's response carries; as the Approov service can't be reached, no token, nonce, hash or URL
// mapping is ever issued here, so those read as empty, and the rest of a response is not kept.
package com.ralrarex.approovsdk;

import java.util.Collections;
import java.util.Map;

class StateStore {

    private volatile TokenSource tokenSource = TokenSource.LAUNCH;
    private volatile long minRefreshMillis;
    private volatile String token;

    void setTokenSource(TokenSource tokenSource) {
        this.tokenSource = tokenSource;
    }

    TokenSource getFetchReason() {
        return tokenSource;
    }

    void setMinRefreshMillis(long minRefreshMillis) {
        this.minRefreshMillis = minRefreshMillis;
    }

    long getMinRefreshMillis() {
        return minRefreshMillis;
    }

    long getLastFetchMillis() {
        return 0L;
    }

    long getAttestRetryMillis() {
        return 0L;
    }

    long getRefreshDeadlineMillis() {
        return 0L;
    }

    Map<String, String> getUrlMappings() {
        return Collections.emptyMap();
    }

    String getToken() {
        return token;
    }

    String getPendingToken() {
        return null;
    }

    void clearPending() {
    }

    String getAccessToken() {
        return null;
    }

    String getClientHash() {
        return null;
    }

    String getDeviceHash() {
        return null;
    }

    String getNonceHash() {
        return null;
    }

    String getInstallHash() {
        return null;
    }

    String getBuildHash() {
        return null;
    }

    String getSecretHash() {
        return null;
    }

    void setNonce(long issuedMillis, int lifetimeMillis, String nonce) {
    }

    void setPrimaryToken(long issuedMillis, int lifetimeMillis, String token) {
        this.token = token;
    }

    void setFailoverTokens(long issuedMillis, int lifetimeMillis, Map<String, String> tokens) {
    }

    void setCommandList(String hashedCommandList) {
    }

    void setSafetyNetKey(String key) {
    }

    void setProbeResult(String probeResult) {
    }

    void setArc(String arc) {
    }

    void setRejectionReasons(String reasons) {
    }
}
