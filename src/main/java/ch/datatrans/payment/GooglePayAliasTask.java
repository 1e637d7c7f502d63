/*
 * Runnable that reports a finished Google Pay alias request: the callback's success handler gets
 * the controller's token and a new Google Pay alias.
 */
package ch.datatrans.payment;

/**
 * The type GooglePayAliasTask
 */
class GooglePayAliasTask implements Runnable {
    
    final GooglePayController controller;

    /**
     * Instantiates a new GooglePayAliasTask
     *
     * @param controller the GooglePayController
     */
    GooglePayAliasTask(GooglePayController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        AliasPaymentMethod alias = GooglePayController.getAliasPaymentMethod(controller);
        
        GooglePayController.getCallback(controller).notifySuccess(GooglePayController.getToken(controller), alias);
        // Clears the singleton so that GooglePayController.init can be called again.
        GooglePayController.setInstance(null);
    }
}
