// Stand-in for the Approov SDK's network client (com.ralrarex.approovsdk), which is not served:
// the response of a request to the Approov service, and the release of the client after a fetch.
package com.ralrarex.approovsdk;

class NetworkClient {

    /**
     * failed: the request failed on certificate pinning; body: the response text.
     */
    static class Response {
        boolean failed;
        String body;
    }

    /**
     * Holds no connection, so there is nothing to free.
     */
    void release() {
    }
}
