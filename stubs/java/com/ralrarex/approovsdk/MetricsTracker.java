// Stand-in for the Approov SDK's metrics counter (com.ralrarex.approovsdk), which is not served:
// counts the metrics TokenFetchTask records and sums them up for a token request.
package com.ralrarex.approovsdk;

import java.util.EnumMap;
import java.util.Map;

class MetricsTracker {

    enum Metric {
        ATT_REASON_CUSTOM_JWT,
        ATT_REASON_DATA_HASH_CHANGED,
        ATT_REASON_EXPIRED,
        ATT_REASON_IP_CHANGED,
        ATT_REASON_LAUNCH,
        ATT_REASON_MEASUREMENT,
        ATT_REASON_REVIEW_FAIL,
        ATT_REASON_USER_ERROR_REPORT,
        BACKTOP_TIMEOUT,
        CONFIG_NETWORK_FETCHES,
        NET_RULE_ATTEST,
        NET_RULE_CALIBRATE,
        NET_RULE_CONFIG,
        NET_RULE_FAILOVER,
        NET_RULE_REATTEST,
        NET_RULE_REFRESH,
        NET_RULE_REPORT,
        RESULT_MITM_DETECTED,
        RESULT_NO_APPROOV,
        RESULT_NO_NETWORK,
        RESULT_POOR_NETWORK,
        RESULT_SUCCESS,
        TOKEN_NETWORK_FETCHES
    }

    private final Map<Metric, Integer> counts = new EnumMap<>(Metric.class);
    private int attestAttempts;

    synchronized void record(Metric metric) {
        Integer count = counts.get(metric);
        counts.put(metric, count == null ? 1 : count + 1);
    }

    synchronized void recordAttestAttempt() {
        attestAttempts++;
    }

    /**
     * "name=count" pairs of the metrics recorded so far, then the attestation attempts.
     */
    synchronized String getSummary() {
        StringBuilder summary = new StringBuilder();
        for (Map.Entry<Metric, Integer> entry : counts.entrySet()) {
            summary.append(entry.getKey().name()).append('=').append(entry.getValue()).append(';');
        }
        return summary.append("ATTEST_ATTEMPTS=").append(attestAttempts).toString();
    }
}
