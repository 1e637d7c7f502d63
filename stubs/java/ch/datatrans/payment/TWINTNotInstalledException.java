// Stand-in for the payment SDK's TWINTNotInstalledException (ch.datatrans.payment, not served
// here): a TWINT payment asked for on a device without the TWINT app.
package ch.datatrans.payment;

public class TWINTNotInstalledException extends Exception {

    public TWINTNotInstalledException() {
    }
}
