// Stand-in for the payment SDK's BusinessException (ch.datatrans.payment, not served here): a
// payment refused by the payment service, with the service's error code.
package ch.datatrans.payment;

public class BusinessException extends Exception {

    private final int errorCode;
    private final PaymentMethodType paymentMethodType;

    public BusinessException(String message, int errorCode, PaymentMethodType paymentMethodType) {
        super(message);
        this.errorCode = errorCode;
        this.paymentMethodType = paymentMethodType;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
