// Stand-in for the Approov SDK's poor-network tracker (com.ralrarex.approovsdk), which is not
// served. No request to the Approov service is made here (see RequestStrategy), so no poor network
// is ever seen.
package com.ralrarex.approovsdk;

class PoorNetworkTracker {

    boolean isPoorNetwork() {
        return false;
    }
}
