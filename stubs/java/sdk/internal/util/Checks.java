// Stand-in for the payment SDK's internal argument checks (sdk.internal.util.Checks, not served
// here): each throws IllegalArgumentException when a required value is missing.
package sdk.internal.util;

import ch.datatrans.payment.PaymentMethodType;

public final class Checks {

    private Checks() {
    }

    public static void requireValue(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void requireField(Object value, String owner, String field, PaymentMethodType type) {
        if (value == null) {
            throw new IllegalArgumentException(owner + "." + field + " is required for " + type.getName());
        }
    }
}
