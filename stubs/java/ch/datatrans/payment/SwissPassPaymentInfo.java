// Stand-in for the payment SDK's SwissPassPaymentInfo (ch.datatrans.payment, not served here): the
// extra data of a SwissPass payment. PaymentOptions only names the type.
package ch.datatrans.payment;

public class SwissPassPaymentInfo {
}
