/*
 * Timer callback for a PaymentWebViewClient's load timeout. Holding the client's lock, it stops
 * the timeout and, if a URL is still tracked, posts a WebErrorTask to the client's handler.
 */
package ch.datatrans.payment;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {

    final PaymentWebViewClient client;

    TimeoutTask(PaymentWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        // Holding the client's lock keeps this check from interleaving with any other code that
        // synchronizes on the same client.
        synchronized (client) {
            PaymentWebViewClient.stopTimeout(client);
            if (PaymentWebViewClient.getCurrentUrl(client) != null) {
                // Posting moves the error handling off the timer thread and onto the thread of the
                // client's handler.
                PaymentWebViewClient.getHandler(client).post(new WebErrorTask(this));
            }
        }
    }
}
