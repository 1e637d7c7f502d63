// Stand-in for the payment SDK's SamsungPayConfig (ch.datatrans.payment, not served here): the
// Samsung Pay settings of a payment. PaymentOptions only names the type.
package ch.datatrans.payment;

public class SamsungPayConfig {
}
