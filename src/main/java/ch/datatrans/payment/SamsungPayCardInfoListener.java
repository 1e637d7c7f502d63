/*
 * Receives card lists from the Samsung Pay PaymentManager and reports availability to a
 * SamsungPayAvailabilityListener. Failures from the manager are passed, together with their code
 * and extras, to the checker's notifyFailure.
 */
package ch.datatrans.payment;

import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;

import java.util.List;

class SamsungPayCardInfoListener implements PaymentManager.CardInfoListener {

    final SamsungPayAvailabilityChecker samsungPayAvailabilityChecker;
    final SamsungPayAvailabilityListener listener;

    SamsungPayCardInfoListener(SamsungPayAvailabilityChecker samsungPayAvailabilityChecker, SamsungPayAvailabilityListener listener) {
        this.samsungPayAvailabilityChecker = samsungPayAvailabilityChecker;
        this.listener = listener;
    }

    @Override
    public void onResult(List<CardInfo> cards) {
        PaymentMethodType methodType = PaymentMethodType.VISA;
        // A null card list is reported as unavailable with code -1.
        if (cards != null) {
            SamsungPayAvailabilityChecker.getCardBrands(this.samsungPayAvailabilityChecker);
            throw null;
        }
        this.listener.onSamsungPayUnavailable(-1);
    }

    @Override
    public void onFailure(int errorCode, Bundle extras) {
        SamsungPayAvailabilityChecker.notifyFailure(this.samsungPayAvailabilityChecker, this.listener, errorCode, extras);
    }
}
