// Stand-in for the TWINT SDK's TwintEnvironment (ch.twint.payment.sdk, not served here): the TWINT
// environment a payment runs against. PaymentOptions only names the type.
package ch.twint.payment.sdk;

public class TwintEnvironment {
}
