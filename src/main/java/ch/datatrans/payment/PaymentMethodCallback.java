/*
 * Takes the result of an availability check on the flow's payment methods and decides whether the
 * payment can go on. Unavailable methods are removed from the flow's available list. If none
 * remain, the flow gets a BusinessException with code -1 and the continuation does not run. If
 * exactly one remains, it becomes the selected method. In every other case the continuation runs
 * unchanged.
 */
package ch.datatrans.payment;

import java.util.Collection;

/**
 * The type PaymentMethodCallback
 */
class PaymentMethodCallback implements MethodSelectionCallback {
    
    /**
     * The Error Message
     */
    private static final String errorMessage;

    static {
        // Decodes errorMessage, the message for the case where no method is left. Each character
        // is XOR-ed with a key chosen by its index modulo 5.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        errorMessage = new String(chars).intern();
    }


    final PaymentFlow owner;
    final Runnable continuation;

    /**
     * Instantiates a new PaymentMethodCallback
     *
     * @param owner        the PaymentFlow
     * @param continuation the Runnable
     */
    PaymentMethodCallback(PaymentFlow owner, Runnable continuation) {
        this.owner = owner;
        this.continuation = continuation;
    }

    @Override
    public void onMethodsUnavailable(Collection<PaymentMethod> methods) {
        // Changes the flow's own collection, so every later step sees the shortened list.
        PaymentFlow.getAvailableMethods(this.owner).removeAll(methods);

        if (PaymentFlow.getAvailableMethods(this.owner).size() == 0) {
            PaymentFlow.handleExceptionFor(this.owner, new BusinessException(PaymentMethodCallback.errorMessage, -1, null));
            return;
        }

        if (PaymentFlow.getAvailableMethods(this.owner).size() == 1) {
            // Example: three methods, two of them unavailable, leave one. That method is selected
            // automatically before the continuation runs.
            PaymentFlow.setSelectedMethod(this.owner, (PaymentMethod) PaymentFlow.getAvailableMethods(this.owner).iterator().next());
        }

        this.continuation.run();
    }

    @Override
    public void onAllMethodsAvailable() {
        this.continuation.run();
    }
}
