/*
 * Dialog click listener that cancels the owning payment flow, whichever button was pressed.
 */
package ch.datatrans.payment;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {

    final PaymentFlow owner;

    DialogClickListener(PaymentFlow owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.cancel();
    }
}
