// Stand-in for the Approov SDK's fetch outcome (com.ralrarex.approovsdk), which is not served:
// the status of one network fetch and the measurement config it brought.
package com.ralrarex.approovsdk;

class FetchOutcome {
    private final Approov.TokenFetchStatus status;
    private final byte[] bytes;

    FetchOutcome(Approov.TokenFetchStatus status, byte[] bytes) {
        this.status = status;
        this.bytes = bytes;
    }

    Approov.TokenFetchStatus getStatus() {
        return status;
    }

    byte[] getBytes() {
        return bytes;
    }
}
