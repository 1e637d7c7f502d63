/*
 * Closes ExternalProcessRelayActivity as a cancellation. It clears the activity's handler and
 * pending runnable, has ExternalProcessLauncher cancel the pending launch, and then finishes the
 * activity.
 */
package ch.datatrans.payment;

import android.os.Handler;

class RelayFinishRunnable implements Runnable {
    final ExternalProcessRelayActivity activity;

    RelayFinishRunnable(ExternalProcessRelayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The handler and runnable are cleared first, so the activity holds neither once it
        // finishes.
        ExternalProcessRelayActivity.setHandler(activity, (Handler) null);
        ExternalProcessRelayActivity.setPendingRunnable(activity, (Runnable) null);
        ExternalProcessLauncher.cancelRelay();
        activity.finish();
    }
}
