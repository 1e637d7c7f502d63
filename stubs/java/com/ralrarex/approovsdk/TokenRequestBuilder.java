// Stand-in for the Approov SDK's token request builder (com.ralrarex.approovsdk), which is not
// served. It builds the request TokenFetchTask sends as plain JSON (the SDK's signing keys can't be
// had) and answers every check on what the Approov service issues (tokens, keys, URL map, reviews,
// secure strings, measurements) with a refusal: nothing here can verify or decrypt them.
package com.ralrarex.approovsdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

class TokenRequestBuilder {

    enum RequestType {
        REQUEST_BASIC,
        REQUEST_CALIBRATION,
        REQUEST_ATTEST
    }

    private final String appId;
    private final String sessionId = UUID.randomUUID().toString();

    TokenRequestBuilder(String appId) {
        this.appId = appId;
    }

    class ClientInfo {
        final String[] values;

        ClientInfo(String ver, String secVersion, String app, String name, String version, String prov, String env) {
            values = new String[] {ver, secVersion, app, name, version, prov, env};
        }
    }

    class TokenParams {
        final String[] values;

        TokenParams(String fetchToken, String metricsSummary, String fetchReason, String deviceHash, String nonceHash,
                    String installHash, String buildHash, String certsHash) {
            values = new String[] {fetchToken, metricsSummary, fetchReason, deviceHash, nonceHash, installHash, buildHash, certsHash};
        }
    }

    /**
     * message is null when the request could not be written; body is what is sent.
     */
    class TokenRequest {
        String message;
        String body;
        long minRefreshMillis;
        boolean invalidateOnIpChange;

        TokenRequest(String type) {
            this(type, null, null, null, null);
        }

        TokenRequest(String type, String calibrationVector, String appId, ClientInfo info, TokenParams params) {
            String[] infoKeys = {"ver", "sv", "app", "name", "version", "prov", "env"};
            String[] paramKeys = {"ft", "ms", "fr", "dh", "nh", "ih", "bh", "ch"};
            try {
                JSONObject request = new JSONObject().put("rt", type).put("cv", calibrationVector).put("aid", appId);
                for (int i = 0; info != null && i < infoKeys.length; i++) request.put(infoKeys[i], info.values[i]);
                for (int i = 0; params != null && i < paramKeys.length; i++) request.put(paramKeys[i], params.values[i]);
                message = request.toString();
                body = message;
            } catch (JSONException e) {
                message = null;
            }
        }
    }

    TokenRequest build(RequestType requestType, String calibrationVector, String appId, ClientInfo info, TokenParams params) {
        return new TokenRequest(requestType.name().toLowerCase(), calibrationVector, appId, info, params);
    }

    String getAppId() {
        return appId;
    }

    String getSessionId() {
        return sessionId;
    }

    String getDebugInfo() {
        return "session " + sessionId + " of " + appId + ": no Approov service reachable";
    }

    /**
     * SHA-256 of the command list as hex, null if it can't be hashed.
     */
    String hashCmdList(String cmdList) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(cmdList.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * No URL map: it comes signed from the Approov service.
     */
    String lookupUrl(String host) {
        return null;
    }

    boolean hasValidReview() {
        return false;
    }

    boolean isValidToken(String token) {
        return false;
    }

    boolean isValidMsk(String msk) {
        return false;
    }

    boolean isValidEncryptionKey(String key) {
        return false;
    }

    boolean isValidPredSecStrings(String predefined) {
        return false;
    }

    void setOptionFlags(String flags) {
    }

    boolean isSecureStringsEnabled() {
        return false;
    }

    boolean isSecureStringsRejected() {
        return true;
    }

    String encryptSecureString(String key, String value) {
        return null;
    }

    String decryptSecureString(String key, String encryptedValue) {
        return null;
    }

    String getPredefinedSecureString(String key) {
        return null;
    }

    String getMeasurementHash(String deviceId, ClientInfo info, String token) {
        return null;
    }

    String getDeviceMeasurementHash(String deviceId, String token) {
        return null;
    }

    byte[] getMeasurementConfig(String token) {
        return null;
    }
}
