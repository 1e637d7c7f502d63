/*
 * Checks that the payment options hold what the chosen payment methods need, and throws
 * IllegalArgumentException with a formatted message when they do not. validate is the entry point.
 * Google Pay requires a Google Pay config, a list made of a single alias method ends the checks
 * early, and SwissBilling and Byjuno require a customer. With a null method list, the options must
 * not ask to skip authorization completion. Each template takes the method's display name through
 * String.format.
 */
package ch.datatrans.payment;

import java.util.List;

class PaymentMethodValidator {

    private static final String noMethodsError;
    /**
     * Format string that takes the method name. It is package-visible, and checkGooglePay uses it
     * here.
     */
    static final String missingConfigFormat;
    private static final String missingCustomerFormat;

    static {
        // Decodes three messages in order. decoded[1] becomes the customer format and decoded[2]
        // the config format, which is the reverse of the field order above.
        String[] decoded = new String[3];
        String encoded = "";
        int position = 0;

        while (true) {
            char[] chars = encoded.toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 80;
                        break;
                    case 1:
                        key = 3;
                        break;
                    case 2:
                        key = 96;
                        break;
                    case 3:
                        key = 41;
                        break;
                    default:
                        key = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);

            decoded[position] = new String(chars).intern();
            if (position == 2) {
                break;
            }
            encoded = "";
            position++;
        }

        noMethodsError = decoded[0];
        missingCustomerFormat = decoded[1];
        missingConfigFormat = decoded[2];
    }

    private final PaymentOptions options;
    private final List<PaymentMethod> methods;

    PaymentMethodValidator(PaymentOptions options, List<PaymentMethod> methods) {
        this.options = options;
        this.methods = methods;
    }

    /**
     * SwissBilling is checked before Byjuno. When both are present and no customer is set, the
     * message names SwissBilling.
     */
    private void validateCustomer(List<PaymentMethod> methods) {
        if (this.options.getCustomer() == null) {
            if (this.containsType(methods, PaymentMethodType.SWISSBILLING)) {
                this.throwMissing(PaymentMethodType.SWISSBILLING, missingCustomerFormat);
            }

            if (this.containsType(methods, PaymentMethodType.BYJUNO)) {
                this.throwMissing(PaymentMethodType.BYJUNO, missingCustomerFormat);
            }
        }
    }

    private void checkSamsungPay() {
        this.options.getSamsungPayConfig();
        this.throwMissing(PaymentMethodType.SAMSUNG_PAY, missingConfigFormat);
    }

    private void checkGooglePay() {
        if (this.options.getGooglePayConfig() == null) {
            this.throwMissing(PaymentMethodType.GOOGLE_PAY, missingConfigFormat);
        }
    }

    /**
     * Puts methodType.getName() into the template's placeholder. The exception always propagates
     * out to validate's caller.
     */
    private void throwMissing(PaymentMethodType methodType, String template) {
        String param = String.format(template, methodType.getName());
        throw new IllegalArgumentException(param);
    }

    public void validate() {
        if (this.methods != null) {
            // Runs before the alias shortcut, so even a lone Google Pay alias needs a Google Pay
            // config.
            if (this.containsType(this.methods, PaymentMethodType.GOOGLE_PAY)) {
                this.checkGooglePay();
            }

            // A list holding exactly one AliasPaymentMethod skips the customer checks that follow.
            if (this.methods.size() == 1 && this.methods.get(0) instanceof AliasPaymentMethod) {
                return;
            }

            if (this.containsType(this.methods, PaymentMethodType.SAMSUNG_PAY)) {
                this.checkSamsungPay();
            }

            this.validateCustomer(this.methods);
            if (PaymentMethodType.controlFlag == 0) {
                return;
            }
        }

        // Reached when the method list is null. Asking to skip authorization completion is then
        // rejected with noMethodsError.
        if (this.options.isSkipAuthorizationCompletion()) {
            throw new IllegalArgumentException(noMethodsError);
        }
    }

    /**
     * Compares by type only and returns at the first match. An empty list gives false.
     */
    private boolean containsType(List<PaymentMethod> methods, PaymentMethodType methodType) {
        int flag = PaymentMethodType.controlFlag;
        for (PaymentMethod m : methods) {
            if (m.getType() == methodType) {
                return true;
            }
            if (flag != 0) {
                break;
            }
        }
        return false;
    }

}
