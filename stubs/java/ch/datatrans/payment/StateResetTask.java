// Stand-in for the payment SDK's StateResetTask (ch.datatrans.payment, not served here):
// LoadingIndicator posts it to dismiss its progress dialog once nothing shows it any more.
package ch.datatrans.payment;

final class StateResetTask implements Runnable {

    private final LoadingIndicator indicator;

    StateResetTask(LoadingIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        if (!indicator.showing) {
            indicator.dismissed = true;
            SafeOps.runSafely(indicator);
        }
    }
}
