// Stand-in for the payment SDK's ViewGroupRunnable (ch.datatrans.payment, not served here): removes
// a view from its container, posted to the main thread by SafeOps.
package ch.datatrans.payment;

import android.view.View;
import android.view.ViewGroup;

final class ViewGroupRunnable implements Runnable {

    private final ViewGroup container;
    private final View view;

    ViewGroupRunnable(ViewGroup container, View view) {
        this.container = container;
        this.view = view;
    }

    @Override
    public void run() {
        container.removeView(view);
    }
}
