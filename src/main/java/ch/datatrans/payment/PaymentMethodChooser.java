/*
 * Decides whether a payment method can be offered. Samsung Pay and Google Pay go through
 * asynchronous availability checkers, whose callbacks receive this chooser, the caller's callback
 * and the method. Any other type is reported available at once, and forceRefresh is passed on to
 * both checkers.
 */
package ch.datatrans.payment;

class PaymentMethodChooser {

    private final DisplayContext displayContext;
    private final PaymentOptions options;
    private final boolean forceRefresh;

    PaymentMethodChooser(DisplayContext displayContext, PaymentOptions options, boolean forceRefresh) {
        this.displayContext = displayContext;
        this.options = options;
        this.forceRefresh = forceRefresh;
    }

    void checkAvailability(PaymentMethod method, AvailabilityCallback callback) {
        // The flag is read once. When it is 0, a wallet type returns right after starting its
        // check; otherwise control also reaches onAvailable below.
        int flag = PaymentMethodType.branchFlag;
        if (method.getType() == PaymentMethodType.SAMSUNG_PAY) {
            checkSamsungPay(method, callback);
            if (flag == 0) return;
        }
        if (method.getType() == PaymentMethodType.GOOGLE_PAY) {
            checkGooglePay(method, callback);
            if (flag == 0) return;
        }
        // For types other than the two wallets, the callback fires synchronously, before
        // checkAvailability returns.
        callback.onAvailable(method);
    }

    private void checkGooglePay(PaymentMethod method, AvailabilityCallback callback) {
        new GooglePayAvailabilityChecker(options.getGooglePayConfig(), displayContext.getActivity(), forceRefresh)
                .isGooglePayAvailable(new GooglePayCheckCallback(this, callback, method));
    }

    private void checkSamsungPay(PaymentMethod method, AvailabilityCallback callback) {
        options.getSamsungPayConfig();
        new SamsungPayAvailabilityChecker(displayContext.getContext(), null, forceRefresh)
                .isSamsungPayAvailable(new SamsungPayCheckCallback(this, callback, method));
    }
}
