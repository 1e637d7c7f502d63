// Stand-in for the payment SDK's TechnicalException (ch.datatrans.payment, not served here): a
// payment request that failed for a technical reason.
package ch.datatrans.payment;

public class TechnicalException extends RuntimeException {

    public TechnicalException(String message, Throwable cause) {
        super(message, cause);
    }
}
