/*
 * Runnable that first obtains a card alias, builds a payment task from it and stores that task on
 * the owner, then runs it. A stored task is reused when present, so a rerun skips the alias
 * request. Any exception goes to the owner's handleError.
 */
package ch.datatrans.payment;

import java.util.Map;

class CreateAliasTask implements Runnable {

    final PaymentMethodCreditCard card;
    final Map<String,String> params;
    final Payment payment;
    final CreditCardAliasHandler owner;

    CreateAliasTask(CreditCardAliasHandler owner, PaymentMethodCreditCard card, Map<String,String> params, Payment payment) {
        this.owner = owner;
        this.card = card;
        this.params = params;
        this.payment = payment;
    }

    @Override
    public void run() {
        try {
            if (owner.pendingTask == null) {
                AliasPaymentMethodCreditCard aliasCard = owner.requestAlias(card, params);
                owner.pendingTask = owner.createPaymentTask(payment, aliasCard, params);
            }
            owner.pendingTask.run();
        } catch (Exception ex) {
            owner.handleError(ex);
        }
    }
}
