/*
 * Holds two strings set at construction, each readable through its own getter, with no way to
 * change them afterwards.
 */
package ch.datatrans.payment;

final class StringPair {

    private String first;
    private String second;

    StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    String getFirst() {
        return first;
    }

    String getSecond() {
        return second;
    }
}
