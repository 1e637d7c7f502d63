/*
 * Checks the given payment methods for availability and reports back once all pending checks have
 * answered. start resets the pending set and the list of unavailable methods. It then asks a new
 * MethodProcessor to check each method, with this tracker as the listener. Each answer removes its
 * method from the pending set, and unavailable methods are collected. When the pending set is
 * empty, the callback gets onAllMethodsAvailable or onMethodsUnavailable with the collected
 * methods.
 */
package ch.datatrans.payment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The type PaymentMethodTracker
 */
class PaymentMethodTracker implements MethodRemovalListener {

    private final DisplayContext context;
    private final PaymentOptions options;
    private final boolean sandbox;

    private MethodSelectionCallback listener;
    private Collection<PaymentMethod> completedMethods;
    private Set<PaymentMethod> remainingMethods;

    /**
     * Instantiates a new PaymentMethodTracker
     *
     * @param context the DisplayContext
     * @param options the PaymentOptions
     * @param sandbox the boolean
     */
    PaymentMethodTracker(DisplayContext context, PaymentOptions options, boolean sandbox) {
        this.context = context;
        this.options = options;
        this.sandbox = sandbox;
    }

    @Override
    public void onMethodAvailable(PaymentMethod m) {
        remainingMethods.remove(m);

        // Example: methods A and B. A reported unavailable leaves B pending. B reported available
        // then empties the set, and [A] is passed on as unavailable.
        if (remainingMethods.isEmpty()) {
            if (completedMethods.isEmpty()) {
                listener.onAllMethodsAvailable();
                if (PaymentMethodType.controlFlag == 0) {
                    return;
                }
            }
            listener.onMethodsUnavailable(completedMethods);
        }
    }

    @Override
    public void onMethodUnavailable(PaymentMethod m, int reason) {
        remainingMethods.remove(m);
        completedMethods.add(m);

        if (remainingMethods.isEmpty()) {
            listener.onMethodsUnavailable(completedMethods);
        }
    }

    void start(Collection<PaymentMethod> methods, MethodSelectionCallback callback) {
        int flag = PaymentMethodType.controlFlag;
        // New synchronized collections are made on each start. Both answer methods use them, so
        // neither may be called before start. A method listed twice is pending only once here but
        // is checked twice by the loop below.
        remainingMethods = Collections.synchronizedSet(new HashSet<>(methods));
        completedMethods = Collections.synchronizedCollection(new ArrayList<>());

        listener = callback;

        for (PaymentMethod method : methods) {
            new MethodProcessor(context, options, sandbox).checkAvailability(method, this);
            if (flag != 0) {
                break;
            }
        }
    }
}
