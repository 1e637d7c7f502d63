// Stand-in for the Approov SDK's token source (com.ralrarex.approovsdk), which is not served. It is
// also the fetch reason: TokenFetchTask counts reasons by ordinal in this order (launch, expired,
// IP changed, data hash changed, user error report, review fail, measurement, custom JWT).
package com.ralrarex.approovsdk;

enum TokenSource {
    LAUNCH("la"),
    EXPIRED("ex"),
    IP_CHANGE("ip"),
    DATA_HASH_CHANGED("dh"),
    USER_ERROR_REPORT("ue"),
    REVIEW_FAIL("rf"),
    MEASUREMENT("ms"),
    CUSTOM_JWT("cj");

    private final String code;

    TokenSource(String code) {
        this.code = code;
    }

    /**
     * The short code sent as the fetch reason of a token request.
     */
    String getCode() {
        return code;
    }
}
