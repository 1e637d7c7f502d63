// Stand-in for the payment SDK's PaymentFlow (ch.datatrans.payment, not served here): the SDK's
// web payment flow. The SDK's engine is not served, so the copied files in the build only pass it on
// (DisplayContext to WebViewDialog).
package ch.datatrans.payment;

class PaymentFlow {
}
