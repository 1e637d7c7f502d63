/*
 * Mutable holder for one payment request. The constructor fixes the request id, which goes to
 * BaseRequest, the payment and an optional alias method. The merchant id, return and redirect
 * URLs, session id, Byjuno payment info and extra parameters are filled in later through setters,
 * and each stays null until its setter runs.
 */
package ch.datatrans.payment;

import java.util.HashMap;
import java.util.Map;

class PaymentRequestState extends BaseRequest {
    private Payment payment;
    private AliasPaymentMethod aliasMethod;
    private String merchantId;
    private String returnUrl;
    private String redirectUrl;
    private String sessionId;
    private Map<String, String> parameters;
    private ByjunoPaymentInfo paymentInfo;

    PaymentRequestState(String requestId, Payment payment, AliasPaymentMethod aliasMethod) {
        super(requestId);
        this.payment = payment;
        this.aliasMethod = aliasMethod;
        // Starts as an empty map, so getParameters returns a map that can be written to until
        // setParameters replaces it.
        this.parameters = new HashMap<>();
    }

    Payment getPayment() {
        return payment;
    }

    AliasPaymentMethod getAliasMethod() {
        return aliasMethod;
    }

    ByjunoPaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    void setPaymentInfo(ByjunoPaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    String getMerchantId() {
        return merchantId;
    }

    void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    String getReturnUrl() {
        return returnUrl;
    }

    void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    String getRedirectUrl() {
        return redirectUrl;
    }

    void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    String getSessionId() {
        return sessionId;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    Map<String, String> getParameters() {
        return parameters;
    }

    /**
     * Replaces the map reference. Entries added to the old map through getParameters are not
     * carried over.
     */
    void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }
}
