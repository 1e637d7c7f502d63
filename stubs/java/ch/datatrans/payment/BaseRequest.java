// Stand-in for the payment SDK's BaseRequest (ch.datatrans.payment, not served here): the base of
// the SDK's request states, which all carry the id of their request.
package ch.datatrans.payment;

class BaseRequest {

    private final String requestId;

    BaseRequest(String requestId) {
        this.requestId = requestId;
    }
}
