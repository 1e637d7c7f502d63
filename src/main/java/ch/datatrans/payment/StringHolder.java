/*
 * Wraps a single string set at construction and exposes it only through a getter.
 */
package ch.datatrans.payment;

final class StringHolder {

    private String value;

    StringHolder(String value) {
        this.value = value;
    }

    String getValue() {
        return value;
    }
}
