// Stand-in for the payment SDK's SwissBillingPaymentInfo (ch.datatrans.payment, not served here): the
// extra data of a SwissBilling payment. PaymentOptions only names the type.
package ch.datatrans.payment;

public class SwissBillingPaymentInfo {
}
