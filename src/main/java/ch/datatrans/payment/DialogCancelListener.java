/*
 * Click listener for a dialog that passes control back to its PaymentFlow through
 * PaymentFlow.resumeExecutionFor, whichever button was pressed.
 */
package ch.datatrans.payment;

import android.content.DialogInterface;

class DialogCancelListener implements android.content.DialogInterface.OnClickListener {
    final PaymentFlow paymentFlow;

    DialogCancelListener(PaymentFlow paymentFlow) {
        this.paymentFlow = paymentFlow;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        PaymentFlow.resumeExecutionFor(this.paymentFlow);
    }
}
