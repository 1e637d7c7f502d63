// Stand-in for the payment SDK's DeferredStartTask (ch.datatrans.payment, not served here):
// LoadingIndicator posts it to show its progress dialog, if it is still wanted by then.
package ch.datatrans.payment;

final class DeferredStartTask implements Runnable {

    private final LoadingIndicator indicator;

    DeferredStartTask(LoadingIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        if (indicator.showing) {
            indicator.dismissed = false;
            indicator.showDialog(indicator.activity, indicator.message);
        }
    }
}
