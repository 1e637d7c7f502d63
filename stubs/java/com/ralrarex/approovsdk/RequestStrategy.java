// Stand-in for the Approov SDK's request strategy (com.ralrarex.approovsdk), which is not served.
// The Approov service can't be reached from here: execute sends nothing and gives no response, so
// TokenFetchTask's state machine falls through to NO_APPROOV_SERVICE (never a valid token).
package com.ralrarex.approovsdk;

import java.util.Map;

class RequestStrategy {

    /**
     * The steps of TokenFetchTask's network state machine; code() is sent in the "Nrt" header.
     */
    enum RequestState {
        NR_CONFIG("c"),
        NR_REFRESH("r"),
        NR_CALIBRATE("k"),
        NR_ATTEST("a"),
        NR_REATTEST("ra"),
        NR_FAILOVER("f"),
        NR_REPORT("rp"),
        NR_PASS("p"),
        NR_FAIL("x");

        private final String code;

        RequestState(String code) {
            this.code = code;
        }

        String code() {
            return code;
        }
    }

    NetworkClient.Response execute(RequestState state, String baseUrl, boolean isAttest, String body,
                                   Map<String, String> headers, PoorNetworkTracker poorNetworkTracker) {
        return null;
    }
}
